/*
 * Runs the offers tab of MainActivity against the test backend. It reads two offer rows, steps
 * their quantities, buys each by cash on delivery, and finally tries a purchase with the backend
 * closed. openOffers opens the tab through the bottom navigation and waits until both rows are
 * bound. text reads one TextView inside a row.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live offers, their quantity steps, and buying one. */
public class OffersTest extends AppTest {

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static MainActivity openOffers() throws InterruptedException {
    MainActivity activity = launch(MainActivity.class, new Intent());
    ((BottomNavigationView) activity.findViewById(R.id.MainActivityBottomNavigation)).setSelectedItemId(R.id.MainActivityNavOffers);
    // The recycler view exists only once the offers fragment is attached, so the null check guards
    // the cast until then.
    await(() -> activity.findViewById(R.id.OffersFragmentRecyclerView) != null
        && ((RecyclerView) activity.findViewById(R.id.OffersFragmentRecyclerView)).getChildCount() == 2);
    return activity;
  }

  @Test
  public void liveOffersStepTheirQuantityAndAreBought() throws Exception {
    backendWith("{}");
    login();
    MainActivity activity = openOffers();
    RecyclerView offers = activity.findViewById(R.id.OffersFragmentRecyclerView);
    View onion = offers.getChildAt(0);
    View coconut = offers.getChildAt(1);
    assertEquals("Onion", text(onion, R.id.RecyclerOffersTitle));
    assertEquals("Coconut", text(coconut, R.id.RecyclerOffersTitle));
    assertEquals("1 KG", text(onion, R.id.RecyclerOffersQuantity));
    assertEquals("₹ 35", text(onion, R.id.RecyclerOffersSellingPrice));
    assertEquals("₹ 45", text(onion, R.id.RecyclerOffersDiscountPrice));

    // Piece offers step by one: a single plus click takes the coconut from 1 to 2.0 PCS.
    coconut.findViewById(R.id.RecyclerOffersbtnPlusQuantity).performClick();
    assertEquals("2.0 PCS", text(coconut, R.id.RecyclerOffersInCartQuantity));
    // Kilo offers step by 0.25 KG: 1 + 0.25 + 0.25 - 0.25 gives 1.25 KG.
    onion.findViewById(R.id.RecyclerOffersbtnPlusQuantity).performClick();
    onion.findViewById(R.id.RecyclerOffersbtnPlusQuantity).performClick();
    onion.findViewById(R.id.RecyclerOffersbtnMinusQuantity).performClick();
    assertEquals("1.25 KG", text(onion, R.id.RecyclerOffersInCartQuantity));

    onion.findViewById(R.id.RecyclerOffersbtnBuy).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    // The total is quantity times selling price: 1.25 × 35 = 43.75.
    assertEquals("₹ 43.75", ((TextView) sheet.findViewById(R.id.BottomSheetCashOnDeliveryTotalAmount)).getText().toString());
    sheet.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    assertEquals(PaymentSuccessActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
    JsonObject order = backend.table("orders").get(0);
    assertEquals("Onion", order.get("ProductName").getAsString());
    assertEquals("Exclusive Offers", order.get("ProductCategory").getAsString());
    // For kilo offers the ordered quantity is stored in grams, so 1.25 KG becomes 1250. The price
    // is the computed total, and the category is fixed to Exclusive Offers.
    assertEquals("1250", order.get("ProductQuantity").getAsString());
    assertEquals("43.75", order.get("ProductPrice").getAsString());
    // The order also triggers a push to the logged-in user's device token.
    assertEquals("user-device-token", backend.pushes().get(0).get("token").getAsString());

    coconut.findViewById(R.id.RecyclerOffersbtnBuy).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    await(() -> backend.table("orders").size() == 2);
    // The coconut order keeps its piece count of 2, with no gram conversion.
    assertEquals("2", backend.table("orders").get(1).get("ProductQuantity").getAsString());

    // With the shop unreachable, the purchase dialog closes and the user is told.
    RecyclerView again = openOffers().findViewById(R.id.OffersFragmentRecyclerView);
    // Once the backend is closed and set to null, later requests fail. openOffers runs just before
    // this because it needs the offers loaded.
    backend.close();
    backend = null;
    again.getChildAt(1).findViewById(R.id.RecyclerOffersbtnBuy).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
