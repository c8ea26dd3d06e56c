/*
 * Drives the cart screen end to end against a backend seeded with cart rows. It checks the shown
 * total and quantities, opening details, removal with reopening, the empty and below-minimum
 * cases, and a cash-on-delivery checkout. Each test seeds the "carts" table, and openCart logs in
 * user 101 and opens MainActivity on the Cart part. The tests then act and wait on backend tables,
 * pushes or started intents through await, which pumps the main looper between network replies.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

/** The cart, its checkout, and the pushes a cart order sends. */
public class CartTest extends AppTest {

  /**
   * ProductPrice is summed per row as given, without multiplying by quantity: Eggs 210 plus Tomato
   * 60 makes the expected total 270.0.
   */
  static final String EGGS = """
      {"id":"91","UserKey":"101","Mobile":"9876543210","ProductID":"41","ProductImageUrl":"","ProductName":"Eggs",
       "ProductCategory":"Poultry","ProductQuantity":"1","ProductUnit":"tray","ProductPrice":"210",
       "ProductDiscription":"Thirty eggs","AddedOn":""}""";
  static final String TOMATO = """
      {"id":"92","UserKey":"101","Mobile":"9876543210","ProductID":"11","ProductImageUrl":"","ProductName":"Tomato",
       "ProductCategory":"Vegetables","ProductQuantity":"1500","ProductUnit":"kilo","ProductPrice":"60",
       "ProductDiscription":"Red tomatoes","AddedOn":""}""";

  /** Opens MainActivity on the Cart part, as the app does after a removal, and waits for the rows. */
  static MainActivity openCart(int rows) throws InterruptedException {
    login();
    MainActivity activity = launch(MainActivity.class, new Intent().putExtra("getIntent", "Cart"));
    RecyclerView list = activity.findViewById(R.id.CartFragmentRecyclerView);
    // The wait requires the exact row count and a non-empty total, because the cart fills
    // asynchronously after launch.
    await(() -> list.getChildCount() == rows && activity.findViewById(R.id.CartFragmentTotalAmount) != null
        && ((TextView) activity.findViewById(R.id.CartFragmentTotalAmount)).length() > 0);
    return activity;
  }

