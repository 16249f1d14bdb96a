package com.dalvetro.ridaexleanback.network;

import com.dalvetro.ridaexleanback.model.Recommendation;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * List of all the api methods associated with network
 * */
public interface Api {

    /**
     * Path is resolved against the base URL set in NetworkFactory.
     */
    @GET("ridaex-cms/api/channel-push.php")
    Call<List<Recommendation>> channelList();



    @GET
    Call<ResponseBody> yahooWeather(@Url() String query);
}
