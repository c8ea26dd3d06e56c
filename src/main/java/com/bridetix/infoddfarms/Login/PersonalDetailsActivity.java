/*
 * Registers a new user. It collects name, email, city and address, then posts them with the mobile
 * number and device token from the launching intent to the login endpoint. On a non-empty reply it
 * stores the returned profile in the "LoginDetails" preferences and opens MainActivity. The submit
 * click validates the four fields before RegisterUser builds the Base64-wrapped request. The
 * Volley listener then writes the preferences on the main thread and finishes this activity.
 */
package com.bridetix.infoddfarms.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a new user's details after OTP verification, registers the user and logs them in.
 */
public class PersonalDetailsActivity extends AppCompatActivity {

    EditText editUsername, editEmail, editCity, editAddress;
    SharedPreferences preferences;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        editUsername = findViewById(R.id.PersonalDetailsUsername);
        editEmail = findViewById(R.id.PersonalDetailsEmail);
        editCity = findViewById(R.id.PersonalDetailsCity);
        editAddress = findViewById(R.id.PersonalDetailsAddress);
        // "LoginDetails" is the preference file the profile and the isLogin flag are written to
        // after a successful registration.
        preferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        queue = Volley.newRequestQueue(this);

        findViewById(R.id.PersonalDetailsbtnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and the first empty one gets focus and the
                // error, so a tap flags one field at most; with email and city both blank only
                // email is marked and nothing is sent.
                for (EditText editText : new EditText[]{editUsername, editEmail, editCity, editAddress}) {
                    if (TextUtils.isEmpty(editText.getText())) {
                        editText.requestFocus();
                        editText.setError("Required Field");
                        return;
                    }
                }
                RegisterUser();
            }
        });
    }

    private void RegisterUser() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("RegisterNewUser", "true");
            // Mobile number and device token are not typed here but passed in as intent extras;
            // JSONObject.put with a null value drops the key instead of storing null.
            jsonRequestData.put("MobileNumber", getIntent().getStringExtra("MobileNumber"));
            jsonRequestData.put("DeviceToken", getIntent().getStringExtra("DeviceToken"));
            jsonRequestData.put("Username", editUsername.getText().toString());
            jsonRequestData.put("Email", editEmail.getText().toString());
            jsonRequestData.put("City", editCity.getText().toString());
            jsonRequestData.put("Address", editAddress.getText().toString());
            // The whole request object is turned into JSON text and Base64-encoded without line
            // breaks, and the server reads it from the single "request" key.
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://market.example/Server/Login.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A positive countData means the server returned the user; only the first
                    // element of "response" is read.
                    if ((int) response.get("countData") > 0) {
                        JSONObject user = response.getJSONArray("response").getJSONObject(0);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Username", user.getString("Username"));
                        // The server's "id" becomes the UserKey other screens identify the user
                        // by.
                        editor.putString("UserKey", user.getString("id"));
                        // Device token and mobile number are saved from the intent, not from the
                        // reply.
                        editor.putString("DeviceToken", getIntent().getStringExtra("DeviceToken"));
                        editor.putString("MobileNumber", getIntent().getStringExtra("MobileNumber"));
                        editor.putString("City", user.getString("City"));
                        editor.putString("Address", user.getString("Address"));
                        editor.putString("CustomerID", user.getString("CustomerID"));
                        editor.putString("Email", user.getString("Email"));
                        editor.putBoolean("isLogin", true);
                        // apply writes in the background; the isLogin flag set just above marks
                        // the user as logged in.
                        editor.apply();
                        startActivity(new Intent(PersonalDetailsActivity.this, MainActivity.class));
                        // Finishing removes this screen from the back stack, so Back from
                        // MainActivity does not return to registration.
                        finish();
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
