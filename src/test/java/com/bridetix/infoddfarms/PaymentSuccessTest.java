/*
 * Checks the payment success screen. It shows the order ids from its extras, offers a reward whose
 * amount range contains the paid amount, claims that reward as an extra order, and returns to the
 * shop. open launches the screen with fixed ids and a chosen amount.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order's ids, a reward the rule finds for the amount, claiming it, and shopping on. */
public class PaymentSuccessTest extends AppTest {

  private static PaymentSuccessActivity open(double amount) {
    return launch(PaymentSuccessActivity.class, new Intent().putExtra("OrderID", "ORD1").putExtra("TxnID", "TXN1")
        .putExtra("TxnStatus", "Pending").putExtra("Amount", amount).putExtra("isSuccess", true));
  }

  @Test
  public void showsIdsOffersTheRewardForTheAmountAndClaimsIt() throws Exception {
    backendWith("{}");
    login();
    PaymentSuccessActivity activity = open(1500);
    assertEquals("Order ID - ORD1", ((TextView) activity.findViewById(R.id.PaymentSuccesstxtOrderID)).getText().toString());
    assertEquals("Txn ID - TXN1", ((TextView) activity.findViewById(R.id.PaymentSuccesstxtTxnID)).getText().toString());
    assertEquals("Txn Status - Pending", ((TextView) activity.findViewById(R.id.PaymentSuccesstxtTxnStatus)).getText().toString());
    // The reward comes from the backend, so the dialog appears only after the reply. An amount of
    // 1500 yields the Honey gift worth ₹150.
    await(() -> ShadowDialog.getLatestDialog() != null);
    Dialog gift = ShadowDialog.getLatestDialog();
    assertEquals("Honey", ((TextView) gift.findViewById(R.id.SpecialGiftDialogTitle)).getText().toString());
    assertEquals("Worth of ₹150", ((TextView) gift.findViewById(R.id.SpecialGiftDialogPrice)).getText().toString());

    // Claiming posts an order in the Gift category under the paid order's id.
    gift.findViewById(R.id.SpecialGiftDialogbtnClaim).performClick();
    await(() -> "Reward Claimed".equals(ShadowToast.getTextOfLatestToast()));
    JsonObject order = backend.table("orders").get(0);
    assertEquals("Gift", order.get("ProductCategory").getAsString());
    assertEquals("Honey", order.get("ProductName").getAsString());
    assertEquals("ORD1", order.get("orderID").getAsString());

    activity.findViewById(R.id.PaymentSuccessbtnShopMore).performClick();
    assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
  }

  @Test
  public void noRewardOutsideEveryRangeOrOnceTheScreenIsLeft() throws Exception {
    backendWith("{}");
    // 6000 lies above every reward range, so no dialog shows.
    open(6000);
    settle();
    assertNull(ShadowDialog.getLatestDialog());
    // 600 is below Honey's range (1000 to 5000) and above Coriander's (200 to 500).
    open(600);
    settle();
    assertNull(ShadowDialog.getLatestDialog());
    // Shop More before the rewards arrive (the stand-in answers only once it is let go): no gift
    // dialog on the finished screen.
    synchronized (backend) {
      open(1500).findViewById(R.id.PaymentSuccessbtnShopMore).performClick();
    }
    // settle runs only after the lock is released, so the reply reaches a screen that has already
    // finished.
    settle();
    assertNull(ShadowDialog.getLatestDialog());
  }
}
