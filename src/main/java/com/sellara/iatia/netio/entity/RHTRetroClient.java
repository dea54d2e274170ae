/*
 * Builds one shared Retrofit instance over an OkHttp client with a 10 MB disk cache and hands out
 * service proxies from it. A request passes the logging interceptor first, then the offline
 * interceptor. That interceptor allows stale cache entries when there is no network and retries
 * connections that fail with ConnectException. Responses fetched from the network get a 5-second
 * max-age. The constructor assigns the static retrofit field, so getInstance must run before
 * getAPIInterfaceProvider.
 */
package com.sellara.iatia.netio.entity;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sellara.iatia.App;
import com.sellara.iatia.netio.entity.registration.APIInterfaceProviderIMPL;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RHTRetroClient {
    /**
     * Ends with a slash, as Retrofit requires of a base URL, so relative endpoint paths resolve
     * under the content/ segment.
     */
    public static final String BASE_URL = App.BASE_URL + "content/";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size OkHttp evicts the cache down to.
     */
    private static final long cacheSize = 10 * 1024 * 1024; // 10 Mb

    private static RHTRetroClient mInstance = null;
    private static Retrofit retrofit;

    private static Interceptor offlineInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Log.d("rht", "offline interceptor: called.");
                Request request = chain.request();

                if (!App.hasNetwork()) {
                    CacheControl cacheControl = new CacheControl.Builder().maxStale(7, TimeUnit.DAYS).build();
                    request = request.newBuilder().removeHeader("Pragma")
                            .removeHeader("Cache-Control").cacheControl(cacheControl).build();
                }

                Response response = null;
                ConnectException lastError = null;

                // Retry failed connections up to 5 times, waiting 2 seconds between attempts
                int tryCount = 0;
                // tryCount rises only on a ConnectException, so at most five attempts are made.
                // After the fifth failure tryCount is 5 and the loop stops, having slept 2 seconds
                // after each failure, 10 seconds in all. Any other IOException from proceed()
                // propagates at once.
                do {
                    try {
                        response = chain.proceed(request);
                    } catch (ConnectException ex) {
                        lastError = ex;
                        tryCount++;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ie) {}
                    }
                } while (response == null && tryCount < 5);

                // Reached only when all five attempts failed, so lastError holds the last
                // ConnectException.
                if (response == null) {
                    throw lastError;
                }

                return response;
            }
        };
    }

    private static Interceptor networkInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Log.d("rht", "network interceptor: called.");
                Response response = chain.proceed(chain.request());
                // Replaces the server's caching headers with max-age=5. Stored responses count as
                // fresh for five seconds, and offline they stay usable for up to seven more days
                // through max-stale.
                CacheControl cacheControl = new CacheControl.Builder().maxAge(5, TimeUnit.SECONDS).build();

                return response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl.toString()).build();
            }
        };
    }

    private static HttpLoggingInterceptor httpLoggingInterceptor() {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                // Log output is discarded
            }
        });
        // BODY level hands request and response lines, headers and bodies to log(), which drops
        // them.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return interceptor;
    }

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_PRAGMA = "Pragma";

    private RHTRetroClient() {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
        final Gson gson = new GsonBuilder().setLenient().create();


        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // The cache lives under the app's cache directory, so App.getAppContext() must already
        // return a context when the first instance is built.
        final Cache cache = new Cache(new File(App.getAppContext().getCacheDir(), "soundbites"), cacheSize);

        // Application interceptors run in the order added, so logging sees the request before the
        // offline rewrite, which also retries failed connections (a network interceptor may call
        // proceed() only once). The network interceptor runs only when the request reaches the
        // network, never on a cache hit.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().cache(cache)
                    .addInterceptor(httpLoggingInterceptor())
                    .addNetworkInterceptor(networkInterceptor())
                    .addInterceptor(offlineInterceptor()).build();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two clients.
     */
    public static synchronized RHTRetroClient getInstance() {
        if(mInstance == null) {
            mInstance = new RHTRetroClient();
        }
        return mInstance;
    }

    /**
     * Each call creates a new proxy, and all proxies share the one client and cache.
     */
    public APIInterfaceProviderIMPL getAPIInterfaceProvider() {
        return retrofit.create(APIInterfaceProviderIMPL.class);
    }
}
