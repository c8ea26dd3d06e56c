/*
 * Notifies either every admin or a single device through Firebase Cloud Messaging. SendToAdmin
 * posts an encoded request to the backend, reads the admins' device tokens from the reply, fetches
 * one access token and sends one push per admin. SendNotificationToUser skips the lookup and
 * pushes to the token given to the four-argument constructor. Both paths cast the context to
 * Activity, so the context must be an Activity.
 */
package com.bridetix.infoddfarms.FCMServer;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bridetix.infoddfarms.HelperClass.Base64Encode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNotificationAdmin {
    Context context;
    String title, message, deviceToken;

    public SendNotificationAdmin(Context context, String title, String message, String deviceToken) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.deviceToken = deviceToken;
    }

    /**
     * Leaves deviceToken null, so an object built with this constructor is meant for SendToAdmin.
     */
    public SendNotificationAdmin(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void SendToAdmin(){
        RequestQueue requestQueue = Volley.newRequestQueue(context);


        JSONObject postData = new JSONObject();
        JSONObject requestData = new JSONObject();

        try {
            requestData.put("InfoddMarketServer", "true");
            requestData.put("FetchAdminsOfInfoddMarket", "true");
            // The flag object {"InfoddMarketServer":"true","FetchAdminsOfInfoddMarket":"true"} is
            // serialized, passed through Base64Encode and sent under the request key.
            postData.put("request", new Base64Encode(String.valueOf(requestData)).encode());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://grocery-backend.example/Server/AdminLogin.php", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                try {
                    FCMGetAccessToken fcmGetAccessToken = new FCMGetAccessToken(context);
                    Thread fcmAcessTokenThread = new Thread(fcmGetAccessToken);
                    fcmAcessTokenThread.start();
                    // The reply must hold countData as an integer and, when that count is above
                    // zero, a response array whose entries each carry DeviceToken. With a count of
                    // 0 the token thread still runs, but nothing waits on it and no push is sent.
                    int count = (int) response.get("countData");
                    if (count > 0) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject adminData = jsonArray.getJSONObject(i);
                            String adminDeviceToken = adminData.getString("DeviceToken");

                            // The first getAccessTokenCode call blocks the thread delivering this
                            // response until the token fetch ends. Later iterations return the
                            // same token at once because finish is already set, so all admins
                            // share one token.
                            FCMNotificationSendHttpV1 fcmNotificationSendHttpV1 = new FCMNotificationSendHttpV1(adminDeviceToken, title, message, context, (Activity) context, fcmGetAccessToken.getAccessTokenCode());
                            fcmNotificationSendHttpV1.PushNotifications();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    public void SendNotificationToUser(){
        FCMGetAccessToken fcmGetAccessToken = new FCMGetAccessToken(context);
        Thread fcmAcessTokenThread = new Thread(fcmGetAccessToken);
        fcmAcessTokenThread.start();
        // getAccessTokenCode blocks the caller until the background fetch finishes. The push is
        // therefore built only once the token is available, or null if the fetch failed.
        FCMNotificationSendHttpV1 fcmNotificationSendHttpV1 = new FCMNotificationSendHttpV1(deviceToken, title, message, context, (Activity) context, fcmGetAccessToken.getAccessTokenCode());
        fcmNotificationSendHttpV1.PushNotifications();
    }
}
