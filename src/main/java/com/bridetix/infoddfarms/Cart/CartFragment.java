/*
 * Shows the signed-in user's cart and turns it into an order. On view creation it posts a
 * Base64-wrapped JSON request for the cart, then fills the list and the running total. The buy
 * button then passes through a minimum-amount check, a payment summary sheet and a confirmation
 * dialog. Cash on delivery goes straight to the order post. Online payment first asks the payment
 * API about a transaction and posts the order only if that call reports success. The list, the
 * total, the request queue and the "LoginDetails" preferences are fields shared by the fetch, the
 * dialogs and the order post.
 */
package com.bridetix.infoddfarms.Cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.Cart.Adapter.CartDataRecyclerAdapter;
import com.bridetix.infoddfarms.Cart.Model.CartModel;
import com.bridetix.infoddfarms.FCMServer.SendNotificationAdmin;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.HelperClass.DateTimeClass;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.Payment.Interface.PhonePeApiInterface;
import com.bridetix.infoddfarms.Payment.Model.DataModel;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class CartFragment extends Fragment {

    RecyclerView recyclerView;
    TextView pTotalAmount;
    /**
     * Holds the rows of the latest fetch that returned rows. The buy button treats an empty list
     * as an empty cart, so until the first such response arrives every tap only shows the
     * empty-cart toast.
     */
    ArrayList<CartModel> arrayList;
    RequestQueue queue;
    SharedPreferences preferences;
    RelativeLayout noDataView;
    /**
     * Sum of the fetched rows' ProductPrice values, reset to zero only when a fetch returns rows.
     * The buy button compares it against the minimum and hands it to the summary sheet.
     */
    double totalAmount = 0;

    /**
     * Checked when buy is pressed and again on the summary total before a cash-on-delivery order.
     * For example, a cart totalling 150 opens the "more cash" dialog, while one totalling 250
     * opens the summary sheet.
     */
    private static final int MINIMUM_ORDER_AMOUNT = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        // Views are looked up first because the fetch callback and the layout manager setup below
        // write into them.
        initIDS(view);
        queue = Volley.newRequestQueue(getContext());
        // Must be assigned before FetchCartData, which reads the stored mobile number while
        // building its request.
        preferences = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        arrayList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs asynchronously, so right after creation the list is still empty and the total is
        // zero.
        FetchCartData();

        view.findViewById(R.id.CartFragmentbtnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (arrayList.isEmpty()) {
                    Toast.makeText(getContext(), "No Items in Cart", Toast.LENGTH_SHORT).show();
                } else {
                    if (totalAmount < MINIMUM_ORDER_AMOUNT) {
                        ShowMoreCashDialog();
                    } else {
                        // The item count is the number of rows, not the sum of quantities. Both
                        // charges are passed as zero, so both show "Free" and the payable total
                        // equals the cart total.
                        ShowCartDialog(arrayList.size(), totalAmount, 0, 0);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // once the view is gone.
        queue.stop();
    }

    /**
     * Shown when the cart is under the minimum. Because setCancelable(false) is used, only its two
     * buttons can close it.
     */
    private void ShowMoreCashDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payment_more_cash);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.btnShopMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to shopping starts MainActivity and finishes the hosting activity,
                // which also tears down this fragment.
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();
            }
        });

        dialog.findViewById(R.id.btnShopOkey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * The totalAmount parameter shadows the field, so this sheet works only with the values passed
     * in. The sheet is shown before its texts and listeners are set.
     */
    private void ShowCartDialog(final int totalItems, final double totalAmount, final int deliveryCharge, final double serviceCharge) {

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.bottom_sheet_cart_payment_box);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        final RadioGroup RGPaymentMode;
        final TextView itemsText, amountText, totalAmountText, deliveryChargeText, serviceChargeText;
        ImageView closeButton;
        final AppCompatButton proceedButton;

        RGPaymentMode = dialog.findViewById(R.id.BottomSheetCartPaymentBoxRGPaymentMode);

        itemsText = dialog.findViewById(R.id.BottomSheetCartPaymentItems);
        amountText = dialog.findViewById(R.id.BottomSheetCartPaymentAmount);
        totalAmountText = dialog.findViewById(R.id.BottomSheetCartPaymentTotalAmount);
        deliveryChargeText = dialog.findViewById(R.id.BottomSheetCartPaymentDeliveryCharge);
        serviceChargeText = dialog.findViewById(R.id.BottomSheetCartPaymentServiceCharge);
        closeButton = dialog.findViewById(R.id.BottomSheetCartPaymentbtnClose);
        proceedButton = dialog.findViewById(R.id.BottomSheetCartPaymentbtnProceedPayment);

        amountText.setText("₹ " + totalAmount);
        itemsText.setText(totalItems + " items");

        // A charge of exactly zero is shown as "Free"; any other value is shown with the rupee
        // sign.
        if (deliveryCharge == 0) {
            deliveryChargeText.setText("Free");
        } else {
            deliveryChargeText.setText("₹ " + deliveryCharge);
        }

        if (serviceCharge == 0) {
            serviceChargeText.setText("Free");
        } else {
            serviceChargeText.setText("₹ " + serviceCharge);
        }
        // For example, a cart total of 250.0 with charges 0 and 0 gives 250.0, shown as "₹ 250.0".
        // This sum, not the field, is the amount that gets paid.
        final double mTotalAmount = totalAmount + (serviceCharge + deliveryCharge);
        totalAmountText.setText("₹ " + mTotalAmount);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // One builder serves every tap on proceed. Each tap re-applies the title, message and
        // buttons and shows a fresh alert dialog.
        final AlertDialog.Builder showConfirmDialog = new AlertDialog.Builder(getContext());
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog.setTitle("Order Now !!");
                showConfirmDialog.setMessage("Confirm to Place Your Order");
                // The cancel handler is empty: the alert closes on its own and the payment sheet
                // stays open behind it.
                showConfirmDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The payment mode is read from the radio group when confirm is
                                // pressed. If neither button is checked, only a toast is shown and
                                // nothing is sent.
                                if (RGPaymentMode.getCheckedRadioButtonId() == R.id.BottomSheetCartPaymentBoxRBCOD) {
                                    // The minimum is re-checked on the summary total for cash on
                                    // delivery only; the online branch below has no such check.
                                    if (mTotalAmount >= MINIMUM_ORDER_AMOUNT)
                                        PayBillCashOnDelivery(mTotalAmount);
                                    else
                                        Toast.makeText(getContext(), "Please Purchase Product More Than 500₹", Toast.LENGTH_SHORT).show();
                                } else if (RGPaymentMode.getCheckedRadioButtonId() == R.id.BottomSheetCartPaymentBoxRBOnline) {

                                    PayBillOnlinePayment(mTotalAmount);

                                } else {
                                    Toast.makeText(getContext(), "Select Payment Mode", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                showConfirmDialog.show();
            }
        });

    }

    private void PayBillOnlinePayment(final double totalAmount) {

        // Each ID is a prefix, then the current-millis string, then a random number from 0 to 999
        // appended without padding, so the length varies. The same pair is later posted and passed
        // to the success screen.
        String orderID = "ORD" + new DateTimeClass().getCurrectMillis() + new Random().nextInt(1000);
        String txnID = "TXN" + new DateTimeClass().getCurrectMillis() + new Random().nextInt(1000);

        // This asynchronous call is keyed by txnID. A null body or a false isSuccess ends with a
        // toast, and no order is posted.
        PhonePeApiInterface.create().getData(txnID).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, retrofit2.Response<DataModel> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // A successful check goes through the same order post as cash on delivery,
                    // with "Online Payment" as the mode and the IDs made above.
                    PayBillCashOnDelivery(totalAmount, orderID, txnID, "Online Payment");
                } else {
                    Toast.makeText(getContext(), "Payment not completed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                Toast.makeText(getContext(), "Payment not completed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes fresh order and transaction IDs the same way as the online path, then delegates with
     * the mode "Cash On Delivery".
     */
    private void PayBillCashOnDelivery(final double CartamountPrice) {
        PayBillCashOnDelivery(CartamountPrice, "ORD" + new DateTimeClass().getCurrectMillis() + new Random().nextInt(1000),
                "TXN" + new DateTimeClass().getCurrectMillis() + new Random().nextInt(1000), "Cash On Delivery");
    }

    private void PayBillCashOnDelivery(final double CartamountPrice, final String OrderID, final String TxnID, final String PaymentMode) {

        // The date is formatted once here, so Current_Date reflects when this method ran, not when
        // Volley builds the body.
        String current_datetime = new DateTimeClass().millisToDate(new DateTimeClass().getCurrectMillis(), "dd-MM-yyyy hh:mm:ss");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/server/Orders.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "success" counts as a placed order; any other text is shown
                // to the user as a toast.
                if (response.equals("success")) {

                    new SendNotificationAdmin(getContext(), "New Order", "Hey Admin New Order is Available Now...").SendToAdmin();
                    // The user notification uses the stored DeviceToken, or an empty string if
                    // none is stored.
                    new SendNotificationAdmin(getContext(), "Order", "Thank You !! For Ordering", preferences.getString("DeviceToken", "")).SendNotificationToUser();

                    // The success screen receives the posted IDs and amount, with TxnStatus fixed
                    // to "Pending" and isSuccess true. The hosting activity is then finished.
                    startActivity(new Intent(getContext(), PaymentSuccessActivity.class).putExtra("OrderID", OrderID).putExtra("TxnID", TxnID)
                            .putExtra("TxnStatus", "Pending").putExtra("Amount", CartamountPrice).putExtra("isSuccess", true));

                    ((Activity) getContext()).finish();

                    Toast.makeText(getContext(), "Order has been successfully placed", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("InfoddMarketServer", "true");
                map.put("CartCashOnDeliveryPayment", "true");
                map.put("txnTableKey", new DateTimeClass().getCurrectMillis());
                map.put("OrderID", OrderID);
                map.put("TxnID", TxnID);
                // A missing preference entry is sent as an empty string rather than being left
                // out.
                map.put("CustomerID", preferences.getString("CustomerID", ""));
                map.put("UserID", preferences.getString("UserKey", ""));
                map.put("Mobile", preferences.getString("MobileNumber", ""));
                map.put("Address", preferences.getString("Address", ""));
                map.put("PaymentMode", PaymentMode);
                // The amount is sent in Java's double text form, for example 250.0 becomes
                // "250.0".
                map.put("txnAmount", String.valueOf(CartamountPrice));
                map.put("Current_Date", current_datetime);
                return map;
            }
        };
        queue.add(stringRequest);

    }

    /**
     * Fetches the cart for the stored mobile number and rebuilds the list, the total and the
     * adapter from the response.
     */
    private void FetchCartData() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();

        // the server expects the request data Base64-encoded under the "request" key
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("FetchCartData", "true");
            jsonRequestData.put("MobileNumber", preferences.getString("MobileNumber", ""));
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            // If a put throws, the exception is only printed and the request is still sent with
            // whatever body was built.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/server/Carts.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // countData decides between the list and the empty view. The "response" array
                    // is read only when countData is positive.
                    int countData = (int) response.get("countData");
                    if (countData > 0) {
                        noDataView.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Clearing the list and the total before the loop stops a refetch from
                        // adding rows and prices on top of the previous ones.
                        arrayList.clear();
                        totalAmount=0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            arrayList.add(new CartModel(jsonObject.getString("id"), jsonObject.getString("UserKey"), jsonObject.getString("Mobile")
                                    , jsonObject.getString("ProductID"), jsonObject.getString("ProductImageUrl")
                                    , jsonObject.getString("ProductName")
                                    , jsonObject.getString("ProductCategory")
                                    , jsonObject.getString("ProductQuantity")
                                    , jsonObject.getString("ProductUnit")
                                    , jsonObject.getString("ProductPrice")
                                    , jsonObject.getString("ProductDiscription"), jsonObject.getString("AddedOn")));

                            // Each row's price is added as it stands, without multiplying by
                            // quantity. For example, rows priced "120" and "90.5" give 210.5,
                            // which passes the 200 minimum.
                            totalAmount += Double.parseDouble(jsonObject.getString("ProductPrice"));

                        }

                        // A new adapter is attached each time the list is rebuilt.
                        CartDataRecyclerAdapter adapter = new CartDataRecyclerAdapter(getContext(), arrayList);
                        recyclerView.setAdapter(adapter);

                    }else{
                        // The list and the total are not touched on this branch; on the first load
                        // they are still empty and zero.
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    // The total is shown in double form, for example "₹ 210.5", or "₹ 0.0" for a
                    // first load with no rows.
                    pTotalAmount.setText("₹ " + totalAmount);

                } catch (JSONException e) {
                    // A missing key in any row throws before the adapter and the total label are
                    // updated, and the rows added so far stay in the list.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a generic toast; the list, the total and the views
                // keep their current state.
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Must run before anything else in onCreateView touches these views.
     */
    private void initIDS(View view) {
        recyclerView = view.findViewById(R.id.CartFragmentRecyclerView);
        pTotalAmount = view.findViewById(R.id.CartFragmentTotalAmount);
        noDataView=view.findViewById(R.id.CartFragmentNoDataLayout);
    }
}
