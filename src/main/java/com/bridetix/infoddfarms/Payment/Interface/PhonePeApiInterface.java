package com.bridetix.infoddfarms.Payment.Interface;

import com.bridetix.infoddfarms.Payment.Model.DataModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PhonePeApiInterface {
    @GET("check-api")
    Call<DataModel> getData(
            @Query( value = "id") String getId);
}
