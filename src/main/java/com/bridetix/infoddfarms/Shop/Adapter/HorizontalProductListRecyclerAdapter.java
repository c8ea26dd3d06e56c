/*
 * Shows products in a horizontal row of cards with image, name, price and quantity, and lets the
 * user open a product or add it to a cart. onBindViewHolder loads the "LoginDetails" preferences
 * and wires two click listeners per cell. The cart button calls AddProductToCart, which POSTs
 * product and user fields to a server with Volley and shows a toast for the reply. The card click
 * starts ShowProductDetailsActivity with every product field passed as an Intent extra.
 */
package com.bridetix.infoddfarms.Shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.Model.ProductsModel;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HorizontalProductListRecyclerAdapter extends RecyclerView.Adapter<HorizontalProductListRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<ProductsModel> arrayList;
    /**
     * Set on each bind and read later inside getParams, so a cart request depends on at least one
     * bind having run first, which is always true once a cell's button can be tapped.
     */
    SharedPreferences preferences;

    public HorizontalProductListRecyclerAdapter(Context context, ArrayList<ProductsModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_similar_product_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Reads the saved login details that supply the user key and mobile number for cart
        // requests.
        preferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);

        Glide.with(context).load(arrayList.get(position).getP_ImagrUrl()).into(holder.imageView);
        holder.title.setText(arrayList.get(position).getP_Name());
        // The price string is shown as stored, with a rupee sign in front and no number
        // formatting.
        holder.price.setText("₹ " + arrayList.get(position).getP_Price());
        // Quantity and unit are joined with a space, so a quantity "2" with unit "kilo" reads "2
        // kilo".
        holder.details.setText(arrayList.get(position).getP_Quantity() + " " + arrayList.get(position).getP_Unit());

        holder.btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored price string is parsed to a double first, so a price that is not
                // numeric throws NumberFormatException here, on the click, before any request is
                // built.
                AddProductToCart(Double.parseDouble(arrayList.get(position).getP_Price()), position);
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extra keys, including the spelling "productDiscription", must match the keys
                // ShowProductDetailsActivity reads.
                context.startActivity(new Intent(context, ShowProductDetailsActivity.class)
                        .putExtra("productID", arrayList.get(position).getId())
                        .putExtra("productImage", arrayList.get(position).getP_ImagrUrl())
                        .putExtra("productDiscription", arrayList.get(position).getP_Discription())
                        .putExtra("productName", arrayList.get(position).getP_Name())
                        .putExtra("productPrice", arrayList.get(position).getP_Price())
                        .putExtra("productQuantity", arrayList.get(position).getP_Quantity())
                        .putExtra("productUnit", arrayList.get(position).getP_Unit())
                        .putExtra("productCategory", arrayList.get(position).getP_Category()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cardView;
        ImageView imageView;
        TextView title;
        TextView price;
        TextView details;
        ImageView btnAddCart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.RecyclerSimilarProductViewMain);
            imageView = itemView.findViewById(R.id.RecyclerSimilarProductViewImage);
            title = itemView.findViewById(R.id.RecyclerSimilarProductViewTitle);
            details = itemView.findViewById(R.id.RecyclerSimilarProductViewDetails);
            price = itemView.findViewById(R.id.RecyclerSimilarProductViewPrice);
            btnAddCart = itemView.findViewById(R.id.RecyclerSimilarProductViewbtnAddCart);
        }
    }

    /**
     * Creates a new Volley queue for each call and stops it in whichever callback runs, so each
     * tap sends one request on its own queue. The index i selects the product whose fields are
     * sent.
     */
    private void AddProductToCart(double price, int i) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://market-server.example/MarketServer/Carts.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops this single-use queue once its only request has finished.
                requestQueue.stop();
                // A toast appears only when the body is exactly "success"; any other reply gives
                // the user no feedback.
                if (response.equals("success")) {
                    Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Any Volley failure, such as a timeout or a non-2xx status, shows the same
                // generic toast.
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request and form-encodes these pairs as
                // the POST body.
                Map<String, String> map = new HashMap<>();
                map.put("AddProductToCart", "true");
                map.put("InfoddMarketServer", "true");
                // A user who has not logged in sends empty strings for the key and number instead
                // of failing.
                map.put("UserKey", preferences.getString("UserKey", ""));
                map.put("MobileNumber", preferences.getString("MobileNumber", ""));

                map.put("ImageUrl", arrayList.get(i).getP_ImagrUrl());
                map.put("ProductName", arrayList.get(i).getP_Name());
                map.put("ProductCatgory", arrayList.get(i).getP_Category());
                map.put("ProductUnit", arrayList.get(i).getP_Unit());
                // String.valueOf on the parsed double adds a decimal part, so a price "40" is sent
                // as "40.0".
                map.put("ProductPrice", String.valueOf(price));
                // For the unit "kilo" the quantity is sent times 1000, so "2" becomes "2000". Any
                // other unit sends the quantity string unchanged, and a kilo quantity that is not
                // a whole number, such as "1.5", throws from parseInt.
                map.put("ProductQuantity", arrayList.get(i).getP_Unit().equals("kilo") ? String.valueOf(Integer.parseInt(arrayList.get(i).getP_Quantity())*1000) : arrayList.get(i).getP_Quantity());

                map.put("ProductID", arrayList.get(i).getId());
                map.put("ProductDiscription", arrayList.get(i).getP_Discription());
                return map;
            }
        };
        // Adding the request to the queue starts it, and the callbacks run later on the main
        // thread.
        requestQueue.add(stringRequest);
    }
}
