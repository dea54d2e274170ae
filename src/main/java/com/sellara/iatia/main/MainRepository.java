/*
 * Single entry point the rest of the app uses for the account and affirmation web calls. Each
 * method passes its arguments to a RemoteMainRepository built around the Retrofit service and
 * returns that repository's Observable unchanged. Nothing is cached, mapped or retried here, so
 * subscribing is what starts the request. All callers share one instance, and the service is fixed
 * by whichever caller reaches getInstance first.
 */
package com.sellara.iatia.main;

import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.UserUpgradeInfo;

import io.reactivex.Observable;

import java.util.HashMap;

public class MainRepository implements MainRepositoryDataSource{

    /**
     * Lazily created on the first getInstance call and kept for the rest of the process.
     */
    private  static MainRepository INSTANCE = null;

    private final MainRepositoryDataSource remoteRepository;

    /**
     * Only the first call uses mainService; later calls return the existing instance and ignore
     * the argument, so a different service passed afterwards has no effect.
     */
    public static MainRepository getInstance(MainServices mainService) {
        if (INSTANCE == null){
            INSTANCE = new MainRepository(mainService);
            return INSTANCE;
        }else {
            return INSTANCE;
        }

    }

    /**
     * Private so that instances come only from getInstance; the remote layer is built once here
     * and held for the instance's lifetime.
     */
    private MainRepository(MainServices mainService){
        this.remoteRepository = new RemoteMainRepository(mainService);
    }




    @Override
    public Observable<ResponseHandle>  signupApi(String contentType, HashMap<String, String> hashMap) {
        return remoteRepository.signupApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> forgetApi(String contentType, HashMap<String, String> hashMap) {
        return remoteRepository.forgetApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> loginApi(String contentType, HashMap<String, String> hashMap) {
        return remoteRepository.loginApi(contentType, hashMap);
    }

    @Override
    public Observable<AffirmationResponseHandle> affirmationLibraryApi() {
        return  remoteRepository.affirmationLibraryApi();
    }

    @Override
    public Observable<ResponseHandle> levelUpgradeApi(String contentType, HashMap<String, String> params) {
        return remoteRepository.levelUpgradeApi(contentType, params);
    }

    @Override
    public Observable<UserUpgradeInfo> checkUserUpgradeApi(String contentType, HashMap<String, String>params) {
        return  remoteRepository.checkUserUpgradeApi(contentType, params);
    }


}
