/*
 * Shows the products of one category as a vertical list. The category name from the launching
 * intent titles the screen and is sent, Base64-wrapped with the filter flags, to the products
 * endpoint. Each row of a non-empty reply becomes a ProductsModel, and the list gets a new
 * ProductsListRecyclerAdapter once all rows are read. The fetch starts in onCreate and fills the
 * list whenever the reply arrives on the main thread.
 */
package com.bridetix.infoddfarms.Shop;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.Adapter.ProductsListRecyclerAdapter;
import com.bridetix.infoddfarms.Shop.Model.ProductsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the products of the category named by the extra "Category".
 */
public class ViewCategoryProductActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<ProductsModel> arrayList;
    RequestQueue queue;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_category_product);
        // category must be set before FetchCategoryProducts runs, since the request sends it. A
        // missing extra gives an empty title, and the key is dropped from the request.
        category = getIntent().getStringExtra("Category");
        ((TextView) findViewById(R.id.ViewCategoryProductTitle)).setText(category);
        recyclerView = findViewById(R.id.ViewCategoryProductRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        FetchCategoryProducts();
    }

    private void FetchCategoryProducts() {
        JSONObject parentObject = new JSONObject();
        JSONObject childObject = new JSONObject();
        try {
            childObject.put("InfoddMarketServer", "true");
            // The filter flag together with "Category" asks the server for that category's
            // products only.
            childObject.put("FetchFilterProductData", "true");
            childObject.put("Category", category);
            parentObject.put("request", new Base64Encode(String.valueOf(childObject)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://shop-backend.example/server/Products.php",
                parentObject,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply of zero rows leaves the list without an adapter, so the screen stays
                    // empty.
                    int count = (int) response.get("countData");
                    if (count > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObject = jsonArray.getJSONObject(i);
                            // Arguments follow the ProductsModel constructor order, and the key
                            // strings must match the server's exactly, "ProductDiscription"
                            // included; isTrashed is the only int.
                            arrayList.add(new ProductsModel(
                                    singleObject.getString("id"),
                                    singleObject.getString("ProductName"),
                                    singleObject.getString("ProductDiscription"),
                                    singleObject.getString("ProductCategory"),
                                    singleObject.getString("ProductImage"),
                                    singleObject.getString("ProductImageUrl"),
                                    singleObject.getString("ProductQuantity"),
                                    singleObject.getString("ProductPrice"),
                                    singleObject.getString("ProductUnit"),
                                    singleObject.getInt("isTrashed"),
                                    singleObject.getString("TrashedOn"),
                                    singleObject.getString("AddedOn")
                            ));
                        }
                        // Set once after the loop, so a JSONException on any row leaves the list
                        // without an adapter.
                        recyclerView.setAdapter(new ProductsListRecyclerAdapter(ViewCategoryProductActivity.this, arrayList));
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
}
