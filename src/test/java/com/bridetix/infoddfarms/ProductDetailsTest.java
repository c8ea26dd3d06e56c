/*
 * Drives the product details screen, which openDetails opens with an id, name, unit quantity,
 * price, unit and category. The tests cover the shown data, the quantity stepper for kilo and
 * piece units, the similar-products list, adding to the cart from two controls, toggling a
 * favourite, posting and deleting a review, and buy now from the minimum-order dialog through to a
 * cash-on-delivery order. The backend rows each action writes are read back through backend.table.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product details, add to cart, favourites, reviews and buy now. */
public class ProductDetailsTest extends AppTest {

  private static String text(ShowProductDetailsActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void kiloProductShowsItsDataAndStepsBy250Grams() throws Exception {
    backendWith("{}");
    // A kilo product starts at its unit quantity of 1 and moves in steps of 250 grams.
    ShowProductDetailsActivity activity = openDetails("11", "Tomato", "1", "40", "kilo", "Vegetables");
    assertEquals("Tomato", text(activity, R.id.ShowProductDetailsProductName));
    assertEquals("Tomato from the farm", text(activity, R.id.ShowProductDetailsproductDiscription));
    assertEquals("1 kilo/ ₹40", text(activity, R.id.ShowProductDetailsProductData));
    assertEquals("1.0 kg", text(activity, R.id.ShowProductDetailsShowTotalQuantity));
    View plus = activity.findViewById(R.id.ShowProductDetailsbtnPlusQuantity);
    View minus = activity.findViewById(R.id.ShowProductDetailsbtnMinusQuantity);
    plus.performClick();
    assertEquals("1.25 kg", text(activity, R.id.ShowProductDetailsShowTotalQuantity));
    minus.performClick();
    minus.performClick();
    // 1.25 - 0.25 - 0.25 = 0.75 kg. That is below one kilo, so it is shown in grams as 750 gram.
    assertEquals("750 gram", text(activity, R.id.ShowProductDetailsShowTotalQuantity));
  }

  @Test
  public void pieceProductStepsByOneAndShowsUpToFourSimilarProducts() throws Exception {
    backendWith("{}");
    login();
    ShowProductDetailsActivity activity = openDetails("13", "Cabbage", "1", "30", "piece", "Vegetables");
    View minus = activity.findViewById(R.id.ShowProductDetailsbtnMinusQuantity);
    activity.findViewById(R.id.ShowProductDetailsbtnPlusQuantity).performClick();
    // Piece units step by one and show whole numbers with no decimal point.
    assertEquals("2 piece", text(activity, R.id.ShowProductDetailsShowTotalQuantity));
    minus.performClick();
    minus.performClick();
    assertEquals("1 piece", text(activity, R.id.ShowProductDetailsShowTotalQuantity));
    // The count stops at 1: the second minus click changes nothing, and the minus button becomes
    // invisible.
    assertEquals(View.INVISIBLE, minus.getVisibility());

    RecyclerView similar = activity.findViewById(R.id.ShowProductDetailsRecyclerViewSimilarProducts);
    // The similar list is filled from the backend. Exactly four items are expected once at least
    // two rows are laid out.
    await(() -> similar.getAdapter() != null && similar.getChildCount() > 1);
    assertEquals(4, similar.getAdapter().getItemCount());
    // The second similar row holds product 12: its add button posts a cart row, and tapping the
    // row opens that product's own detail screen.
    similar.getChildAt(1).findViewById(R.id.RecyclerSimilarProductViewbtnAddCart).performClick();
    await(() -> backend.table("carts").size() == 1);
    assertEquals("Peas", backend.table("carts").get(0).get("ProductName").getAsString());
    similar.getChildAt(1).performClick();
    Intent opened = next(activity);
    assertEquals(ShowProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("12", opened.getStringExtra("productID"));
  }

  @Test
  public void bothAddToCartControlsPostQuantityTimesUnitPrice() throws Exception {
    backendWith("{}");
    login();
    ShowProductDetailsActivity activity = openDetails("11", "Tomato", "1", "40", "kilo", "Vegetables");
    activity.findViewById(R.id.ShowProductDetailsbtnPlusQuantity).performClick();
    // Both buttons post a cart row. With 1.25 kg at ₹40 a kilo, each row has price 50.0 and
    // quantity 1250 grams.
    activity.findViewById(R.id.ShowProductDetailsbtnAddCart1).performClick();
    activity.findViewById(R.id.ShowProductDetailsbtnAddCart2).performClick();
    await(() -> backend.table("carts").size() == 2);
    for (JsonObject cart : backend.table("carts")) {
      assertEquals("50.0", cart.get("ProductPrice").getAsString());
      assertEquals("1250", cart.get("ProductQuantity").getAsString());
      assertEquals("Vegetables", cart.get("ProductCategory").getAsString());
    }
    await(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void favouriteIsCheckedAddedAndRemoved() throws Exception {
    backendWith("{}");
    login();
    ShowProductDetailsActivity activity = openDetails("11", "Tomato", "1", "40", "kilo", "Vegetables");
    ImageView heart = activity.findViewById(R.id.ShowProductDetailsbtnFavorite);
    heart.performClick();
    // The wait covers both the backend row and the heart switching to the filled drawable, since
    // these can finish at different times.
    await(() -> backend.table("favorites").size() == 1
        && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.menu_favorite_fill);
    assertEquals("101", backend.table("favorites").get(0).get("UserKey").getAsString());
    // settle lets the first toggle finish before the second click, so the second click removes the
    // favourite instead of overlapping the add.
    settle();
    heart.performClick();
    await(() -> backend.table("favorites").isEmpty()
        && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.menu_favorite);
    assertEquals("Remove From Favorite", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void reviewsAreListedPostedAndDeleted() throws Exception {
    // Seeds one existing review on product 11 by user 102.
    backendWith("""
        {"reviews": [{"id":"301","Username":"Ravi","Mobile":"9000000000","UserID":"102","Comment":"Very fresh",
          "ProductID":"11","AddedOn":"10-12-2026 10:00:00"}]}""");
    login();
    ShowProductDetailsActivity activity = openDetails("11", "Tomato", "1", "40", "kilo", "Vegetables");
    RecyclerView reviews = activity.findViewById(R.id.ShowProductDetailsRecyclerView);
    EditText box = activity.findViewById(R.id.ShowProductDetailsCommentBox);
    View yourReview = activity.findViewById(R.id.ProductDetailsYourReviewBox);
    await(() -> reviews.getChildCount() == 1);
    assertEquals("Very fresh",
        ((TextView) reviews.getChildAt(0).findViewById(R.id.RecyclerProductReviewComment)).getText().toString());

    // An empty comment box sets a field error and posts nothing.
    activity.findViewById(R.id.ShowProductDetailsbtnComment).performClick();
    assertEquals("Required Field", String.valueOf(box.getError()));
    settle();
    assertEquals(1, backend.table("reviews").size());

    box.setText("Juicy");
    activity.findViewById(R.id.ShowProductDetailsbtnComment).performClick();
    // After posting, the review joins the list, the user's own review panel appears and the
    // comment box hides.
    await(() -> reviews.getAdapter().getItemCount() == 2 && yourReview.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, box.getVisibility());
    assertEquals(List.of("Very fresh", "Juicy"),
        backend.table("reviews").stream().map(r -> r.get("Comment").getAsString()).toList());

    // Deleting removes only the user's review and shows the comment box again.
    activity.findViewById(R.id.ShowProductDetailsbtnDeleteReview).performClick();
    await(() -> backend.table("reviews").size() == 1 && yourReview.getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, box.getVisibility());

    // On a product with no reviews, posting and then deleting takes the list from one row to none,
    // while the tomato review remains in the table.
    ShowProductDetailsActivity mango = openDetails("22", "Mango", "1", "250", "kilo", "Fruits");
    RecyclerView mangoReviews = mango.findViewById(R.id.ShowProductDetailsRecyclerView);
    ((EditText) mango.findViewById(R.id.ShowProductDetailsCommentBox)).setText("Sweet");
    mango.findViewById(R.id.ShowProductDetailsbtnComment).performClick();
    await(() -> mangoReviews.getChildCount() == 1);
    mango.findViewById(R.id.ShowProductDetailsbtnDeleteReview).performClick();
    await(() -> mangoReviews.getChildCount() == 0 && backend.table("reviews").size() == 1);
  }

  @Test
  public void buyNowAsksForMoreUnder200ThenNeedsAMethodThenPlacesCashOnDelivery() throws Exception {
    backendWith("{}");
    login();
    ShowProductDetailsActivity cheap = openDetails("11", "Tomato", "1", "40", "kilo", "Vegetables");
    // A ₹40 order is stopped by a dialog offering a shop-more button instead of the payment flow.
    cheap.findViewById(R.id.ShowProductDetailsbtnBuy).performClick();
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnShopMore).isShown());

    ShowProductDetailsActivity activity = openDetails("22", "Mango", "1", "250", "kilo", "Fruits");
    activity.findViewById(R.id.ShowProductDetailsbtnBuy).performClick();
    // ₹250 gets past that check, but with no payment mode checked only a toast shows.
    assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
    ((RadioGroup) activity.findViewById(R.id.RadioGroupPaymentMode)).check(R.id.RadioButtonPaymentModeCOD);
    activity.findViewById(R.id.ShowProductDetailsbtnBuy).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("Cash On Delivery", ((TextView) sheet.findViewById(R.id.BottomSheetCashOnDeliveryTitle)).getText().toString());
    // The sheet total is quantity times price, 1 × 250, shown with one decimal.
    assertEquals("₹ 250.0", ((TextView) sheet.findViewById(R.id.BottomSheetCashOnDeliveryTotalAmount)).getText().toString());
    sheet.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    Intent success = awaitNext(activity);
    assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
    JsonObject order = backend.table("orders").get(0);
    assertEquals(1, backend.table("orders").size());
    assertEquals("Pending", order.get("OrderStatus").getAsString());
    // The success screen receives the stored order's id and the stored transaction's id. That
    // transaction's amount matches the sheet total.
    assertEquals(order.get("orderID").getAsString(), success.getStringExtra("OrderID"));
    assertEquals(success.getStringExtra("TxnID"), backend.table("transactions").get(0).get("txnID").getAsString());
    assertEquals("250.0", backend.table("transactions").get(0).get("txnAmount").getAsString());
  }
}
