/*
 * Loads the signed-in user's past orders and lists them. onCreate first finds the list view, then
 * creates the request queue and reads the "LoginDetails" preferences. It then posts a
 * Base64-wrapped JSON request keyed by the stored UserKey. The response either fills the list and
 * attaches a new adapter, or shows the no-orders image; a failed request only shows a toast.
 */
package com.bridetix.infoddfarms.Cart;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.Cart.Adapter.OrderHistoryRecyclerAdapter;
import com.bridetix.infoddfarms.Cart.Model.OrdersModel;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryActivity extends AppCompatActivity {
    RequestQueue queue;
    SharedPreferences preferences;
    RecyclerView recyclerView;
    /**
     * Filled only from a response whose countData is positive, and cleared first so each such
     * response replaces the earlier rows.
     */
    ArrayList<OrdersModel> arrayList;
    OrderHistoryRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);

        // The recycler view must be found before its layout manager is set below.
        initIDS();
        queue = Volley.newRequestQueue(this);
        // Must be assigned before FetchOrderHistoryData reads the UserKey from it.
        preferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();
        FetchOrderHistoryData();
    }

    private void FetchOrderHistoryData() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();

        // the server expects the request data Base64-encoded under the "request" key
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("OrdersHistoryActivityFetchOrders", "true");
            // The stored UserKey is sent under the name UserID; if none is stored, an empty string
            // is sent.
            jsonRequestData.put("UserID", preferences.getString("UserKey", ""));
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/server/Orders.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // countData picks between the list and the no-orders image. The "response"
                    // array is read only when countData is positive.
                    int countData = (int) response.get("countData");
                    if (countData > 0) {
                        findViewById(R.id.OrderHistoryNoOrderImage).setVisibility(View.GONE);
                        JSONArray responseArray = response.getJSONArray("response");
                        arrayList.clear();
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject singleObject = responseArray.getJSONObject(i);
                            // Each row must carry every key read here: isTrashed is read as an int
                            // and the rest as strings. A missing key throws before the adapter is
                            // attached.
                            arrayList.add(new OrdersModel(singleObject.getString("id")
                                    , singleObject.getString("UserID")
                                    , singleObject.getString("Mobile")
                                    , singleObject.getString("Address")
                                    , singleObject.getString("customerID")
                                    , singleObject.getString("orderID")
                                    , singleObject.getString("txnID")
                                    , singleObject.getString("ProductID")
                                    , singleObject.getString("ProductName")
                                    , singleObject.getString("ProductCategory")
                                    , singleObject.getString("ProductQuantity")
                                    , singleObject.getString("ProductUnit")
                                    , singleObject.getString("ProductPrice")
                                    , singleObject.getString("ProductImageUrl")
                                    , singleObject.getString("PaymentMode")
                                    , singleObject.getString("DeliveryBoyName")
                                    , singleObject.getString("DeliveryBoyMobile")
                                    , singleObject.getString("DeliveryBoyID")
                                    , singleObject.getString("OrderStatus")
                                    , singleObject.getInt("isTrashed")
                                    , singleObject.getString("AddedOn")));
                        }

                        // Each successful response gets a new adapter, which replaces the previous
                        // one.
                        adapter = new OrderHistoryRecyclerAdapter(OrdersHistoryActivity.this, arrayList);
                        recyclerView.setAdapter(adapter);
                    }else {
                        // The earlier rows and adapter are left as they are on this branch.
                        findViewById(R.id.OrderHistoryNoOrderImage).setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing changes except a generic toast.
                Toast.makeText(OrdersHistoryActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }


    /**
     * Only the recycler view is kept; the no-orders image is looked up again each time it is shown
     * or hidden.
     */
    private void initIDS() {
        recyclerView = findViewById(R.id.OrderHistoryActivityRecyclerView);
    }
}
