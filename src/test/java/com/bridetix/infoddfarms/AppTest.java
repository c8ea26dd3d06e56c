package com.bridetix.infoddfarms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the backend stand-in, on the data each test gives. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected ShopBackend backend;

  protected void backend(String data) throws Exception {
    backend = new ShopBackend(data);
  }

  @After
  public void closeBackend() throws Exception {
    if (backend != null) {
      backend.close();
    }
  }

  /** Logs in the user with id 101 as VerifyOTPActivity does. */
  protected static void login() {
    RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
        .putString("Username", "Asha").putString("UserKey", "101").putString("MobileNumber", "9876543210")
        .putString("CustomerID", "CUST101").putString("Address", "12 Market Road")
        .putString("DeviceToken", "user-device-token").putBoolean("isLogin", true).commit();
  }

  protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
  }

  /** Runs the main looper, with short sleeps for the network, until the condition holds (15 s at most). */
  protected static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  /** Runs the main looper for a while, for checks that nothing happened. */
  protected static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  protected static Intent next(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
