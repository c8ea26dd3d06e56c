/*
 * Shows the result of a finished payment and may offer a free gift. onCreate reads the amount,
 * order ID, transaction ID and status from the launching Intent, shows them, and asks the server
 * for the list of rewards. The rewards whose price band contains the order amount go into
 * arrayList, one is picked at random, and ShowGiftDialog shows it. Claiming posts that gift as an
 * extra order through AddFreeGiftData. All three methods share arrayList, randomReward and
 * orderAmountPrice, so the chosen index must stay valid until the claim request builds its
 * parameters.
 */
package com.bridetix.infoddfarms.Payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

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
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.Payment.Model.RandomRewardModel;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessActivity extends AppCompatActivity {

    /**
     * One Volley queue per screen, used by both network calls and stopped in onDestroy.
     */
    RequestQueue queue;
    Dialog dialog;
    SharedPreferences preferences;
    /**
     * Holds only the rewards whose band matches this order; randomReward indexes into it.
     */
    ArrayList<RandomRewardModel> arrayList;
    int randomReward = 0;
    double orderAmountPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        preferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        arrayList = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        // Falls back to 0 when the "Amount" extra is absent, so only a reward whose band includes
        // 0 could match.
        orderAmountPrice = getIntent().getDoubleExtra("Amount", 0);
        ((TextView) findViewById(R.id.PaymentSuccesstxtOrderID)).setText("Order ID - " + getIntent().getStringExtra("OrderID"));
        ((TextView) findViewById(R.id.PaymentSuccesstxtTxnID)).setText("Txn ID - " + getIntent().getStringExtra("TxnID"));
        ((TextView) findViewById(R.id.PaymentSuccesstxtTxnStatus)).setText("Txn Status - " + getIntent().getStringExtra("TxnStatus"));
        // Returns at once; the gift dialog appears later, from the network callback, and only if a
        // reward matches.
        CheckSpecialGiftAvailable();
        findViewById(R.id.PaymentSuccessbtnShopMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentSuccessActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen closes, so requests still queued are not
        // processed.
        queue.stop();
    }

    private void CheckSpecialGiftAvailable() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("FetchRewardsData", "true");
            // The body carries a single key, "request", whose value is the Base64Encode output of
            // the flag object's JSON text.
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://shop-backend.example/api/RandomReward.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // countData must arrive as a JSON integer for this cast to work; a value of 0
                    // or less skips the list entirely.
                    int countData = (int) response.get("countData");
                    if (countData > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Cleared first so that a repeated answer does not add the same rewards
                        // twice.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject rewardObject = jsonArray.getJSONObject(i);
                            // Both ends of the band are inclusive: for an order of 700, a reward
                            // from 300 to 700 matches, while one from 701 to 1000 does not.
                            if (rewardObject.getDouble("product_starting_price") <= orderAmountPrice && orderAmountPrice <= rewardObject.getDouble("product_ending_price") ) {
                                //put reward
                                arrayList.add(new RandomRewardModel(rewardObject.getString("id"), rewardObject.getString("product_name"), rewardObject.getString("product_price"), rewardObject.getString("product_starting_price"), rewardObject.getString("product_ending_price"), rewardObject.getString("product_image_url"), rewardObject.getString("product_image"), rewardObject.getString("created_at")));
                            }
                        }
                        // isFinishing stops a dialog from being shown on a screen that is already
                        // closing, which can happen when the answer arrives late.
                        if (!arrayList.isEmpty() && !isFinishing()) {
                            // nextInt(size) returns 0 to size−1; for example, with 3 matches the
                            // index is 0, 1 or 2, one of them chosen at random.
                            randomReward = new Random().nextInt(arrayList.size());
                            ShowGiftDialog();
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
        queue.add(request);
    }

    private void ShowGiftDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_special_gift);
        // A transparent window background lets the dialog layout's own shape show, and the width
        // is then stretched to the full screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView giftImage = dialog.findViewById(R.id.SpecialGiftDialogImage);
        TextView giftTitle = dialog.findViewById(R.id.SpecialGiftDialogTitle);
        TextView giftWorthOf = dialog.findViewById(R.id.SpecialGiftDialogPrice);
        AppCompatButton btnClaim = dialog.findViewById(R.id.SpecialGiftDialogbtnClaim);
        if (!arrayList.isEmpty()) {
            Glide.with(this).load(arrayList.get(randomReward).getImageUrl()).into(giftImage);
            giftWorthOf.setText("Worth of ₹" + arrayList.get(randomReward).getPrice());
            giftTitle.setText(arrayList.get(randomReward).getName());
        }
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here; its parameters are read later from arrayList
                // and randomReward, so neither may change before it is sent.
                AddFreeGiftData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void AddFreeGiftData() {
        final ProgressDialog progressDialog = new ProgressDialog(PaymentSuccessActivity.this);
        // Not cancelable, so the user cannot dismiss it until the server answers or the request
        // fails.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Purchasing");
        progressDialog.setMessage("Do not close the app while purchasing....");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://shop-backend.example/api/Orders.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server answers in plain text; any text other than "success" is shown to the
                // user as it stands.
                if ( response.equals("success") ) {
                    progressDialog.dismiss();
                    Toast.makeText(PaymentSuccessActivity.this, "Reward Claimed", Toast.LENGTH_SHORT).show();
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(PaymentSuccessActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog closes without any message to the user.
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("InfoddMarketServer", "true");
                params.put("ProductPurchaseCashOnDelivery", "true");
                // The key is the current time in milliseconds, as given by DateTimeClass.
                params.put("txnTableKey", new DateTimeClass().getCurrectMillis());
                params.put("OrderID", getIntent().getStringExtra("OrderID"));
                params.put("TxnID", getIntent().getStringExtra("TxnID"));
                // Stored login details fall back to an empty string when absent, so the request is
                // still sent with those fields blank.
                params.put("CustomerID", preferences.getString("CustomerID","") );
                params.put("UserID", preferences.getString("UserKey", "") );
                params.put("Mobile", preferences.getString("MobileNumber", "") );
                params.put("Address", preferences.getString("Address", "") );
                // The gift is recorded as a cash-on-delivery order of quantity 1 with an empty
                // product ID, but txnAmount still carries the full amount paid for the order.
                params.put("PaymentMode", "Cash On Delivery");
                params.put("txnAmount", String.valueOf(orderAmountPrice));
                params.put("ProductID", "");
                params.put("ProductName", arrayList.get(randomReward).getName() );
                params.put("ProductCategory", "Gift");
                params.put("ProductUnit", "piece");
                params.put("ProductPrice", arrayList.get(randomReward).getPrice() );
                params.put("ProductQuantity", "1");
                params.put("ProductImageUrl", arrayList.get(randomReward).getImageUrl());
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
