/*
 * Checks a four-digit code, typed into four boxes, against the code the launching screen passed
 * in, and then sends the user on to the right screen. On start it asks Firebase Messaging for a
 * device token in the background and stores it in DeviceToken, which the submit handler reads
 * later. If the codes match and the user is new, the mobile number and token go to
 * PersonalDetailsActivity. If the user already exists, FetchUsersLoginData saves the returned
 * profile into the "LoginDetails" preferences and calls UpdateUserDeviceToken, whose "success"
 * reply opens MainActivity. Both requests use the one Volley queue created in onCreate.
 */
package com.bridetix.infoddfarms.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.R;
import com.sanojpunchihewa.glowbutton.GlowButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity {

    /**
     * The four single-character boxes, read in order 1 to 4 to build the entered code.
     */
    EditText editOTP1, editOTP2, editOTP3, editOTP4;
    GlowButton btnSubmit;
    SharedPreferences preferences;
    TextView showMobile;
    RequestQueue queue;
    /**
     * Starts empty and is filled only when the token task finishes, so a submit before then sends
     * and stores an empty token.
     */
    String DeviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otpactivity);
        // Must run after setContentView, since findViewById only finds views once the layout is
        // inflated; otherwise showMobile would still be null on the next lines.
        initIDS();
        preferences = getSharedPreferences("LoginDetails", MODE_PRIVATE);
        showMobile.setText("OTP has been send to " + getIntent().getStringExtra("MobileNumber"));
        // Created here, before any click can happen, because both network methods add to this
        // queue.
        queue = Volley.newRequestQueue(this);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {

                        // On failure the token stays empty, and the flow still goes on with that
                        // empty value instead of being blocked.
                        if (task.isSuccessful()) {
                            DeviceToken = task.getResult();
                        } else {
                            Log.d("DeviceTokenError", task.getException().toString());
                            DeviceToken = "";
                            Toast.makeText(VerifyOTPActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Boxes holding "1", "2", "3", "4" join to "1234", which is then compared exactly,
                // with String.equals, to the "sendOTP" extra.
                String enteredOTP = editOTP1.getText().toString() + editOTP2.getText().toString() + editOTP3.getText().toString() + editOTP4.getText().toString();

                // All four boxes must be non-empty; otherwise the code is not compared at all and
                // the user is asked to enter it.
                if (!TextUtils.isEmpty(editOTP1.getText()) && !TextUtils.isEmpty(editOTP2.getText()) && !TextUtils.isEmpty(editOTP3.getText()) && !TextUtils.isEmpty(editOTP4.getText())) {

                    if (!getIntent().getStringExtra("sendOTP").equals(enteredOTP)) {
                        Toast.makeText(VerifyOTPActivity.this, "Enter Valid OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VerifyOTPActivity.this, "OTP Verified", Toast.LENGTH_SHORT).show();

                        // The "isNewUser" extra defaults to false, so a missing flag takes the
                        // existing-user path.
                        if (getIntent().getBooleanExtra("isNewUser", false)) {
                            Intent intent = new Intent(VerifyOTPActivity.this, PersonalDetailsActivity.class);
                            intent.putExtra("MobileNumber", getIntent().getStringExtra("MobileNumber"));
                            intent.putExtra("DeviceToken", DeviceToken);
                            startActivity(intent);
                            // finish removes this screen so Back does not return to code entry.
                            finish();
                        } else {
                            FetchUsersLoginData();
                        }
                    }

                } else {
                    Toast.makeText(VerifyOTPActivity.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Chains focus 1→2→3; the fourth box has no listener, so focus stays there after the last
        // digit.
        EditChangeListner(editOTP1, editOTP2);
        EditChangeListner(editOTP2, editOTP3);
        EditChangeListner(editOTP3, editOTP4);

    }

    /**
     * Posts a JSON body whose only field, "request", holds the Base64 form of the inner JSON, then
     * saves the matched user's profile when the server reports one or more matches.
     */
    private void FetchUsersLoginData() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonRequestData = new JSONObject();
        try {
            jsonRequestData.put("InfoddMarketServer", "true");
            jsonRequestData.put("CheckLoginInfo", "true");
            jsonRequestData.put("MobileNumber", getIntent().getStringExtra("MobileNumber"));
            // The inner object is turned to text with String.valueOf before encoding, so the
            // server receives the Base64 of its JSON text.
            jsonObject.put("request", new Base64Encode(String.valueOf(jsonRequestData)).encode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://market.example/Server/Login.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A count of zero or less does nothing at all, so the user stays on this
                    // screen with no message.
                    if ((int) response.get("countData") > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Each row overwrites the same preference keys, so with several rows the
                        // last one's values remain, and a device-token update is sent for every
                        // row.
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("Username", jsonObject.getString("Username"));
                            editor.putString("UserKey", jsonObject.getString("id"));
                            // Stores whatever token is known at response time, which may be the
                            // empty string.
                            editor.putString("DeviceToken", DeviceToken);
                            editor.putString("MobileNumber", getIntent().getStringExtra("MobileNumber"));
                            editor.putString("City", jsonObject.getString("City"));
                            editor.putString("Address", jsonObject.getString("Address"));
                            editor.putString("CustomerID", jsonObject.getString("CustomerID"));
                            editor.putString("Email", jsonObject.getString("Email"));
                            // isLogin is set together with the profile fields in a single edit
                            // that is committed by apply.
                            editor.putBoolean("isLogin", true);
                            editor.apply();
                            // Uses the "Mobile" field from the server row, not the number typed on
                            // the earlier screen.
                            UpdateUserDeviceToken(jsonObject.getString("Mobile"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(VerifyOTPActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);

    }

    /**
     * Sends form fields rather than JSON, and moves to MainActivity only when the body is exactly
     * "success"; any other reply leaves the user here.
     */
    private void UpdateUserDeviceToken(String MobileNumber) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://market.example/Server/Login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("success")) {
                    Intent intent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LoginError", String.valueOf(error.getMessage()));
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("InfoddMarketServer", "true");
                params.put("UpdateUserDeviceToken", "true");
                params.put("MobileNumber", MobileNumber);
                // getParams runs when Volley builds the request, so this reads DeviceToken as it
                // is at that moment.
                params.put("DeviceToken", DeviceToken);

                return params;
            }
        };

        queue.add(stringRequest);

    }

    // Moves focus to the next OTP box whenever the current one changes.
    private void EditChangeListner(final EditText editText1, final EditText editText2) {

        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any change, including deletions, so clearing a box also moves focus
                // forward.
                editText2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initIDS() {
        btnSubmit = findViewById(R.id.VerifyOTPActivitybtnSubmit);
        editOTP1 = findViewById(R.id.editOTP1);
        editOTP2 = findViewById(R.id.editOTP2);
        editOTP3 = findViewById(R.id.editOTP3);
        editOTP4 = findViewById(R.id.editOTP4);
        showMobile = findViewById(R.id.VerifyOTPActivityShowMobile);
    }
}
