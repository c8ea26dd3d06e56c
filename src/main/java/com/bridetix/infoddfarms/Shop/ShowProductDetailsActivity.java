/*
 * Shows one product passed in by Intent extras and lets the user change the amount, add it to the
 * cart, mark it as a favorite, post or delete a review and place an order. The product fields, the
 * working quantity (Quantity) and the price values (PricePerQuantity, TotalPrice) are shared
 * state: setDefaultUnit seeds them, the plus and minus buttons change them, and the cart and order
 * requests read them. Every server call goes through one Volley queue as a POST. Reads send a JSON
 * body whose "request" key holds the query encoded by Base64Encode, while writes send form
 * parameters and check for a plain "success" reply. Buying passes a minimum-amount check, then a
 * payment-mode choice, then a summary sheet, then the order request and the success screen.
 */
package com.bridetix.infoddfarms.Shop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.HelperClass.DateTimeClass;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.Payment.Interface.PhonePeApiInterface;
import com.bridetix.infoddfarms.Payment.Model.DataModel;
import com.bridetix.infoddfarms.Payment.PaymentSuccessActivity;
import com.bridetix.infoddfarms.R;
import com.bridetix.infoddfarms.Shop.Adapter.HorizontalProductListRecyclerAdapter;
import com.bridetix.infoddfarms.Shop.Adapter.ReviewsRecyclerAdapter;
import com.bridetix.infoddfarms.Shop.Model.ProductsModel;
import com.bridetix.infoddfarms.Shop.Model.ReviewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every server callback runs on the main thread and writes straight into the views and fields
 * declared below, so a late reply can change state that the user has already edited.
 */
public class ShowProductDetailsActivity extends AppCompatActivity {

    AppCompatButton btnBuyProduct,btnComment;
    ImageView productImage,btnFavoriteImage,btnPlusQuantity,btnMinusQuantity;
    TextView productTitle,productData,productDisription,totalQuantity,btnAddCart1;
    RecyclerView recyclerViewComments,recyclerViewSimilarProducts;
    MaterialCardView yourReviewBox,btnAddCart2;
    ArrayList<ReviewsModel> arrayListReviews;
    ArrayList<ProductsModel> arrayListSimilarProduct;
    RequestQueue queue;
    EditText commentBox;
    SharedPreferences preferences;
    RadioGroup radioGroupPaymentMode;

    /**
     * Raw product values from the launching Intent, kept as strings. pQuantity and pPrice must
     * parse as numbers in setDefaultUnit, and pID and pCategory key most server requests.
     */
    String
            imageUrl,
            pTitle,
            pDisc,
            pQuantity,
            pUnit,
            pPrice,
            pID,
            pCategory;


    /**
     * Working amount in the product's own unit, except for "kilo", where it counts grams and moves
     * in steps of 250.
     */
    int  Quantity = 0;
    /**
     * Compared with TotalPrice when Buy is pressed; below this value a prompt to shop more appears
     * instead of checkout.
     */
    private static final int MINIMUM_PURCHASE_AMOUNT = 200;
    /**
     * PricePerQuantity is the price of one Quantity step, fixed once in setDefaultUnit, and
     * TotalPrice is recomputed as Quantity times it after each quantity or cart click.
     */
    double
            TotalPrice = 0,
            PricePerQuantity = 0;

