/*
 * Lists offer products and lets the user pick a quantity on each row, then place a
 * cash-on-delivery order for it. Each row's plus and minus buttons rewrite the in-cart quantity
 * text. The buy button parses that text back into a number and opens a bottom dialog with the
 * computed total. Proceeding from that dialog posts the order with Volley; on a "success" reply
 * the code notifies the admin, opens PaymentSuccessActivity and finishes the host activity. The
 * request queue and login preferences are set up in onBindViewHolder and used later by the order
 * request, and the totalAmount field carries the dialog's total into that request.
 */
package com.bridetix.infoddfarms.Offers.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bridetix.infoddfarms.FCMServer.SendNotificationAdmin;
import com.bridetix.infoddfarms.HelperClass.DateTimeClass;
import com.bridetix.infoddfarms.Offers.Model.OffersModel;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OffersRecyclerAdapter extends RecyclerView.Adapter<OffersRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<OffersModel> arrayList;
    /**
     * Created lazily on the first bind and reused for every order request, so one queue serves all
     * rows.
     */
    RequestQueue queue;
    /**
     * Reopened on every bind from the "LoginDetails" preferences. The order request reads the
     * customer ID, user key, mobile number, address and device token from it.
     */
    SharedPreferences preferences;
    double pricePerQuantity = 0.0;
    /**
     * Set by DeliveryBottomSheet and passed to ShowPaymentDialog when the user proceeds. It is
     * reset to 0.0 before each buy click, so a unit that matches neither branch leaves zero rather
     * than an earlier row's total.
     */
    double totalAmount = 0.0;

    public OffersRecyclerAdapter(Context context, ArrayList<OffersModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public OffersRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OffersRecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_offers,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull OffersRecyclerAdapter.ViewHolder holder, int position) {

        // ShowPaymentDialog needs the queue, and a buy button is only wired up here, so the queue
        // exists before any order can be placed.
        if (queue == null) queue = Volley.newRequestQueue(context);
        preferences = context.getSharedPreferences("LoginDetails",Context.MODE_PRIVATE);

        Glide.with(context).load(arrayList.get(position).getProductImageUrl()).into(holder.image);
        holder.name.setText(arrayList.get(position).getProductName());

        // The unit picks the suffix: "kilo" gets " KG", and any other unit, including "piece",
        // gets " PCS". The in-cart text starts at the product's listed quantity and the buttons
        // parse it back, so this suffix must match the text they split on.
        if (arrayList.get(position).getProductUnit().equals("kilo")){
            holder.quantity.setText(arrayList.get(position).getProductQuantity()+" KG");
            holder.inCartQuantity.setText(arrayList.get(position).getProductQuantity()+" KG");
        }else {
            holder.quantity.setText(arrayList.get(position).getProductQuantity()+" PCS");
            holder.inCartQuantity.setText(arrayList.get(position).getProductQuantity()+" PCS");
        }

        holder.sellingprice.setText("₹ "+arrayList.get(position).getProductSellingPrice());
        holder.discountprice.setText("₹ "+arrayList.get(position).getProductDiscountedPrice());

        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pricePerQuantity = 0.0;
                totalAmount = 0.0;

                // The quantity is read back from the displayed text: "1.5 KG", trimmed and split
                // on "KG", gives "1.5 ", which parseDouble accepts because it ignores surrounding
                // whitespace. Units other than "kilo" and "piece" do nothing on click. Delivery
                // and service charges are passed as 0, and online payment as false.
                if (arrayList.get(position).getProductUnit().equals("kilo")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("KG");

                    DeliveryBottomSheet(position,0,0,false,Double.parseDouble(quantityParts[0]));

                }else if (arrayList.get(position).getProductUnit().equals("piece")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("PCS");

                    DeliveryBottomSheet(position,0,0,false,Double.parseDouble(quantityParts[0]));

                }

            }
        });
        holder.btnPlusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kilo items step up by 0.25 and piece items by 1, with no upper limit. For
                // example, "2 KG" becomes "2.25 KG" and "3 PCS" becomes "4.0 PCS", because the sum
                // is a double and its text keeps the decimal.
                if (arrayList.get(position).getProductUnit().equals("kilo")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("KG");

                    double higherQuantity = Double.parseDouble(quantityParts[0]) + 0.25;

                    holder.inCartQuantity.setText(higherQuantity+" KG");

                }else if (arrayList.get(position).getProductUnit().equals("piece")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("PCS");

                    double higherQuantity = Double.parseDouble(quantityParts[0]) + 1.0;

                    holder.inCartQuantity.setText(higherQuantity+" PCS");

                }

            }
        });
        holder.btnMinusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decrements stop at one step: a kilo amount only drops while it is above 0.25,
                // and a piece count only while it is above 1. At 0.25 KG or 1.0 PCS a click leaves
                // the text unchanged.
                if (arrayList.get(position).getProductUnit().equals("kilo")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("KG");

                    if (Double.parseDouble(quantityParts[0]) > 0.25){
                        double lowerQuantity = Double.parseDouble(quantityParts[0]) - 0.25;
                        holder.inCartQuantity.setText(lowerQuantity+" KG");
                    }

                }else if (arrayList.get(position).getProductUnit().equals("piece")){

                    String[] quantityParts = String.valueOf(holder.inCartQuantity.getText()).trim().split("PCS");
                    if (Double.parseDouble(quantityParts[0]) > 1){
                        double lowerQuantity = Double.parseDouble(quantityParts[0]) - 1.0;
                        holder.inCartQuantity.setText(lowerQuantity+" PCS");
                    }

                }

            }
        });

    }

    /**
     * Computes the order total from a unit price and the selected quantity. It then shows a
     * non-cancelable, full-width dialog pinned to the bottom with the item name, the charges and
     * the total. The unit price is the selling price divided by the product's listed quantity. For
     * example, selling price "100" for quantity "2" gives 50 per unit, and a selected 2.5 gives a
     * totalAmount of 125.0. A unit other than kilo or piece leaves totalAmount at the 0.0 set by
     * the buy click.
     */
    private void DeliveryBottomSheet(int position, int deliveryCharge, int serviceCharge, boolean isPayOnline, double selectedQuantity) {

        if (arrayList.get(position).getProductUnit().equals("kilo")){

            double pricePerQuantity =
                    Double.parseDouble(arrayList.get(position).getProductSellingPrice())/
                            Double.parseDouble(arrayList.get(position).getProductQuantity());
            totalAmount = pricePerQuantity*selectedQuantity;

        }else if (arrayList.get(position).getProductUnit().equals("piece")){

            double pricePerQuantity =
                    Double.parseDouble(arrayList.get(position).getProductSellingPrice())/
                            Double.parseDouble(arrayList.get(position).getProductQuantity());
            this.pricePerQuantity = Double.parseDouble(arrayList.get(position).getProductSellingPrice());
            totalAmount = pricePerQuantity*selectedQuantity;

        }

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.bottom_sheet_cashondelivery);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        View btnClose = dialog.findViewById(R.id.BottomSheetCashOnDeliverybtnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The sum is rounded to two decimals for display, so 0 + 0 + 33.3333 becomes 33.33. Only
        // this rounded value appears in the dialog; the unrounded totalAmount is the value passed
        // on with the order.
        double amountInDouble = deliveryCharge + serviceCharge + totalAmount;
        double amount = Math.round(amountInDouble * 100.0) / 100.0;

        TextView itemName = dialog.findViewById(R.id.BottomSheetCashOnDeliveryItemName);
        itemName.setText(arrayList.get(position).getProductName());
        TextView itemPrice = dialog.findViewById(R.id.BottomSheetCashOnDeliveryItemPrice);
        itemPrice.setText(""+amount);

        TextView title = dialog.findViewById(R.id.BottomSheetCashOnDeliveryTitle);
        title.setText("Cash On Delivery");

        // A zero charge is shown as "Free" instead of an amount. The buy click passes 0 for both
        // charges, so both lines show "Free".
        if (deliveryCharge == 0){
            TextView delCharge = dialog.findViewById(R.id.BottomSheetCashOnDeliveryAmount);
            delCharge.setText("Free");
        }else {
            TextView delCharge = dialog.findViewById(R.id.BottomSheetCashOnDeliveryAmount);
            delCharge.setText("₹ "+deliveryCharge);
        }

        if (serviceCharge == 0){
            TextView servCharge = dialog.findViewById(R.id.BottomSheetCashOnDeliveryServiceAmount);
            servCharge.setText("Free");
        }else {
            TextView servCharge = dialog.findViewById(R.id.BottomSheetCashOnDeliveryServiceAmount);
            servCharge.setText("₹ "+serviceCharge);
        }

        TextView total = dialog.findViewById(R.id.BottomSheetCashOnDeliveryTotalAmount);
        total.setText("₹ "+amount);

        View btnProceed = dialog.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cash-on-delivery path is handled. With isPayOnline true, the proceed
                // button does nothing and the dialog stays open until it is closed.
                if (!isPayOnline){

                    dialog.dismiss();
                    ShowPaymentDialog(position,selectedQuantity,totalAmount);

                }

            }
        });

        dialog.show();

    }

    /**
     * Posts a cash-on-delivery order and shows a non-cancelable progress dialog until a reply or
     * an error arrives. OrderID and TxnID are built from "ORD" or "TXN", the value of
     * getCurrectMillis and a random number from 0 to 999. The same two IDs go into both the
     * request and the success screen extras.
     */
    private void ShowPaymentDialog(int position, double selectedQuantity, double totalAmount) {

        String OrderID = "ORD"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000);
        String TxnID = "TXN"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Purchasing");
        progressDialog.setMessage("Do not close the app while purchasing....");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://grocery-shop.example/MarketServer/Orders.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The response body must be exactly "success". Any other text, such as a
                        // server message, is shown to the user as a toast after the progress
                        // dialog closes.
                        if (response.equals("success")){

                            new SendNotificationAdmin(context,"New Order","User has ordered the product from Exclusive Orders!! Check it Out",
                                    preferences.getString("DeviceToken","")).SendNotificationToUser();

                            // The context is cast to Activity in order to finish it, so the
                            // adapter must be built with an Activity context for an order to
                            // complete.
                            context.startActivity(new Intent(context,PaymentSuccessActivity.class).
                                    putExtra("OrderID",OrderID).putExtra("TxnID",TxnID).putExtra("TxnStatus","Pending")
                                    .putExtra("isSuccess",true));
                            ((Activity)context).finish();
                            progressDialog.dismiss();
                            Toast.makeText(context, "Order has been successfully placed", Toast.LENGTH_SHORT).show();

                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(context,response, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {

                // Kilo quantities are multiplied by 1000 and then truncated to an int, so 2.5 is
                // sent as 2500. Piece counts are only truncated, so 3.0 is sent as 3.
                int finalQuantity = (int) (selectedQuantity*(arrayList.get(position).getProductUnit().equals("kilo") ? 1000 : 1));

                Map<String,String> params = new HashMap<>();
                // Volley builds the form body from this map when it sends the request. Missing
                // preference values are sent as empty strings, and txnAmount and ProductPrice both
                // carry the same total.
                params.put("InfoddMarketServer","true");
                params.put("ProductPurchaseCashOnDelivery","true");
                params.put("txnTableKey",new DateTimeClass().getCurrectMillis());
                params.put("OrderID",OrderID);
                params.put("TxnID",TxnID);
                params.put("CustomerID",preferences.getString("CustomerID",""));
                params.put("UserID",preferences.getString("UserKey",""));
                params.put("Mobile",preferences.getString("MobileNumber",""));
                params.put("Address",preferences.getString("Address",""));
                params.put("PaymentMode","Cash On Delivery");
                params.put("txnAmount",String.valueOf(totalAmount));
                params.put("ProductID",arrayList.get(position).getId());
                params.put("ProductName",arrayList.get(position).getProductName());
                params.put("ProductCategory","Exclusive Offers");
                params.put("ProductUnit",arrayList.get(position).getProductUnit());
                params.put("ProductPrice",String.valueOf(totalAmount));
                params.put("ProductQuantity",String.valueOf(finalQuantity));
                params.put("ProductImageUrl",arrayList.get(position).getProductImageUrl());

                return params;
            }
        };

        queue.add(stringRequest);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Static, so each holder only keeps view references; all click handling is attached in
         * onBindViewHolder.
         */
        ImageView image, btnPlusQuantity, btnMinusQuantity;
        TextView name, quantity, sellingprice, discountprice, btnBuy, inCartQuantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.RecyclerOffersImage);
            btnMinusQuantity = itemView.findViewById(R.id.RecyclerOffersbtnMinusQuantity);
            btnPlusQuantity = itemView.findViewById(R.id.RecyclerOffersbtnPlusQuantity);

            name = itemView.findViewById(R.id.RecyclerOffersTitle);
            quantity = itemView.findViewById(R.id.RecyclerOffersQuantity);
            sellingprice = itemView.findViewById(R.id.RecyclerOffersSellingPrice);
            discountprice = itemView.findViewById(R.id.RecyclerOffersDiscountPrice);
            btnBuy = itemView.findViewById(R.id.RecyclerOffersbtnBuy);
            inCartQuantity = itemView.findViewById(R.id.RecyclerOffersInCartQuantity);
        }

    }
}
