/*
 * Shows the current lucky draw: the list of participants and three prize items. onCreate sets up
 * the list and a link to the instructions screen, then FetchLuckyDrawData posts a Base64-wrapped
 * JSON request. When the reply's luckyDrawCount is exactly 1, participants from "response" fill
 * the list, prize details from "response2" fill three fixed slots, and the draw panel replaces the
 * no-draw panel. Any other count shows the no-draw panel. Request errors reach an empty handler,
 * so the layout stays as it was inflated.
 */
package com.bridetix.infoddfarms.LuckyDraw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.LuckyDraw.Adapter.LuckyDrawRecyclerAdapter;
import com.bridetix.infoddfarms.LuckyDraw.Model.LuckyDrawParticipantsModel;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyDrawActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Filled only by the response handler and handed to the adapter after parsing finishes.
     */
    ArrayList<LuckyDrawParticipantsModel> arrayListParticipants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        arrayListParticipants = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerViewLuckyDraw);

        // The layout manager is set before the adapter arrives, which happens asynchronously
        // later.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.LuckyDrawHowToParticipate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LuckyDrawActivity.this, LuckyDrawHowToParticipateActivity.class);
                startActivity(intent);
            }
        });

        FetchLuckyDrawData();

    }

    private void FetchLuckyDrawData() {
        // A new queue is built on each call and not kept in a field.
        RequestQueue queue = Volley.newRequestQueue(this);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("FetchLuckyDrawParticipants", "true");
            // The body has one field, "request", holding the Base64 of the inner JSON text.
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://market.example/Server/LuckyDraw.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.d("LuckyDraw", response.toString());
                    // Exactly 1 counts as an available draw; 0, 2 or any other value falls to the
                    // no-draw branch.
                    if (response.getInt("luckyDrawCount") == 1) {
                        findViewById(R.id.LuckyDrawNoDrawAvailable).setVisibility(View.GONE);
                        findViewById(R.id.LuckyDrawAvailable).setVisibility(View.VISIBLE);
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Cleared first so that parsing again does not duplicate entries.
                        arrayListParticipants.clear();
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            // Arguments follow the server keys id, username, userid, luckydrawid,
                            // is_winner, in the order the model's constructor takes them.
                            arrayListParticipants.add(new LuckyDrawParticipantsModel(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("username"),
                                    jsonObject.getString("userid"),
                                    jsonObject.getString("luckydrawid"),
                                    jsonObject.getString("is_winner")
                            ));
                        }

                        JSONArray jsonArray2 = response.getJSONArray("response2");
                        Log.d("LuckyDraw", jsonArray2.toString());
                        // Every entry writes to the same three prize slots, so with several
                        // entries the last one is what shows.
                        for (int a = 0; a < jsonArray2.length(); a++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(a);
                            ((TextView) findViewById(R.id.ProductName)).setText(jsonObject.getString("product_name_1"));
                            ((TextView) findViewById(R.id.ProductAmount)).setText("Worth of ₹" + jsonObject.getString("product_price_1").trim());
                            // Glide loads the image in the background and puts it into the view
                            // when it arrives.
                            Glide.with(LuckyDrawActivity.this).load(jsonObject.getString("product_image_url_1")).into((ImageView) findViewById(R.id.ProductImage));

                            ((TextView) findViewById(R.id.ProductName2)).setText(jsonObject.getString("product_name_2"));
                            ((TextView) findViewById(R.id.ProductAmount2)).setText("Worth of ₹" + jsonObject.getString("product_price_2").trim());
                            Glide.with(LuckyDrawActivity.this).load(jsonObject.getString("product_image_url_2")).into((ImageView) findViewById(R.id.ProductImage2));

                            ((TextView) findViewById(R.id.ProductName3)).setText(jsonObject.getString("product_name_3"));
                            ((TextView) findViewById(R.id.ProductAmount3)).setText("Worth of ₹" + jsonObject.getString("product_price_3").trim());
                            Glide.with(LuckyDrawActivity.this).load(jsonObject.getString("product_image_url_3")).into((ImageView) findViewById(R.id.ProductImage3));

                        }
                        // A new adapter is set only after both arrays parse; a JSONException
                        // earlier leaves the panel switched but the list without an adapter.
                        LuckyDrawRecyclerAdapter adapter = new LuckyDrawRecyclerAdapter(LuckyDrawActivity.this, arrayListParticipants);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Also the path when the draw count is anything other than 1.
                        findViewById(R.id.LuckyDrawNoDrawAvailable).setVisibility(View.VISIBLE);
                        findViewById(R.id.LuckyDrawAvailable).setVisibility(View.GONE);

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
