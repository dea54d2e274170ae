package com.sellara.iatia;

import android.app.Application;
import android.content.Context;

import com.sellara.iatia.main.MainRepository;
import com.sellara.iatia.main.MainServices;
import com.sellara.iatia.util.CommonUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the app context and builds the client of the app's server.
 */
public class App extends Application {

    /**
     * Base URL of the app's server, ending in '/'. The system property "iatia.server" points it
     * elsewhere (a run or a test against a server on 127.0.0.1); RHTRetroClient adds "content/".
     */
    public static final String BASE_URL = System.getProperty("iatia.server", "https://api.example/");

    private static App app;
    private MainRepository mainRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app.getApplicationContext();
    }

    public static boolean hasNetwork() {
        return CommonUtils.isConnectedToInternet(app);
    }

    public MainRepository getMainRepository() {
        if (mainRepository == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mainRepository = MainRepository.getInstance(retrofit.create(MainServices.class));
        }
        return mainRepository;
    }
}
