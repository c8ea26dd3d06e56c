/*
 * Sends one notification to one device through the Firebase Cloud Messaging HTTP v1 send endpoint.
 * The constructor captures the target device token, title, body and an already obtained bearer
 * token. PushNotifications builds the JSON body, creates a Volley queue on the activity and posts
 * the request with an authorization header. It stops the queue when the response or error callback
 * fires.
 */
package com.bridetix.infoddfarms.FCMServer;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMNotificationSendHttpV1 {

    private final String FirebaseProjectID = "your-firebase-project-id";
    private final String postUrl = "https://fcm.googleapis.com/v1/projects/"+ FirebaseProjectID +"/messages:send";
    String userFcmToken;
    String title;
    String body;
    Context mContext;
    Activity mActivity;
    String Bearer_Token;
    private RequestQueue requestQueue;

    public FCMNotificationSendHttpV1(String userFcmToken, String title, String body, Context mContext, Activity mActivity, String Bearer_Token) {
        this.userFcmToken = userFcmToken;
        this.title = title;
        this.body = body;
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.Bearer_Token = Bearer_Token;
    }

    public void PushNotifications() {
        // A fresh queue is created on each call and stopped in both the success and error
        // callbacks, so the queue's threads end once this request completes.
        requestQueue = Volley.newRequestQueue(mActivity);
        // creating object to send on firebase server
        JSONObject message = new JSONObject();

        try {
            // Builds the v1 payload shape, for example
            // {"message":{"token":"abc","notification":{"title":"Hi","body":"Order placed"}}}.
            JSONObject messageObj = new JSONObject();
            messageObj.put("token", userFcmToken);

            JSONObject notiObj = new JSONObject();
            notiObj.put("title", title);
            notiObj.put("body", body);
            messageObj.put("notification", notiObj);
            //loading data to message

            message.put("message", messageObj);

            //creating jsonObjectRequest
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, message, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    requestQueue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("content-type", "application/json");
                    header.put("authorization", "Bearer " + Bearer_Token);
                    return header;
                }
            };
                requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
