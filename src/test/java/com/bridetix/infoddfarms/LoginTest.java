/*
 * Drives the OTP screen and the new-user details screen with Robolectric against the test backend,
 * then reads back the shared preferences and backend rows those screens wrote. verify launches the
 * OTP screen with a sent code of 1234, types a candidate code and submits it. saved opens the
 * LoginDetails preferences that both tests check. The second test also places a cash-on-delivery
 * order from product details, to show that an order carries the ids saved at registration.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.bridetix.infoddfarms.Login.PersonalDetailsActivity;
import com.bridetix.infoddfarms.Login.VerifyOTPActivity;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OTP login and a new user's details. */
public class LoginTest extends AppTest {

  /**
   * Types one digit per box, left to right, for as many characters as typed holds. An empty string
   * leaves all four boxes blank, and more than four characters would run past the boxes array. The
   * sent code is fixed at 1234, so only that input should pass.
   */
  private static VerifyOTPActivity verify(boolean isNewUser, String typed) {
    VerifyOTPActivity activity = launch(VerifyOTPActivity.class, new Intent().putExtra("MobileNumber", "9876543210")
        .putExtra("sendOTP", "1234").putExtra("isNewUser", isNewUser));
    int[] boxes = {R.id.editOTP1, R.id.editOTP2, R.id.editOTP3, R.id.editOTP4};
    for (int i = 0; i < typed.length(); i++) {
      ((EditText) activity.findViewById(boxes[i])).setText(typed.substring(i, i + 1));
    }
    activity.findViewById(R.id.VerifyOTPActivitybtnSubmit).performClick();
    return activity;
  }

  /**
   * The preferences file the screens under test write the login state into.
   */
  private static SharedPreferences saved() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
  }

  @Test
  public void otpIsCheckedAndAKnownUserIsLoggedInWithTheDeviceToken() throws Exception {
    backendWith("{}");
    // The token is read before login so it can be compared with what the screen saved locally and
    // what it sent to the users table.
    String token = FirebaseMessaging.getInstance().getToken().getResult();
    // Empty input and a wrong code each only raise a toast. The correct code is then tried on a
    // fresh screen.
    verify(false, "");
    assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
    verify(false, "1111");
    assertEquals("Enter Valid OTP", ShadowToast.getTextOfLatestToast());

    VerifyOTPActivity activity = verify(false, "1234");
    // The header echoes the mobile number passed in the MobileNumber extra.
    assertEquals("OTP has been send to 9876543210",
        ((TextView) activity.findViewById(R.id.VerifyOTPActivityShowMobile)).getText().toString());
    assertEquals(MainActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
    // For a known user, the saved ids are those of the first users row (101 and CUST101), and the
    // isLogin flag is set.
    assertEquals("101", saved().getString("UserKey", ""));
    assertEquals("CUST101", saved().getString("CustomerID", ""));
    assertEquals(token, saved().getString("DeviceToken", ""));
    assertTrue(saved().getBoolean("isLogin", false));
    assertEquals(token, backend.table("users").get(0).get("DeviceToken").getAsString());
  }

  @Test
  public void newUserGivesDetailsIsRegisteredAndOrdersUnderTheNewIds() throws Exception {
    backendWith("{}");
    // With isNewUser true, the correct code leads to the details screen instead of the main
    // screen, and it passes the mobile number and device token on as extras.
    Intent details = awaitNext(verify(true, "1234"));
    assertEquals(PersonalDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("9876543210", details.getStringExtra("MobileNumber"));
    assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), details.getStringExtra("DeviceToken"));

    // Launched directly with its own number and token, so the registered row can be told apart
    // from the existing one.
    PersonalDetailsActivity activity = launch(PersonalDetailsActivity.class, new Intent()
        .putExtra("MobileNumber", "9000000001").putExtra("DeviceToken", "new-device"));
    EditText city = activity.findViewById(R.id.PersonalDetailsCity);
    ((EditText) activity.findViewById(R.id.PersonalDetailsUsername)).setText("Meera");
    ((EditText) activity.findViewById(R.id.PersonalDetailsEmail)).setText("meera@mail.example");
    // City is left empty, so the submit is refused with a field error. settle lets any background
    // work finish before the check that the users table still holds one row.
    activity.findViewById(R.id.PersonalDetailsbtnSubmit).performClick();
    assertEquals("Required Field", String.valueOf(city.getError()));
    settle();
    assertEquals(1, backend.table("users").size());

    city.setText("Nashik");
    ((EditText) activity.findViewById(R.id.PersonalDetailsAddress)).setText("4 Mill Lane");
    activity.findViewById(R.id.PersonalDetailsbtnSubmit).performClick();
    assertEquals(MainActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
    // The new user is the second row; its generated id and its city become the saved login state.
    JsonObject user = backend.table("users").get(1);
    assertEquals("Meera", user.get("Username").getAsString());
    assertEquals("new-device", user.get("DeviceToken").getAsString());
    assertEquals(user.get("id").getAsString(), saved().getString("UserKey", ""));
    assertEquals("Nashik", saved().getString("City", ""));

    // The order placed next must carry the new user's id, customer id and mobile, taken from the
    // preferences saved at registration.
    ShowProductDetailsActivity product = openDetails("22", "Mango", "1", "250", "kilo", "Fruits");
    ((RadioGroup) product.findViewById(R.id.RadioGroupPaymentMode)).check(R.id.RadioButtonPaymentModeCOD);
    product.findViewById(R.id.ShowProductDetailsbtnBuy).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    sheet.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).performClick();
    await(() -> backend.table("orders").size() == 1);
    JsonObject order = backend.table("orders").get(0);
    assertEquals(user.get("id").getAsString(), order.get("UserID").getAsString());
    assertEquals(user.get("CustomerID").getAsString(), order.get("customerID").getAsString());
    assertEquals("9000000001", order.get("Mobile").getAsString());
  }
}
