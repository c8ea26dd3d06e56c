/*
 * Declares a Retrofit client for one GET endpoint, check-api, whose id argument is sent as the
 * "id" query parameter and whose JSON answer Gson maps into a DataModel.
 */
package com.bridetix.infoddfarms.Payment.Interface;

import android.os.Handler;
import android.os.Looper;

import com.bridetix.infoddfarms.Payment.Model.DataModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PhonePeApiInterface {
    @GET("check-api")
    Call<DataModel> getData(
            @Query( value = "id") String getId);

    /**
     * Each call builds a fresh Retrofit instance and proxy, so callers that need it repeatedly
     * should keep the returned object.
     */
    static PhonePeApiInterface create() {
        return new Retrofit.Builder()
                .baseUrl("https://shop-backend.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                // answers are handled on the main thread, where the screens' views live
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(PhonePeApiInterface.class);
    }
}
