/*
 * Checks that online payment, from product details and from the cart, places no order while the
 * backend reports the payment as unpaid, and places one after setPaid(true). Each test reuses one
 * dialog for both attempts. A failed check must therefore leave that dialog usable and the screen
 * not finishing.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online payment is checked through PhonePeApiInterface before any order is placed. */
public class OnlinePaymentTest extends AppTest {

  @Test
  public void productDetailsPlaceAnOnlineOrderOnlyOncePaid() throws Exception {
    backendWith("{}");
    login();
    ShowProductDetailsActivity activity = openDetails("22", "Mango", "1", "250", "kilo", "Fruits");
    ((RadioGroup) activity.findViewById(R.id.RadioGroupPaymentMode)).check(R.id.RadioButtonPaymentModeOnline);
    activity.findViewById(R.id.ShowProductDetailsbtnBuy).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    sheet.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    // An unpaid result shows a toast. settle then lets pending work finish, so an empty orders
    // table shows that nothing was posted late.
    await(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
    settle();
    assertEquals(0, backend.table("orders").size());
    assertFalse(activity.isFinishing());

    backend.setPaid(true);
    // The same sheet is clicked again after the payment is marked as done; no new dialog is
    // opened.
    sheet.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    await(() -> backend.table("orders").size() == 1);
    JsonObject order = backend.table("orders").get(0);
    assertEquals("Online Payment", order.get("PaymentMode").getAsString());
    assertEquals("Mango", order.get("ProductName").getAsString());
    assertEquals(PaymentSuccessActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
  }

  @Test
  public void cartPlacesAnOnlineOrderOnlyOncePaid() throws Exception {
    backendWith("{\"carts\": [" + CartTest.EGGS + "]}");
    MainActivity activity = CartTest.openCart(1);
    activity.findViewById(R.id.CartFragmentbtnBuy).performClick();
    Dialog box = ShadowDialog.getLatestDialog();
    ((RadioGroup) box.findViewById(R.id.BottomSheetCartPaymentBoxRGPaymentMode)).check(R.id.BottomSheetCartPaymentBoxRBOnline);
    box.findViewById(R.id.BottomSheetCartPaymentbtnProceedPayment).performClick();
    // On the cart path, confirm is called with BUTTON_POSITIVE after each Proceed, before the
    // outcome is awaited.
    confirm(DialogInterface.BUTTON_POSITIVE);
    await(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
    settle();
    assertEquals(0, backend.table("orders").size());
    assertFalse(activity.isFinishing());

    backend.setPaid(true);
    box.findViewById(R.id.BottomSheetCartPaymentbtnProceedPayment).performClick();
    confirm(DialogInterface.BUTTON_POSITIVE);
    await(() -> backend.table("orders").size() == 1);
    assertEquals("Online Payment", backend.table("orders").get(0).get("PaymentMode").getAsString());
    // A cart online payment writes both an order row and a transaction row, each with the Online
    // Payment mode.
    assertEquals("Online Payment", backend.table("transactions").get(0).get("txnMode").getAsString());
    assertEquals(PaymentSuccessActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
  }
}