  @Test
  public void cartListsRowsWithTotalOpensDetailsAndRemovesARow() throws Exception {
    backendWith("{\"carts\": [" + EGGS + "," + TOMATO + "]}");
    MainActivity activity = openCart(2);
    RecyclerView list = activity.findViewById(R.id.CartFragmentRecyclerView);
    assertEquals("₹ 270.0", ((TextView) activity.findViewById(R.id.CartFragmentTotalAmount)).getText().toString());
    // Rows keep the seeded order. Tomato's 1500 in kilo units shows as 1500 / 1000 = 1.5KG, while
    // Eggs shows its quantity and unit as "1 tray".
    assertEquals("1.5KG", ((TextView) list.getChildAt(1).findViewById(R.id.RecyclerCartQuantity)).getText().toString());
    assertEquals("1 tray", ((TextView) list.getChildAt(0).findViewById(R.id.RecyclerCartQuantity)).getText().toString());

    list.getChildAt(0).performClick();
    Intent details = awaitNext(activity);
    assertEquals(ShowProductDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("41", details.getStringExtra("productID"));
    assertEquals("tray", details.getStringExtra("productUnit"));

    // Removing Tomato asks for confirmation. After the positive button the activity finishes and
    // starts a fresh MainActivity on the Cart part, and only Eggs is left in the table.
    list.getChildAt(1).findViewById(R.id.RecyclerCartbtnRemoveCart).performClick();
    confirm(DialogInterface.BUTTON_POSITIVE);
    await(activity::isFinishing);
    assertEquals(List.of("Eggs"), backend.table("carts").stream().map(c -> c.get("ProductName").getAsString()).toList());
    Intent reopened = next(activity);
    assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
    assertEquals("Cart", reopened.getStringExtra("getIntent"));
  }

  @Test
  public void emptyCartShowsEmptyViewAndRefusesToBuy() throws Exception {
    backendWith("{}");
    MainActivity activity = openCart(0);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.CartFragmentNoDataLayout).getVisibility());
    activity.findViewById(R.id.CartFragmentbtnBuy).performClick();
    // With no rows the empty layout shows and Buy refuses with a toast instead of opening payment.
    assertEquals("No Items in Cart", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void cartUnderTheMinimumAsksForMore() throws Exception {
    // Tomato alone totals 60, which the test expects to fall below the checkout minimum, so Buy
    // shows the shop-more dialog.
    backendWith("{\"carts\": [" + TOMATO + "]}");
    MainActivity activity = openCart(1);
    activity.findViewById(R.id.CartFragmentbtnBuy).performClick();
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnShopMore).isShown());
  }

  @Test
  public void cashOnDeliveryTurnsCartIntoOrdersAndPushesToAdminsAndUser() throws Exception {
    backendWith("{\"carts\": [" + EGGS + "," + TOMATO + "]}");
    MainActivity activity = openCart(2);
    activity.findViewById(R.id.CartFragmentbtnBuy).performClick();
    Dialog box = ShadowDialog.getLatestDialog();
    // The payment sheet shows the row count, "Free" delivery for this 270.0 cart, and the same
    // total as the cart.
    assertEquals("2 items", ((TextView) box.findViewById(R.id.BottomSheetCartPaymentItems)).getText().toString());
    assertEquals("Free", ((TextView) box.findViewById(R.id.BottomSheetCartPaymentDeliveryCharge)).getText().toString());
    assertEquals("₹ 270.0", ((TextView) box.findViewById(R.id.BottomSheetCartPaymentTotalAmount)).getText().toString());
    box.findViewById(R.id.BottomSheetCartPaymentbtnProceedPayment).performClick();
    confirm(DialogInterface.BUTTON_POSITIVE);
    // Proceeding before a payment mode is chosen is refused with a toast, so the second attempt
    // below is the one that orders.
    assertEquals("Select Payment Mode", ShadowToast.getTextOfLatestToast());

    ((RadioGroup) box.findViewById(R.id.BottomSheetCartPaymentBoxRGPaymentMode)).check(R.id.BottomSheetCartPaymentBoxRBCOD);
    box.findViewById(R.id.BottomSheetCartPaymentbtnProceedPayment).performClick();
    confirm(DialogInterface.BUTTON_POSITIVE);
    // Three pushes are expected: one to each of the two admin tokens and one to the device token
    // stored by login(). Waiting for all three means the order flow has finished.
    await(() -> backend.pushes().size() == 3);
    assertEquals(List.of("Eggs", "Tomato"), backend.table("orders").stream().map(o -> o.get("ProductName").getAsString()).toList());
    // Both cart rows become orders and the cart is emptied, with one transaction recording 270.0
    // as cash on delivery.
    assertEquals(0, backend.table("carts").size());
    JsonObject txn = backend.table("transactions").get(0);
    assertEquals(1, backend.table("transactions").size());
    assertEquals("270.0", txn.get("txnAmount").getAsString());
    assertEquals("Cash On Delivery", txn.get("txnMode").getAsString());
    List<String> pushes = backend.pushes().stream().map(p -> p.get("token").getAsString() + ": "
        + p.get("title").getAsString() + " / " + p.get("body").getAsString()).toList();
    assertTrue(pushes.toString(), pushes.containsAll(List.of(
        "admin-token-1: New Order / Hey Admin New Order is Available Now...",
        "admin-token-2: New Order / Hey Admin New Order is Available Now...",
        "user-device-token: Order / Thank You !! For Ordering")));
    // The success screen receives the amount and the same transaction id the backend stored.
    Intent success = next(activity);
    assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
    assertEquals(270.0, success.getDoubleExtra("Amount", 0), 0);
    assertEquals(txn.get("txnID").getAsString(), success.getStringExtra("TxnID"));
  }
}
