/*
 * Seeds four orders and one transaction, then checks the history list for the logged-in user, the
 * detail screen's timeline and payment rows, and cancelling. order builds one order row as JSON,
 * weaving the id into orderID, txnID and the product name so each row can be told apart. ORDERS
 * holds three rows for user 101 and one for user 102. openDetails launches the detail screen with
 * the extras the history list passes on, varying only the status.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bridetix.infoddfarms.Cart.OrdersHistoryActivity;
import com.bridetix.infoddfarms.Cart.OrdersHistoryDetailsActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order history, an order's details and its cancellation. */
public class OrdersTest extends AppTest {

  /**
   * Only the id, user id and status vary. AcceptedOn is empty and DeliveredOn is the text null;
   * the detail screen shows both as Not Yet.
   */
  private static String order(String id, String user, String status) {
    return "{\"id\":\"" + id + "\",\"UserID\":\"" + user + "\",\"Mobile\":\"9876543210\",\"Address\":\"12 Market Road\","
        + "\"customerID\":\"CUST101\",\"orderID\":\"ORD" + id + "\",\"txnID\":\"TXN" + id + "\",\"ProductID\":\"41\","
        + "\"ProductName\":\"Eggs " + id + "\",\"ProductCategory\":\"Poultry\",\"ProductQuantity\":\"1\",\"ProductUnit\":\"tray\","
        + "\"ProductPrice\":\"210\",\"ProductImageUrl\":\"\",\"PaymentMode\":\"Cash On Delivery\",\"DeliveryBoyName\":\"\","
        + "\"DeliveryBoyMobile\":\"\",\"DeliveryBoyID\":\"\",\"OrderStatus\":\"" + status + "\",\"isTrashed\":0,"
        + "\"AddedOn\":\"10-12-2026 09:30:00\",\"AcceptedOn\":\"\",\"DeliveredOn\":\"null\"}";
  }

  /**
   * The single transaction matches order 201 through its txnID, so only that order's payment rows
   * can be filled.
   */
  private static final String ORDERS = "{\"orders\": [" + order("201", "101", "Pending") + "," + order("202", "101", "Success")
      + "," + order("203", "101", "Accepted") + "," + order("204", "102", "Pending") + "], \"transactions\": ["
      + "{\"id\":\"1\",\"txnID\":\"TXN201\",\"txnMode\":\"Cash On Delivery\",\"txnAmount\":\"210\",\"txnStatus\":\"Pending\"}]}";

  @Test
  public void historyListsTheUsersOrdersWithStatusColoursAndOpensDetails() throws Exception {
    backendWith(ORDERS);
    login();
    OrdersHistoryActivity activity = launch(OrdersHistoryActivity.class, new Intent());
    RecyclerView list = activity.findViewById(R.id.OrderHistoryActivityRecyclerView);
    // Order 204 belongs to user 102, so three rows are expected, in table order.
    await(() -> list.getChildCount() == 3);
    // The colours follow the row order: Pending, Success, Accepted.
    int[] colours = {R.color.Order_Pending, R.color.Order_Success, R.color.Order_Accepted};
    for (int i = 0; i < 3; i++) {
      assertEquals(ContextCompat.getColor(activity, colours[i]),
          list.getChildAt(i).findViewById(R.id.RecyclerOrdersHistoryStatus).getBackgroundTintList().getDefaultColor());
    }
    assertEquals(View.GONE, activity.findViewById(R.id.OrderHistoryNoOrderImage).getVisibility());
    list.getChildAt(0).performClick();
    // Tapping the first row passes order 201's id, order id, transaction id and AddedOn on as
    // extras.
    Intent details = next(activity);
    assertEquals(OrdersHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("201", details.getStringExtra("OrderHistoryID"));
    assertEquals("ORD201", details.getStringExtra("OrderID"));
    assertEquals("TXN201", details.getStringExtra("TxnID"));
    assertEquals("10-12-2026 09:30:00", details.getStringExtra("OrderDate"));

    // The saved user key becomes 999, which owns no orders, so the no-order image must appear.
    // commit writes the key synchronously, before the screen is launched.
    RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
        .putString("UserKey", "999").commit();
    OrdersHistoryActivity empty = launch(OrdersHistoryActivity.class, new Intent());
    await(() -> empty.findViewById(R.id.OrderHistoryNoOrderImage).getVisibility() == View.VISIBLE);
  }

  private static OrdersHistoryDetailsActivity openDetails(String status) {
    return launch(OrdersHistoryDetailsActivity.class, new Intent().putExtra("TxnID", "TXN201")
        .putExtra("OrderHistoryID", "201").putExtra("OrderID", "ORD201").putExtra("OrderStatus", status)
        .putExtra("ProductName", "Eggs").putExtra("ProductCategory", "Poultry").putExtra("ProductPrice", "210")
        .putExtra("ProductUnit", "tray").putExtra("ProductImageUrl", "").putExtra("OrderDate", "10-12-2026 09:30:00"));
  }

  private static String text(OrdersHistoryDetailsActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void detailsShowDeliveryTimelineAndPaymentAndCancelAPendingOrder() throws Exception {
    backendWith(ORDERS);
    OrdersHistoryDetailsActivity activity = openDetails("Pending");
    assertEquals("Order ID : ORD201", text(activity, R.id.OrdersHistoryDetailsOrderID));
    assertEquals("₹ 210 / tray", text(activity, R.id.OrdersHistoryDetailsProductPrice));
    // The expected delivery time is derived from the order date extra: two hours and ten minutes
    // later.
    assertEquals("10-12-2026 11:40:00", text(activity, R.id.OrdersHistoryDetailsExpectedDeliveryTime));
    // The wait covers both the transaction lookup and the timeline fill, which both come back from
    // the backend.
    await(() -> text(activity, R.id.OrderHistoryDetailsTxnStatus).endsWith("Pending")
        && text(activity, R.id.OrderHistoryDetailsStatusOrderPending).length() > 0);
    assertEquals("10-12-2026 09:30:00", text(activity, R.id.OrderHistoryDetailsStatusOrderPending));
    assertEquals("Not Yet", text(activity, R.id.OrderHistoryDetailsStatusOrderAccepted));
    assertEquals("Not Yet", text(activity, R.id.OrderHistoryDetailsStatusOrderDelivered));
    assertEquals("Payment Mode : Cash On Delivery", text(activity, R.id.OrderHistoryDetailsPaymentMode));
    assertEquals("Amount : ₹ 210", text(activity, R.id.OrderHistoryDetailsTxnAmount));

    // The cancel button shows for a Pending order. Cancelling changes order 201 alone and leaves
    // order 204, also Pending, untouched.
    View cancel = activity.findViewById(R.id.btnCancelOrder);
    assertEquals(View.VISIBLE, cancel.getVisibility());
    cancel.performClick();
    await(() -> cancel.getVisibility() == View.GONE);
    assertEquals("Cancelled", backend.table("orders").get(0).get("OrderStatus").getAsString());
    assertEquals("Pending", backend.table("orders").get(3).get("OrderStatus").getAsString());

    // A Success order shows no cancel button.
    assertEquals(View.GONE, openDetails("Success").findViewById(R.id.btnCancelOrder).getVisibility());
  }
}
