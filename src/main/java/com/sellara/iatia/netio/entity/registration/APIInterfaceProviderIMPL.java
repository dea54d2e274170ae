/*
 * Declares the three HTTP calls that RHTRetroClient turns into a service proxy.
 */
package com.sellara.iatia.netio.entity.registration;

import com.sellara.iatia.netio.entity.audios.GetAudioEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIInterfaceProviderIMPL {
    @Headers("Content-Type: application/json")
    @GET("ws/audio.php")
    Call<List<GetAudioEntity>> getAudios();
    /**
     * The leading slash resolves this path from the host root, skipping the content/ segment that
     * getAudios resolves under.
     */
    @Headers("Content-Type: application/json")
    @POST("/web-service/signup")
    Call<RegistrationAPIEntity> registerUser(@Body RegRequest regRequest);
    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
