/*
 * Shows one past order. The fields passed in as intent extras are written into the views straight
 * away, while two requests on a shared Volley queue fill in the transaction details and the
 * pending, accepted and delivered times when their replies arrive. The expected delivery time is
 * derived from the order date. A cancel button, shown only for pending orders, posts a cancel
 * request and hides itself on success. The queue must exist before either fetch is queued, which
 * is why onCreate creates it first.
 */
package com.bridetix.infoddfarms.Cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.HelperClass.DateTimeClass;
import com.bridetix.infoddfarms.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryDetailsActivity extends AppCompatActivity {
    /**
     * A single queue for the activity, shared by both fetches and the cancel request.
     */
    RequestQueue queue;
    /**
     * orderHistoryID keys the status lookup and txnID keys the transaction lookup; cancelling uses
     * the OrderID extra instead.
     */
    String orderHistoryID,txnID;
    long millis_calculate=10800000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history_details);

        orderHistoryID=getIntent().getStringExtra("OrderHistoryID");
        txnID=getIntent().getStringExtra("TxnID");
        queue = Volley.newRequestQueue(this);

        // These calls only queue the requests. Their listeners run on the main thread after
        // onCreate returns, so the views filled in below are already set by the time replies land.
        FetchTransactionData();
        FetchOrdersStatus();

        ((TextView)findViewById(R.id.OrdersHistoryDetailsOrderID)).append(getIntent().getStringExtra("OrderID"));
        ((TextView)findViewById(R.id.OrdersHistoryDetailsProductName)).setText(getIntent().getStringExtra("ProductName"));
        ((TextView)findViewById(R.id.OrdersHistoryDetailsProductCategory)).append(getIntent().getStringExtra("ProductCategory"));
        ((TextView)findViewById(R.id.OrdersHistoryDetailsProductPrice)).setText("₹ "+getIntent().getStringExtra("ProductPrice")+" / "+getIntent().getStringExtra("ProductUnit"));
        Glide.with(this).load(getIntent().getStringExtra("ProductImageUrl")).into((ImageView) findViewById(R.id.OrdersHistoryDetailsProductImage));
        ((TextView)findViewById(R.id.OrdersHistoryDetailsOrderStatus)).setText(getIntent().getStringExtra("OrderStatus"));
        ((TextView)findViewById(R.id.OrdersHistoryDetailsOrderTime)).setText(getIntent().getStringExtra("OrderDate"));

        // expected delivery is shown 7800000 ms (2 h 10 min) after the order time
        String currentDate=getIntent().getStringExtra("OrderDate");
        // The order date string is turned into milliseconds, the offset is added, and the sum is
        // formatted back with the same dd-MM-yyyy hh:mm:ss pattern, so the shown time reads in the
        // same layout as OrderDate.
        long millis=Long.parseLong(new DateTimeClass().getMillis(currentDate,"dd-MM-yyyy hh:mm:ss"))+7800000L;
        ((TextView)findViewById(R.id.OrdersHistoryDetailsExpectedDeliveryTime)).setText(new DateTimeClass().millisToDate(String.valueOf(millis),"dd-MM-yyyy hh:mm:ss"));
        // The cancel button appears only for an exact "Pending" status; a missing OrderStatus
        // extra throws NullPointerException here.
        if(getIntent().getStringExtra("OrderStatus").equals("Pending")){
            findViewById(R.id.btnCancelOrder).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btnCancelOrder).setVisibility(View.GONE);
        }
        findViewById(R.id.btnCancelOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelOrders();
            }
        });
    }

    /**
     * Asks the orders endpoint for this history row's timestamps and shows each one, or "Not Yet"
     * when it is absent.
     */
    private void FetchOrdersStatus(){

        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("InfoddMarketServer", "true");
            data.put("FetchOrderStatusData", "true");
            data.put("OrderId", orderHistoryID);
            // Uses the same Base64-under-"request" body as the transaction lookup. The id sent is
            // the history row id, not the order id shown on screen.
            jsonObject.put("request", new Base64Encode(String.valueOf(data)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://grocery-shop.example/api/Orders.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // countData must be a JSON integer, since any other type makes the cast throw
                    // ClassCastException. A count of zero leaves the three status views with their
                    // layout text.
                    int count=(int) response.get("countData");
                    if (count>0){
                        JSONArray jsonArray=response.getJSONArray("response");
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject jsonObject=jsonArray.getJSONObject(j);

                            // A timestamp counts as set only when it is non-empty and not the text
                            // "null". If several rows come back, the last row's values stay on
                            // screen.
                            if (!TextUtils.isEmpty(jsonObject.getString("AddedOn")) && !jsonObject.getString("AddedOn").equals("null")) {
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderPending)).setText(jsonObject.getString("AddedOn"));
                            }else{
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderPending)).setText("Not Yet");
                            }

                            if(!TextUtils.isEmpty(jsonObject.getString("AcceptedOn")) && !jsonObject.getString("AcceptedOn").equals("null")){
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderAccepted)).setText(jsonObject.getString("AcceptedOn"));
                            }else{
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderAccepted)).setText("Not Yet");
                            }

                            if(!TextUtils.isEmpty(jsonObject.getString("DeliveredOn")) && !jsonObject.getString("DeliveredOn").equals("null")){
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderDelivered)).setText(jsonObject.getString("DeliveredOn"));
                            }else{
                                ((TextView)findViewById(R.id.OrderHistoryDetailsStatusOrderDelivered)).setText("Not Yet");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the status views keep whatever text the layout gave
            // them.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(jsonObjectRequest);

    }

    /**
     * Fetches the transaction by txnID and appends its mode, id, amount and status to the labels
     * already in the layout. Errors are ignored silently, as in FetchOrdersStatus.
     */
    private void FetchTransactionData() {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("InfoddMarketServer", "true");
            data.put("FetchTransactionData", "true");
            data.put("TxnID", txnID);
            jsonObject.put("request", new Base64Encode(String.valueOf(data)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://grocery-shop.example/api/Transactions.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int count=(int) response.get("countData");
                    if (count>0){
                        JSONArray jsonArray=response.getJSONArray("response");
                        for (int j=0;j<jsonArray.length();j++){
                            // append keeps the layout's label prefix in place. If the reply holds
                            // two rows, both sets of values end up joined in the same views.
                            JSONObject jsonObject=jsonArray.getJSONObject(j);
                            ((TextView)findViewById(R.id.OrderHistoryDetailsPaymentMode)).append(jsonObject.getString("txnMode"));
                            ((TextView)findViewById(R.id.OrderHistoryDetailsTxnID)).append(jsonObject.getString("txnID"));
                            ((TextView)findViewById(R.id.OrderHistoryDetailsTxnAmount)).append(jsonObject.getString("txnAmount"));
                            ((TextView)findViewById(R.id.OrderHistoryDetailsTxnStatus)).append(jsonObject.getString("txnStatus"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Posts a cancel for the order shown. The button stays visible unless the reply is exactly
     * "success", and the status text on screen is not updated either way.
     */
    private void CancelOrders(){
        Toast.makeText(this, orderHistoryID+"", Toast.LENGTH_SHORT).show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://grocery-shop.example/api/Orders.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("success")){
                    Toast.makeText(OrdersHistoryDetailsActivity.this, "Order Cancelled", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.btnCancelOrder).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrdersHistoryDetailsActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("InfoddMarketServer","true");
                map.put("OrdersRecyclerOrderCancel","true");
                // Cancellation is keyed by the OrderID extra, whereas FetchOrdersStatus sends
                // OrderHistoryID.
                map.put("OrderID",getIntent().getStringExtra("OrderID"));
                return map;
            }
        };
        queue.add(stringRequest);
    }

}
