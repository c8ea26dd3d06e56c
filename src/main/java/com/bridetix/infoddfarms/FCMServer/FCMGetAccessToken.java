/*
 * Loads a service account from the raw resource named serviceaccount and exchanges it for an
 * access token scoped to Firebase Cloud Messaging. run is meant to execute on a worker thread,
 * while getAccessTokenCode blocks its caller until run has finished. The two share the token
 * through BEARERTOKEN and the volatile finish flag.
 */
package com.bridetix.infoddfarms.FCMServer;

import android.content.Context;
import android.util.Log;

import com.google.auth.oauth2.GoogleCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FCMGetAccessToken implements Runnable {

    private static final String[] SCOPES = {"https://www.googleapis.com/auth/firebase.messaging"};

    Context context;
    String BEARERTOKEN;
    private volatile  boolean finish;

    public FCMGetAccessToken(Context context) {
        this.context = context;
    }

    public void run() {
        try (InputStream stream = context.getResources().openRawResource(context.getResources().getIdentifier("serviceaccount","raw",context.getPackageName()))) {
            GoogleCredentials googleCredentials = GoogleCredentials.fromStream(stream)
                    .createScoped(Arrays.asList(SCOPES));
            String fmctoken = googleCredentials.refreshAccessToken().getTokenValue();
            Log.d("BEARERTOKEN","beaerertoken received");
            BEARERTOKEN = fmctoken;
        } catch (IOException e) {
            Log.d("BEARERTOKEN","In error statement"+e.getMessage());
            e.printStackTrace();
        }

        // On an IOException the token stays null, but finish is still set and notify still runs. A
        // waiting caller is therefore released and receives null.
        finish = true;
        synchronized (this){
            notify();
        }

    }

    public String getAccessTokenCode(){

        synchronized (this){
            try{
                if(!finish){
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return BEARERTOKEN;
    }
}