    /**
     * Holds the server's answer about whether this product is in the user's favorites. It stays
     * false until checkFavotitesData replies, so a tap on the heart before then sends an add
     * request.
     */
    boolean isFavotiteDataExists = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product_details);
        // Views must be bound right after setContentView, because setDefaultUnit and the listeners
        // below use them directly.
        initIDS();

        // One queue serves every request from this screen, and onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        // Holds the logged-in user's values, such as UserKey, MobileNumber, Username, CustomerID
        // and Address, which the request parameters read later.
        preferences = getSharedPreferences("LoginDetails",MODE_PRIVATE);

        arrayListReviews = new ArrayList<>();
        arrayListSimilarProduct = new ArrayList<>();


        // Setting Intent Data
        setIntentData();

        // Setting Glide Data
        Glide.with(this).load(imageUrl).into(productImage);
        productDisription.setText(pDisc);
        productTitle.setText(pTitle);
        // Shows pack size and price together; for example quantity "500", unit "gram" and price
        // "60" show as "500 gram/ ₹60".
        productData.setText(pQuantity+" "+pUnit+"/ ₹"+pPrice);

        recyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        // Must run after setIntentData, since it parses pPrice and pQuantity and branches on
        // pUnit; a missing extra makes those calls throw.
        setDefaultUnit();
        // These three requests run at the same time and fill their parts of the screen whenever
        // each reply arrives.
        FetchReviewsData();
        checkFavotitesData();
        FetchSimilarProductsData();

        // Deletes the current user's review of this product, then reloads the review list when the
        // server confirms.
        findViewById(R.id.ShowProductDetailsbtnDeleteReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteReview();
            }
        });


        if (Quantity > 999 && pUnit.equals("gram") || pUnit.equals("kilo")){
            double q = Quantity/1000.0;
            totalQuantity.setText(q+" kg");
        }


        // Toggle the product in the favorite list
        btnFavoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between removing and adding from the last favorite state the server
                // reported, not from the icon shown.
                if (isFavotiteDataExists){
                    RemoveProductFromFavoriteList();
                }else {
                    AddProductToFavoriteList();
                }
            }
        });


        // Post the comment, or flag the empty comment box
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty comment is stopped here, so AddProductComments only ever sends
                // non-empty text.
                if (commentBox.getText().toString().equals("")){
                    commentBox.requestFocus();
                    commentBox.setError("Required Field");

                }else {
                    AddProductComments();
                }
            }
        });

        // this method is to add product to cart
        btnAddCart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Recomputes the total from the current amount before sending, so the cart
                    // gets the price the user sees; for example 7 pieces at 20 gives 140.0.
                    TotalPrice = Quantity * PricePerQuantity;
                    AddProductToCart(TotalPrice);
            }
        });
        btnAddCart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TotalPrice = Quantity * PricePerQuantity;
                AddProductToCart(TotalPrice);
            }
        });


        btnBuyProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TotalPrice here is the value left by setDefaultUnit or by the last quantity or
                // cart click.
                if (TotalPrice < MINIMUM_PURCHASE_AMOUNT) {
                    ShowMoreCash();
                } else {
                    // Both payment modes open the same summary sheet with zero shipping and
                    // service charges; only the online flag differs.
                    if (radioGroupPaymentMode.getCheckedRadioButtonId() == R.id.RadioButtonPaymentModeCOD) {
                        DeliveryBottomSheet("Cash On Delivery", 0, 0, false);
                    } else if (radioGroupPaymentMode.getCheckedRadioButtonId() == R.id.RadioButtonPaymentModeOnline){
                        DeliveryBottomSheet("Online Payment", 0, 0, true);
                    } else {
                        Toast.makeText(ShowProductDetailsActivity.this, "Select Payment Method", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



        btnMinusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Each unit lowers the amount by its own step. A unit matched by no branch
                    // leaves Quantity as it is.
                    if (pUnit.equals("kilo")) {

                        // Going below one 250 g step is refused. For example, 500 falls to 250 and
                        // shows "250 gram", and a further tap only hides the minus button.
                        if (Quantity > 250) {
                            Quantity = Quantity - 250;
                            // Amounts of 1000 g or more are shown in kilograms, so 1250 shows as
                            // "1.25 kg".
                            if (Quantity > 999) {
                                double d = Quantity / 1000.0;
                                totalQuantity.setText(d + " kg");

                            } else {
                                totalQuantity.setText(Quantity + " gram");

                            }
                        } else {
                            // The button is hidden rather than disabled; the plus handler shows it
                            // again.
                            btnMinusQuantity.setVisibility(View.INVISIBLE);
                        }
                    } else if (pUnit.equals("piece")) {
                        // Count-based units stop at 1, so the amount never reaches zero through
                        // this button.
                        if (Quantity > 1){
                            Quantity = Quantity -1;
                            totalQuantity.setText(Quantity +" piece");
                        }else {
                            btnMinusQuantity.setVisibility(View.INVISIBLE);

                        }

                    }
                    else if (pUnit.equals("dozen")) {
                        if (Quantity > 1){
                            Quantity = Quantity -1;
                            totalQuantity.setText(Quantity +" Dozen");
                        }else {
                            btnMinusQuantity.setVisibility(View.INVISIBLE);

                        }

                    }
                    else if (pUnit.equals("tray")) {
                        if (Quantity > 1){
                            Quantity = Quantity -1;
                            totalQuantity.setText(Quantity +" Tray");
                        }else {
                            btnMinusQuantity.setVisibility(View.INVISIBLE);

                        }

                    }

                // Runs even when nothing changed, which leaves the total equal to its previous
                // value.
                TotalPrice = Quantity * PricePerQuantity;

            }
        });


        btnPlusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Adds one step in the product's unit. There is no upper limit, so repeated
                    // taps keep raising the amount and total.
                    if (pUnit.equals("kilo")) {
                        // Quantity is in grams here; from 1000, one tap gives 1250, shown as "1.25
                        // kg", and with PricePerQuantity 0.08 the total becomes 100.0.
                        Quantity = Quantity + 250;
                        if (Quantity > 999) {
                            double d = Quantity / 1000.0;
                            totalQuantity.setText(d + " kg");
                        } else {
                            totalQuantity.setText(Quantity + " gram");
                        }

                    } else if (pUnit.equals("piece")) {
                        Quantity = Quantity + 1;
                        totalQuantity.setText(Quantity +" piece");
                    }
                    else if (pUnit.equals("dozen")) {
                        Quantity = Quantity + 1;
                        totalQuantity.setText(Quantity +" Dozen");
                    }
                    else if (pUnit.equals("tray")) {
                        Quantity = Quantity + 1;
                        totalQuantity.setText(Quantity +" Tray");
                    }
                    // Any increase means a decrease is possible again, so the minus button is
                    // shown after every tap.
                    btnMinusQuantity.setVisibility(View.VISIBLE);

                // Keeps TotalPrice in step with the new amount, so Buy uses it without needing
                // another cart click.
                TotalPrice = Quantity * PricePerQuantity;

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further queued requests from this screen are
        // sent after it is destroyed.
        queue.stop();
    }

    /**
     * Asks the user to add more items when the order total is below MINIMUM_PURCHASE_AMOUNT.
     */
    private void ShowMoreCash() {
        Dialog dialog = new Dialog(this);
        // Not cancelable, so one of the two buttons must be used to leave it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payment_more_cash);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.btnShopMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the main screen and closes this one, so Back will not return to
                // this product.
                startActivity(new Intent(ShowProductDetailsActivity.this, MainActivity.class));
                finish();
            }
        });
        dialog.findViewById(R.id.btnShopOkey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends form parameters that name the delete action, the product and the user. Any reply other
     * than "success" is ignored without a message.
     */
    private void DeleteReview() {

        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/server/Reviews.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("success")) {
                            // The refetch finds no review by this user and so shows the comment
                            // box and button again.
                            FetchReviewsData();
                            Toast.makeText(ShowProductDetailsActivity.this, "Review Deleted", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ShowProductDetailsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("DeleteUsersProductReview", "true");
                params.put("ProductID",pID);
                params.put("UserID",preferences.getString("UserKey",""));

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Fetches products in the same category as this one and shows at most four in a horizontal
     * list.
     */
    private void FetchSimilarProductsData() {

        recyclerViewSimilarProducts.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));


        JSONObject  parentObject = new JSONObject();
        JSONObject  childObject = new JSONObject();
        try {
            childObject.put("InfoddMarketServer","true");
            childObject.put("FetchFilterProductData","true");
            childObject.put("Category",pCategory);
            // The query object is encoded and sent under the single key "request", the same
            // wrapping used by the other fetch methods.
            parentObject.put("request",new Base64Encode(String.valueOf(childObject)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://shop-backend.example/server/Products.php",
                parentObject,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The cast to int needs countData to be a JSON number; a numeric string would
                    // throw an uncaught ClassCastException, unlike the String.valueOf parsing used
                    // in the other fetches.
                    int count = (int) response.get("countData");
                    if (count > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Cleared only when there are results, so a zero count leaves the list and
                        // the adapter as they were.
                        arrayListSimilarProduct.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObject = jsonArray.getJSONObject(i);
                            // Keeps entries 0 through 3, so a reply of ten products shows four,
                            // while the loop still walks the whole array.
                            if (i <= 3) {
                                arrayListSimilarProduct.add(new ProductsModel(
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
                        }
                        // A new adapter is set on each successful reply instead of refreshing the
                        // old one.
                        HorizontalProductListRecyclerAdapter adapter = new HorizontalProductListRecyclerAdapter(ShowProductDetailsActivity.this, arrayListSimilarProduct);
                        recyclerViewSimilarProducts.setAdapter(adapter);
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

    /**
     * Posts the typed comment together with the user's stored ID, mobile number and name.
     */
    private void AddProductComments() {
        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/server/Reviews.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("success")){
                            Toast.makeText(ShowProductDetailsActivity.this, "Comment Posted", Toast.LENGTH_SHORT).show();
                            // Hides the input at once; the review refetch that follows then shows
                            // the user's own review box.
                            commentBox.setVisibility(View.GONE);
                            btnComment.setVisibility(View.GONE);
                            FetchReviewsData();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("AddProductCommentData", "true");
                params.put("UserID", preferences.getString("UserKey",""));
                params.put("ProductID", pID);
                params.put("Mobile", preferences.getString("MobileNumber",""));
                params.put("Username", preferences.getString("Username",""));
                // The text is read when Volley builds the request body, not when the button was
                // tapped.
                params.put("Comment", commentBox.getText().toString());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Loads reviews for this product and also sets which parts of the review area show, depending
     * on whether this user already has a review.
     */
    private void FetchReviewsData() {

        JSONObject  parentObject = new JSONObject();
        JSONObject  childObject = new JSONObject();
        try {
            childObject.put("InfoddMarketServer","true");
            childObject.put("FetchReviewsData","true");
            childObject.put("ProductID",pID);
            childObject.put("UserID",preferences.getString("UserKey",""));

            parentObject.put("request",new Base64Encode(String.valueOf(childObject)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://shop-backend.example/server/Reviews.php",
                parentObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Parsing through String.valueOf accepts yourComment as a JSON number
                            // or as a numeric string.
                            int yourComment = Integer.parseInt(String.valueOf(response.get("yourComment")));

                            // A user with a review sees their review box and no comment input, so
                            // there is one review per user from this screen.
                            if (yourComment > 0){
                                yourReviewBox.setVisibility(View.VISIBLE);
                                btnComment.setVisibility(View.GONE);
                                commentBox.setVisibility(View.GONE);
                            }else {
                                yourReviewBox.setVisibility(View.GONE);
                                btnComment.setVisibility(View.VISIBLE);
                                commentBox.setVisibility(View.VISIBLE);

                            }
                            // Any missing key or non-numeric value makes the handler stop, and the
                            // list stays as it was.
                            int count = (int) response.get("countData");

                            if (count > 0){
                                JSONArray jsonArray = response.getJSONArray("response");
                                // The whole list is rebuilt from the reply on each fetch, so a
                                // deleted review disappears after the refetch.
                                arrayListReviews.clear();
                                for (int i=0 ; i<jsonArray.length() ; i++){
                                    JSONObject singleObject = jsonArray.getJSONObject(i);

                                    arrayListReviews.add(new ReviewsModel(
                                            singleObject.getString("id"),
                                            singleObject.getString("Username"),
                                            singleObject.getString("Mobile"),
                                            singleObject.getString("UserID"),
                                            singleObject.getString("Comment"),
                                            singleObject.getString("ProductID"),
                                            singleObject.getString("AddedOn")
                                    ));
                                }
                                ReviewsRecyclerAdapter adapter = new ReviewsRecyclerAdapter(ShowProductDetailsActivity.this,arrayListReviews);
                                recyclerViewComments.setAdapter(adapter);
                            }else {
                                yourReviewBox.setVisibility(View.GONE);
                                btnComment.setVisibility(View.VISIBLE);
                                commentBox.setVisibility(View.VISIBLE);
                                arrayListReviews.clear();
                                recyclerViewComments.setAdapter(new ReviewsRecyclerAdapter(ShowProductDetailsActivity.this,arrayListReviews));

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

    /**
     * Adds the product to the server cart. It sends the passed total as ProductPrice and the
     * current Quantity field as ProductQuantity, and shows the server's reply text when it is not
     * "success".
     */
    private void AddProductToCart(double totalPrice) {
        StringRequest request=new StringRequest(Request.Method.POST,"https://shop-backend.example/server/Carts.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("success")){
                            Toast.makeText(ShowProductDetailsActivity.this, "Added to Cart", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ShowProductDetailsActivity.this,response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ShowProductDetailsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("AddProductToCart", "true");
                params.put("InfoddMarketServer", "true");
                params.put("UserKey", preferences.getString("UserKey",""));
                params.put("MobileNumber", preferences.getString("MobileNumber",""));
                params.put("ImageUrl", imageUrl);
                params.put("ProductName", pTitle);
                params.put("ProductCatgory", pCategory);
                params.put("ProductUnit", pUnit);
                // This is the total for the chosen amount, not the listed pack price in pPrice.
                params.put("ProductPrice", String.valueOf(totalPrice));
                params.put("ProductQuantity", String.valueOf(Quantity));
                params.put("ProductID", pID);
                params.put("ProductDiscription", pDisc);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Adds the product to the user's favorites. It sends the listed pack quantity, price and unit,
     * not the amount chosen on screen.
     */
    private void AddProductToFavoriteList() {
        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/server/Favorites.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("success")){
                            Toast.makeText(ShowProductDetailsActivity.this, "Added To Favorite List", Toast.LENGTH_SHORT).show();
                            // The filled icon is set at once, and the status check that follows
                            // sets isFavotiteDataExists so the next tap removes.
                            btnFavoriteImage.setImageResource(R.drawable.menu_favorite_fill);
                            checkFavotitesData();
                        }else {
                            Toast.makeText(ShowProductDetailsActivity.this,response, Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("AddDataToFavorites", "true");
                params.put("UserKey", preferences.getString("UserKey",""));
                params.put("Mobile", preferences.getString("MobileNumber",""));
                params.put("ProductID", pID);
                params.put("ProductName", pTitle);
                params.put("ProductImageUrl", imageUrl);
                params.put("ProductQuantity", pQuantity);
                params.put("ProductPrice", pPrice);
                params.put("ProductUnit", pUnit);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Removes the product from the user's favorites; only the user and product keys are needed.
     */
    private void RemoveProductFromFavoriteList() {
        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/server/Favorites.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("success")){
                            Toast.makeText(ShowProductDetailsActivity.this, "Remove From Favorite", Toast.LENGTH_SHORT).show();
                            btnFavoriteImage.setImageResource(R.drawable.menu_favorite);
                            checkFavotitesData();
                        }else {
                            Toast.makeText(ShowProductDetailsActivity.this,response, Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("RemoveDataFromFavorites", "true");
                params.put("UserKey", preferences.getString("UserKey",""));
                params.put("Mobile", preferences.getString("MobileNumber",""));
                params.put("ProductID", pID);

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Asks the server whether this user has this product in favorites, and sets both the flag and
     * the heart icon from the answer.
     */
    private void checkFavotitesData() {
        JSONObject parentObject = new JSONObject();
        JSONObject childObject = new JSONObject();
        try {
            childObject.put("InfoddMarketServer", "true");
            childObject.put("CheckFavoritesAvailableData", "true");
            childObject.put("UserKey",preferences.getString("UserKey", ""));
            childObject.put("ProductID", pID);
            parentObject.put("request",new Base64Encode(String.valueOf(childObject)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, "https://shop-backend.example/server/Favorites.php",parentObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // countData is read through String.valueOf, so a number or a numeric
                            // string both work.
                            int countData = Integer.parseInt(String.valueOf(response.get("countData")));

                            // Any positive count counts as a favorite, so duplicate rows on the
                            // server still show as one.
                            if (countData > 0) {
                                isFavotiteDataExists = true;
                                btnFavoriteImage.setImageResource(R.drawable.menu_favorite_fill);
                            } else {
                                isFavotiteDataExists = false;
                                btnFavoriteImage.setImageResource(R.drawable.menu_favorite);
                            }
                        }catch (JSONException e) {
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

    /**
     * Sets the starting amount and the price of one step from the pack values. For "piece",
     * quantity "6" and price "120" give Quantity 6, PricePerQuantity 20.0 and TotalPrice 120.0.
     */
    private void setDefaultUnit() {
        // TotalPrice starts as the full pack price, so Buy works before any quantity change.
        TotalPrice = Double.parseDouble(pPrice);
        if (pUnit.equals("kilo")){
            // For kilo items the amount is kept in grams. Pack "1" at price "80" gives Quantity
            // 1000 and PricePerQuantity 0.08, which makes the plus and minus buttons change the
            // price by 20 per 250 g.
            Quantity = Integer.parseInt(pQuantity)*1000;
            PricePerQuantity = TotalPrice/Quantity;
            totalQuantity.setText(Quantity+" kg");
        }else if (pUnit.equals("piece")){
            Quantity = Integer.parseInt(pQuantity);
            PricePerQuantity = TotalPrice/Quantity;
            totalQuantity.setText(Quantity+" piece");
        }
        else if (pUnit.equals("gram")){
            // Gram items keep their quantity as given. The plus and minus handlers have no "gram"
            // branch, so these amounts do not change there.
            Quantity = Integer.parseInt(pQuantity);
            PricePerQuantity = TotalPrice/Quantity;
            totalQuantity.setText(pQuantity+" gram");
        }
        else if (pUnit.equals("dozen")){
            Quantity = Integer.parseInt(pQuantity);
            PricePerQuantity = TotalPrice/Quantity;
            totalQuantity.setText(pQuantity+" Dozen");
        }
        else if (pUnit.equals("tray")){
            Quantity = Integer.parseInt(pQuantity);
            PricePerQuantity = TotalPrice/Quantity;
            totalQuantity.setText(pQuantity+" Tray");
        }
    }

    /**
     * Opens a bottom-anchored, non-cancelable summary of the order with charges and total, and
     * routes Proceed to the chosen payment path.
     */
    private void DeliveryBottomSheet(String paymentMode, double shippingCharge, double serviceCharge, boolean isOnlinePayment ){
        final Dialog dialog;
        dialog = new Dialog(ShowProductDetailsActivity.this);
        dialog.setContentView(R.layout.bottom_sheet_cashondelivery);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.findViewById(R.id.BottomSheetCashOnDeliverybtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The total is the current TotalPrice plus both charges; Buy passes zero for both, so it
        // equals TotalPrice.
        double
                totalPurchaseAmount = TotalPrice,
                totalAmount = shippingCharge+serviceCharge+totalPurchaseAmount;

        // Rounds to two decimals; for example 100.456 becomes 10045.6, rounds to 10046, and
        // divides back to 100.46.
        totalAmount = (double) Math.round(totalAmount*100)/100;

        ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryItemName)).setText(
               pTitle
        );
        ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryItemPrice)).setText(
                ""+totalAmount
        );
        ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryTitle)).setText(paymentMode);

        // A zero charge is shown as the word "Free" instead of an amount.
        if (shippingCharge == 0){
            ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryAmount)).setText("Free");
        }else {
            ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryAmount)).setText("₹ "+(shippingCharge));
        }
        if (serviceCharge == 0){
            ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryServiceAmount)).setText("Free");
        }else {
            ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryServiceAmount)).setText("₹ "+(serviceCharge));
        }
        ((TextView)dialog.findViewById(R.id.BottomSheetCashOnDeliveryTotalAmount)).setText("₹ "+(totalAmount));



        dialog.findViewById(R.id.BottomSheetCashOnDeliverybtnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Online payment checks the payment status before ordering; cash on delivery
                // closes the sheet and orders at once.
                if (isOnlinePayment){

                    PurchaseProductOnlinePayment();
                }else {

                    dialog.dismiss();
                    PurchaseProductCashOnDelivery();
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds order and transaction IDs, asks the payment API interface for the status of the
     * transaction ID, and places the order only when the reply body reports success.
     */
    private void PurchaseProductOnlinePayment() {

        // Each ID is a prefix, the current millisecond value from DateTimeClass and a random
        // number from 0 to 999, so two calls in the same millisecond can still differ.
        String
                orderID = "ORD"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000),
                txnID = "TXN"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000)
                ;
        PhonePeApiInterface.create().getData(txnID).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, retrofit2.Response<DataModel> response) {
                // A null body, an HTTP error or a false flag all end with the same "Payment not
                // completed" message and no order request.
                if (response.body() != null && response.body().isSuccess()) {
                    PurchaseProductCashOnDelivery(orderID, txnID, "Online Payment");
                } else {
                    Toast.makeText(ShowProductDetailsActivity.this, "Payment not completed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                Toast.makeText(ShowProductDetailsActivity.this, "Payment not completed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cash path: makes fresh IDs in the same format as the online path and places the order with
     * payment mode "Cash On Delivery".
     */
    private void PurchaseProductCashOnDelivery() {
        PurchaseProductCashOnDelivery("ORD"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000),
                "TXN"+new DateTimeClass().getCurrectMillis()+new Random().nextInt(1000), "Cash On Delivery");
    }

    /**
     * Places the order for both payment modes, using the IDs and mode it is given, and blocks the
     * screen with a progress dialog until the server replies.
     */
    private void PurchaseProductCashOnDelivery(String orderID, String txnID, String paymentMode) {
        // The order date is taken when the method is called, while txnTableKey in the parameters
        // is taken later, when the request body is built.
        String
                current_datetime = new DateTimeClass().millisToDate(new DateTimeClass().getCurrectMillis(), "dd-MM-yyyy hh:mm:ss")
                ;

        // Not cancelable, so the user cannot tap Buy again while the request is in flight; every
        // reply path below dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Purchasing");
        progressDialog.setMessage("Do not close the app while purchasing....");
        progressDialog.show();

        StringRequest request=new StringRequest(Request.Method.POST, "https://shop-backend.example/server/Orders.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the success screen opens with the IDs, a status of "Pending"
                        // and the amount as a double, and this screen finishes.
                        if (response.equals("success")){
                            startActivity(new Intent(ShowProductDetailsActivity.this,PaymentSuccessActivity.class)
                                    .putExtra("OrderID",orderID)
                                    .putExtra("TxnID",txnID)
                                    .putExtra("TxnStatus","Pending")
                                    .putExtra("Amount",TotalPrice)
                                    .putExtra("isSuccess",true)
                            );
                            progressDialog.dismiss();
                            finish();
                            Toast.makeText(ShowProductDetailsActivity.this, "Order has been placed successfully", Toast.LENGTH_SHORT).show();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(ShowProductDetailsActivity.this,response, Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ShowProductDetailsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        Log.d("ShowProductDetails",error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // getParams runs when the request is sent, so TotalPrice and Quantity are read at
                // that moment.
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("ProductPurchaseCashOnDelivery", "true");

                params.put("txnTableKey", new DateTimeClass().getCurrectMillis());
                params.put("OrderID", orderID);
                params.put("TxnID", txnID);
                params.put("CustomerID", preferences.getString("CustomerID", ""));
                params.put("UserID", preferences.getString("UserKey", ""));
                params.put("Mobile", preferences.getString("MobileNumber", ""));
                params.put("Address", preferences.getString("Address", ""));
                params.put("PaymentMode", paymentMode);
                // The same TotalPrice is sent as both txnAmount and ProductPrice.
                params.put("txnAmount", String.valueOf(TotalPrice));
                params.put("ProductID", pID);
                params.put("ProductName", pTitle);
                params.put("ProductCategory", pCategory);
                params.put("ProductUnit", pUnit);
                params.put("ProductPrice", String.valueOf(TotalPrice));
                params.put("ProductQuantity", String.valueOf(Quantity));
                params.put("ProductImageUrl", imageUrl);
                params.put("Current_Date",current_datetime);

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Binds the view fields to the layout. It must run after setContentView, or findViewById
     * returns null.
     */
    private void initIDS() {
        btnBuyProduct = findViewById(R.id.ShowProductDetailsbtnBuy);
        productImage = findViewById(R.id.ShowProductDetailsImage);
        btnFavoriteImage = findViewById(R.id.ShowProductDetailsbtnFavorite);
        productTitle = findViewById(R.id.ShowProductDetailsProductName);
        productData = findViewById(R.id.ShowProductDetailsProductData);
        productDisription = findViewById(R.id.ShowProductDetailsproductDiscription);
        btnPlusQuantity = findViewById(R.id.ShowProductDetailsbtnPlusQuantity);
        btnMinusQuantity = findViewById(R.id.ShowProductDetailsbtnMinusQuantity);
        totalQuantity = findViewById(R.id.ShowProductDetailsShowTotalQuantity);
        btnAddCart1 = findViewById(R.id.ShowProductDetailsbtnAddCart1);
        btnAddCart2 = findViewById(R.id.ShowProductDetailsbtnAddCart2);
        yourReviewBox = findViewById(R.id.ProductDetailsYourReviewBox);
        recyclerViewComments = findViewById(R.id.ShowProductDetailsRecyclerView);
        commentBox = findViewById(R.id.ShowProductDetailsCommentBox);
        btnComment = findViewById(R.id.ShowProductDetailsbtnComment);

        radioGroupPaymentMode = findViewById(R.id.RadioGroupPaymentMode);
        recyclerViewSimilarProducts = findViewById(R.id.ShowProductDetailsRecyclerViewSimilarProducts);
    }

    /**
     * Reads the product fields from the launching Intent. getStringExtra gives null for a missing
     * key, and later use of pUnit or pPrice would then throw.
     */
    private void setIntentData() {
        imageUrl = getIntent().getStringExtra("productImage");
        pTitle = getIntent().getStringExtra("productName");
        pDisc = getIntent().getStringExtra("productDiscription");
        pQuantity = getIntent().getStringExtra("productQuantity");
        pUnit = getIntent().getStringExtra("productUnit");
        pPrice = getIntent().getStringExtra("productPrice");
        pID = getIntent().getStringExtra("productID");
        pCategory = getIntent().getStringExtra("productCategory");

    }
}
