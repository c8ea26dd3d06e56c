/*
 * Shows products as a list of cards with image, name, description and price. Each cell gets an
 * add-to-cart button and a card click that opens the product details. The button runs
 * AddProductToCart, which reads login details set during binding and POSTs the product fields with
 * Volley. The card click passes all product fields to ShowProductDetailsActivity as Intent extras.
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

public class ProductsListRecyclerAdapter extends RecyclerView.Adapter<ProductsListRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<ProductsModel> arrayList;
    /**
     * Assigned in onBindViewHolder and read inside getParams, so cart requests rely on a bind
     * having set it before any button can be tapped.
     */
    SharedPreferences preferences;

    public ProductsListRecyclerAdapter(Context context, ArrayList<ProductsModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_products_list_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Loads the "LoginDetails" store on every bind so the cart request can read the user key
        // and mobile number.
        preferences = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);

        Glide.with(context).load(arrayList.get(position).getP_ImagrUrl()).into(holder.productImage);
        holder.Title.setText(arrayList.get(position).getP_Name());
        // The full description is set here; any cutting to fit the cell depends on the layout, not
        // this code.
        holder.Discription.setText(arrayList.get(position).getP_Discription());
        holder.btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price string is parsed before the request is built, so a non-numeric price
                // throws NumberFormatException on the click and nothing is sent.
                AddProductToCart(Double.parseDouble(arrayList.get(position).getP_Price()), position);
            }
        });
        // Shows the stored price string after a rupee sign, with no rounding or formatting.
        holder.price.setText("₹ " + arrayList.get(position).getP_Price());
        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same extra keys as the horizontal adapter, so both lists open the
                // details screen the same way.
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

        ImageView productImage;
        ImageView btnAddCart;
        TextView Title, Discription, price;
        MaterialCardView mainCardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.RecyclerProductListImage);
            btnAddCart = itemView.findViewById(R.id.RecyclerProductListbtnAddCart);
            Title = itemView.findViewById(R.id.RecyclerProductListTitle);
            Discription = itemView.findViewById(R.id.RecyclerProductListDiscription);
            price = itemView.findViewById(R.id.RecyclerProductListPrice);
            mainCardView = itemView.findViewById(R.id.MaterialCardProductView);
        }
    }

    /**
     * Builds a POST with a queue made for this call alone, stopped again in either callback. The
     * index i selects the product whose fields fill the form body.
     */
    private void AddProductToCart(double price, int i) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://market-server.example/MarketServer/Carts.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // Only an exact "success" body shows a toast; other replies give no feedback.
                if (response.equals("success")) {
                    Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, from network failure to a server error status, produces the
                // same "Error" toast.
                requestQueue.stop();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these pairs when sending and form-encodes them as the request
                // body.
                Map<String, String> map = new HashMap<>();
                map.put("AddProductToCart", "true");
                map.put("InfoddMarketServer", "true");
                // A missing login entry falls back to an empty string rather than a null value.
                map.put("UserKey", preferences.getString("UserKey", ""));
                map.put("MobileNumber", preferences.getString("MobileNumber", ""));

                map.put("ImageUrl", arrayList.get(i).getP_ImagrUrl());
                map.put("ProductName", arrayList.get(i).getP_Name());
                map.put("ProductCatgory", arrayList.get(i).getP_Category());
                map.put("ProductUnit", arrayList.get(i).getP_Unit());
                // The parsed double is turned back into text, so a price "25" goes out as "25.0".
                map.put("ProductPrice", String.valueOf(price));
                // Quantities in "kilo" are multiplied by 1000, so "3" is sent as "3000". Other
                // units pass through as text, and a kilo quantity such as "0.5" throws from
                // Integer.parseInt.
                map.put("ProductQuantity", arrayList.get(i).getP_Unit().equals("kilo") ? String.valueOf(Integer.parseInt(arrayList.get(i).getP_Quantity())*1000) : arrayList.get(i).getP_Quantity());

                map.put("ProductID", arrayList.get(i).getId());
                map.put("ProductDiscription", arrayList.get(i).getP_Discription());
                return map;
            }
        };
        // Queuing the request sends it, and the response callbacks run afterwards on the main
        // thread.
        requestQueue.add(stringRequest);
    }
}
