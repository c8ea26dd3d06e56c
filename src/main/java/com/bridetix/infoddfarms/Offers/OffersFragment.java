/*
 * Loads the offer products from the server when the view is created and shows them in a vertical
 * list through OffersRecyclerAdapter. onCreateView creates the request queue and the list before
 * FetchOffersData runs, because the response handler fills that list and attaches the adapter.
 * onDestroyView stops the same queue.
 */
package com.bridetix.infoddfarms.Offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.Offers.Adapter.OffersRecyclerAdapter;
import com.bridetix.infoddfarms.Offers.Model.OffersModel;
import com.bridetix.infoddfarms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<OffersModel> arrayList;
    RequestQueue queue;

    public OffersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        initIDS(view);
        queue = Volley.newRequestQueue(getContext());
        arrayList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.OffersFragmentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must run after queue, arrayList and recyclerView are set, because the request and its
        // response handler use all three.
        FetchOffersData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is created in onCreateView, so it exists here for every view that was created.
        queue.stop();
    }

    private void initIDS(View view) {
    }

    /**
     * The request body is a JSON object whose only key, "request", holds what Base64Encode's
     * encode() returns for the text of the inner JSON with the two flag fields. A JSONException
     * while building it is only logged, and the request is still sent.
     */
    private void FetchOffersData() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();

        try{

            jsonRequestData.put("InfoddMarketServer","true");
            jsonRequestData.put("FetchOffersDataToMainApp","true");

            jsonObject.put("request",new Base64Encode(String.valueOf(jsonRequestData)).encode());

        }catch (JSONException e) { e.printStackTrace(); }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,"https://grocery-shop.example/MarketServer/Offers.php",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Only a positive countData fills the list. With zero, this response leaves
                    // the list and the RecyclerView unchanged and attaches no adapter. A missing
                    // key or a parse failure is only logged.
                    if (((int)response.get("countData") > 0)){

                        JSONArray jsonArray = response.getJSONArray("response");

                        // Clearing first means a repeated fetch replaces the rows instead of
                        // adding to them.
                        arrayList.clear();

                        for (int i = 0;i<jsonArray.length();i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Rows with a nonzero isTrashed are skipped, so the model list can be
                            // shorter than the JSON array.
                            if (jsonObject.getInt("isTrashed")==0){

                                arrayList.add(new OffersModel(
                                        jsonObject.getString("id"),
                                        jsonObject.getString("ProductName"),
                                        jsonObject.getString("ProductQuantity"),
                                        jsonObject.getString("ProductUnit"),
                                        jsonObject.getString("ProductSellingPrice"),
                                        jsonObject.getString("ProductDiscountPrice"),
                                        jsonObject.getString("ProductImageUrl"),
                                        jsonObject.getInt("isTrashed"),
                                        jsonObject.getString("AddedOn"))
                                );

                            }

                        }

                        // Each successful response creates a new adapter over the same list
                        // instance.
                        OffersRecyclerAdapter adapter = new OffersRecyclerAdapter(getContext(),arrayList);
                        recyclerView.setAdapter(adapter);

                    }

                } catch (JSONException e) { e.printStackTrace(); }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a short "Error" toast; the list keeps whatever it showed
                // before.
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
            }

        });

        queue.add(jsonObjectRequest);

    }
}
