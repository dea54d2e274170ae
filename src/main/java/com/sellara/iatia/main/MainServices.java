/*
 * Retrofit declaration of the app's web-service endpoints. Retrofit generates the implementation,
 * and each method returns an Observable that performs the HTTP call on subscription and emits the
 * Gson-parsed body. The relative paths resolve against the base URL of the Retrofit instance that
 * creates this service. Most methods carry Content-Type both as a fixed @Headers entry and as a
 * caller-supplied @Header argument.
 */
package com.sellara.iatia.main;

import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.UserUpgradeInfo;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MainServices {


    @POST("web-service/signup")
    @Headers({"Content-Type: application/json"})
    Observable<ResponseHandle> signupApi(@Header("Content-Type") String contentType, @Body HashMap<String, String> hashMap);

    @POST("web-service/forgot-password")
    @Headers({"Content-Type: application/json"})
    Observable<ResponseHandle> forgetApi(@Header("Content-Type") String contentType, @Body HashMap<String, String> hashMap);


    @Headers({"Content-Type: application/json"})
    @POST("web-service/login")
    Observable<ResponseHandle> loginApi(@Header("Content-Type") String contentType, @Body HashMap<String, String> hashmap);

    /**
     * Takes no arguments, and its path carries an extra leading segment that the other endpoints
     * lack.
     */
    @GET("janesmith/web-service/get-affirmation")
    @Headers({"Content-Type: application/json"})
    Observable<AffirmationResponseHandle> affirmationLibraryApi();


    @Headers({"Content-Type: application/json"})
    @POST("web-service/upgrade")
    Observable<ResponseHandle> levelUpgradeApi(@Header("Content-Type") String contentType, @Body HashMap<String, String> hashmap);

    @GET("web-service/get-upgrade")
    @Headers({"Content-Type: application/json"})
    Observable<UserUpgradeInfo> checkUserUpgradeApi(@Header("Content-Type") String contentType,@QueryMap HashMap<String, String> params);

}
