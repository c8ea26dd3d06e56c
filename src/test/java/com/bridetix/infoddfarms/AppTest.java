package com.bridetix.infoddfarms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric against the backend stand-in, on the data each test gives. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected ShopBackend backend;

  protected void backend(String data) throws Exception {
    backend = new ShopBackend(data);
  }

  /** Starts the backend stand-in on src/test/resources/shop-data.json, with the tables given added. */
  protected void backendWith(String tables) throws Exception {
    JsonObject data = JsonParser.parseString(Files.readString(Path.of("src/test/resources/shop-data.json"))).getAsJsonObject();
    JsonParser.parseString(tables).getAsJsonObject().entrySet().forEach(table -> data.add(table.getKey(), table.getValue()));
    backend(data.toString());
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

  /** Opens a product's details as the product lists do (login first for the user's parts). */
  protected static ShowProductDetailsActivity openDetails(String id, String name, String quantity, String price,
      String unit, String category) {
    return launch(ShowProductDetailsActivity.class, new Intent().putExtra("productID", id).putExtra("productName", name)
        .putExtra("productImage", "").putExtra("productDiscription", name + " from the farm")
        .putExtra("productQuantity", quantity).putExtra("productPrice", price).putExtra("productUnit", unit)
        .putExtra("productCategory", category));
  }

  /** Runs the main looper, with short sleeps for the network, until the condition holds (15 s at most). */
  protected static void await(BooleanSupplier condition) throws InterruptedException {
    boolean done = false;
    for (int i = 0; i < 300 && !(done = condition.getAsBoolean()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue("timed out", done);
  }

  /** Presses a button of the latest AlertDialog and runs the click it posts. */
  protected static void confirm(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper for a while, for checks that nothing happened. */
  protected static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  /** Waits for the activity to start another one and returns its intent. */
  protected static Intent awaitNext(Activity activity) throws InterruptedException {
    Intent[] started = new Intent[1];
    await(() -> (started[0] = next(activity)) != null);
    return started[0];
  }

  protected static Intent next(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
