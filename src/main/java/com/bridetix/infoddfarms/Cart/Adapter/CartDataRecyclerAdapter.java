/*
 * Shows each cart entry as a card with its image, name, description, rounded price and quantity,
 * and turns taps into two server calls. Tapping the card posts the entry's product id to the
 * products endpoint, Base64-encoded inside a JSON body, and opens the product details screen with
 * the fields that come back. Tapping the remove icon asks for confirmation, then posts the entry's
 * own id as form fields to the carts endpoint. On a "success" reply the entry is dropped and the
 * host screen is relaunched on its cart tab. Both calls read the list the adapter was built with,
 * at the position captured when the row was bound.
 */
package com.bridetix.infoddfarms.Cart.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.bridetix.infoddfarms.Cart.Model.CartModel;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDataRecyclerAdapter extends RecyclerView.Adapter<CartDataRecyclerAdapter.ViewHolder>{

    /**
     * Held by reference from the constructor and not copied, so a removal in RemoveProductFromCart
     * changes the caller's list as well.
     */
    ArrayList<CartModel> arrayList;
    /**
     * Used for inflating, image loading, dialogs and starting activities; the remove path casts it
     * to Activity, so it must be one there.
     */
    Context context;

    public CartDataRecyclerAdapter(Context context, ArrayList<CartModel> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }
    /**
     * Looks up the row's views once when the layout is inflated, so binding does not search the
     * view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView productImage,btnRemoveCart;
        TextView title,discription,price,quantity;
        MaterialCardView RecyclerCartDataMain;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnRemoveCart=itemView.findViewById(R.id.RecyclerCartbtnRemoveCart);
            productImage=itemView.findViewById(R.id.RecyclerCartImage);
            title=itemView.findViewById(R.id.RecyclerCartTitle);
            discription=itemView.findViewById(R.id.RecyclerCartDiscription);
            price=itemView.findViewById(R.id.RecyclerCartPrice);
            quantity=itemView.findViewById(R.id.RecyclerCartQuantity);
            RecyclerCartDataMain=itemView.findViewById(R.id.RecyclerCartDataMain);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row XML's layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_cart_data,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(arrayList.get(position).getImageUrl()).into(holder.productImage);
        holder.title.setText(arrayList.get(position).getPName());
        holder.discription.setText(arrayList.get(position).getPDisc());
        // The price string is parsed and rounded to two places: "49.999" gives 4999.9, which
        // rounds to 5000 and is shown as 50.0. A non-numeric price throws NumberFormatException
        // here.
        double price=Math.round(Double.parseDouble(arrayList.get(position).getPPrice())*100.0)/100.0;
        holder.price.setText(String.valueOf(price));
        // Gram quantities above 999 are shown in kilograms: "1500" gram gives 1.5KG, while "500"
        // gram goes to the else branch and shows as "500 gram".
        if(Double.parseDouble(arrayList.get(position).getPQuantity())>999 && arrayList.get(position).getPUnit().equals("gram") || arrayList.get(position).getPUnit().equals("kilo")){
            double kg=Double.parseDouble(arrayList.get(position).getPQuantity())/1000;
            holder.quantity.setText(kg+"KG");
        }else{
            holder.quantity.setText(arrayList.get(position).getPQuantity()+" "+arrayList.get(position).getPUnit());
        }

        // The position is captured at bind time, so both click handlers act on whatever entry held
        // that index when the row was drawn.
        holder.RecyclerCartDataMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedirectToProductDetails(position);
            }
        });
        holder.btnRemoveCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
                // Only the positive button removes the entry; Cancel or dismissing the dialog
                // leaves the cart as it was.
                alertDialog.setTitle("CART").setMessage("Remove "+arrayList.get(position).getPName()+" From Cart")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RemoveProductFromCart(position);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setCancelable(true);
                alertDialog.show();

            }
        });

    }
    /**
     * Looks up the full product record by the cart entry's product id and opens the details screen
     * with it.
     */
    private void RedirectToProductDetails(int position){
        // A new request queue is created on every tap and stopped once its reply is in.
        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("InfoddMarketServer", "true");
            data.put("FetchProductDataFromCart", "true");
            data.put("id", arrayList.get(position).getProductID());
            // The server expects the JSON object as text, Base64-encoded under the single key
            // "request". If a put fails, the exception is only printed and the request is still
            // sent with whatever was added.
            jsonObject.put("request", new Base64Encode(String.valueOf(data)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://grocery-shop.example/api/Products.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                try {
                    // countData must arrive as a JSON integer; any other type makes the cast throw
                    // ClassCastException, which this catch does not handle. A count of zero or
                    // less opens nothing.
                    int count=(int) response.get("countData");
                    if (count>0){
                        JSONArray jsonArray=response.getJSONArray("response");
                        // One details activity is started for each returned record. A missing key
                        // stops the loop with a JSONException, and any activities already started
                        // stay open.
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject jsonObject=jsonArray.getJSONObject(j);
                            context.startActivity(new Intent(context, ShowProductDetailsActivity.class)
                                    .putExtra("productID",jsonObject.getString("id"))
                                    .putExtra("productImage",jsonObject.getString("ProductImageUrl"))
                                    .putExtra("productDiscription",jsonObject.getString("ProductDiscription"))
                                    .putExtra("productName",jsonObject.getString("ProductName"))
                                    .putExtra("productPrice",jsonObject.getString("ProductPrice"))
                                    .putExtra("productQuantity",jsonObject.getString("ProductQuantity"))
                                    .putExtra("productUnit",jsonObject.getString("ProductUnit"))
                                    .putExtra("productCategory",jsonObject.getString("ProductCategory"))
                            );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Deletes the cart row on the server by the entry's own id, which is not the product id that
     * RedirectToProductDetails sends.
     */
    private void RemoveProductFromCart(int position) {
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://grocery-shop.example/api/Carts.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // Only the exact body "success" counts; any other reply just stops the queue and
                // leaves the list and screen unchanged.
                if(response.equals("success")){
                    Toast.makeText(context, "Remove From Cart", Toast.LENGTH_SHORT).show();
                    // The row is removed locally first. Then MainActivity is started with
                    // getIntent=Cart, and the current Activity is finished with no transition
                    // animation.
                    arrayList.remove(position);
                    notifyItemRemoved(position);
                    context.startActivity(new Intent(context, MainActivity.class)
                    .putExtra("getIntent","Cart"));
                    ((Activity)context).finish();
                    ((Activity)context).overridePendingTransition(0,0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so these values go out as
                // form-encoded fields rather than the Base64 JSON used for the lookup.
                Map<String,String> map=new HashMap<>();
                map.put("InfoddMarketServer","true");
                map.put("RemoveProductFromCart","true");
                map.put("ProductID",arrayList.get(position).getId());
                return map;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
