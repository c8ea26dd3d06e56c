/*
 * Builds the home screen from three parts: a two-column category grid loaded from the categories
 * endpoint, buttons that each open a fixed activity, and a bottom navigation. The navigation
 * switches between the grid and a frame holding the offers or cart fragment. onCreate queues the
 * category fetch first, so the grid fills whenever the Volley reply reaches the main thread.
 * ShowPart keeps the grid and the frame from showing together. A launch extra "getIntent" equal to
 * "Cart" selects the cart item in code, which runs the same listener.
 */
package com.bridetix.infoddfarms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.Cart.CartFragment;
import com.bridetix.infoddfarms.Cart.OrdersHistoryActivity;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.LuckyDraw.LuckyDrawActivity;
import com.bridetix.infoddfarms.Offers.OffersFragment;
import com.bridetix.infoddfarms.Privacy.PrivacyPolicyActivity;
import com.bridetix.infoddfarms.Privacy.RefundPolicyActivity;
import com.bridetix.infoddfarms.Privacy.TermsandConditionsActivity;
import com.bridetix.infoddfarms.Shop.Adapter.CategoryDataRecyclerAdapter;
import com.bridetix.infoddfarms.Shop.Model.CategoryModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's home: the Shop part (category grid), OffersFragment and CartFragment behind the bottom
 * navigation, and entries to orders, the lucky draw and the policies. Extra "getIntent"="Cart"
 * opens it on the Cart part.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<CategoryModel> arrayList;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.MainActivityCategoryRecyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        arrayList = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        FetchCategoryData();

        OpenOnClick(R.id.MainActivitybtnOrders, OrdersHistoryActivity.class);
        OpenOnClick(R.id.MainActivitybtnLuckyDraw, LuckyDrawActivity.class);
        OpenOnClick(R.id.MainActivitybtnPrivacyPolicy, PrivacyPolicyActivity.class);
        OpenOnClick(R.id.MainActivitybtnRefundPolicy, RefundPolicyActivity.class);
        OpenOnClick(R.id.MainActivitybtnTerms, TermsandConditionsActivity.class);

        BottomNavigationView bottomNavigationView = findViewById(R.id.MainActivityBottomNavigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                ShowPart(item.getItemId());
                return true;
            }
        });
        // This must follow setOnItemSelectedListener, because selecting the item in code calls
        // that listener to show the cart. Comparing from the literal side makes a missing extra
        // simply keep the shop grid.
        if ("Cart".equals(getIntent().getStringExtra("getIntent"))) {
            bottomNavigationView.setSelectedItemId(R.id.MainActivityNavCart);
        }
    }

    /**
     * Each button starts its target with a plain explicit intent carrying no extras, leaving
     * MainActivity on the back stack beneath it.
     */
    private void OpenOnClick(int viewId, final Class<?> activity) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    /**
     * The Shop item shows the grid and hides the frame. Any other item hides the grid, shows the
     * frame and replaces its fragment: a new CartFragment for the Cart item and a new
     * OffersFragment for every other id, even when the same item is picked again.
     */
    private void ShowPart(int itemId) {
        boolean isShop = itemId == R.id.MainActivityNavShop;
        recyclerView.setVisibility(isShop ? View.VISIBLE : View.GONE);
        findViewById(R.id.MainActivityFrame).setVisibility(isShop ? View.GONE : View.VISIBLE);
        if (!isShop) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MainActivityFrame, itemId == R.id.MainActivityNavCart ? new CartFragment() : new OffersFragment())
                    .commit();
        }
    }

    private void FetchCategoryData() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();

        // the server expects the request data Base64-encoded under the "request" key
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("FetchCategoryData", "true");
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/server/Categories.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int countData = (int) response.get("countData");
                    // With no rows nothing changes, so on first load the grid simply keeps no
                    // adapter.
                    if (countData > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Clearing first keeps a repeated reply from appending duplicate
                        // categories.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject category = jsonArray.getJSONObject(i);
                            // isTrashed is read as an int and the rest as strings. A missing key
                            // throws JSONException into the catch below, so setAdapter is skipped
                            // and the grid stays as it was.
                            arrayList.add(new CategoryModel(category.getString("id"), category.getString("Category"),
                                    category.getString("ImageName"), category.getString("ImageUrl"),
                                    category.getInt("isTrashed"), category.getString("TrashedOn"), category.getString("AddedOn")));
                        }
                        // A new adapter is set only after every row is read, over the same list
                        // instance.
                        recyclerView.setAdapter(new CategoryDataRecyclerAdapter(MainActivity.this, arrayList));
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
}
