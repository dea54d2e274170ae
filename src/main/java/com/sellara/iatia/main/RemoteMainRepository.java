/*
 * Remote data source that forwards each MainRepositoryDataSource call directly to the
 * Retrofit-generated MainServices. The arguments pass through unchanged, and the Observable
 * returned is the one Retrofit built. It adds no threading, error handling or transformation, so
 * callers choose schedulers and handle errors themselves. It is package-private, so code outside
 * this package reaches it only through MainRepository.
 */
package com.sellara.iatia.main;

import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.UserUpgradeInfo;

import io.reactivex.Observable;

import java.util.HashMap;

class RemoteMainRepository implements MainRepositoryDataSource{

    /**
     * Retrofit-generated service passed in by MainRepository; every method here calls it.
     */
    private final MainServices mainService;

    public RemoteMainRepository(MainServices mainService) {
        this.mainService = mainService;
    }

    @Override
    public Observable<ResponseHandle> signupApi(String contentType, HashMap<String, String> hashMap) {
        return mainService.signupApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> forgetApi(String contentType, HashMap<String, String> hashMap) {
        return mainService.forgetApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> loginApi(String contentType, HashMap<String, String> hashMap) {
        return mainService.loginApi(contentType,hashMap);
    }
    @Override
    public Observable<AffirmationResponseHandle> affirmationLibraryApi() {
        return mainService.affirmationLibraryApi();
    }

    @Override
    public Observable<ResponseHandle> levelUpgradeApi(String contentType, HashMap<String, String> params){
        return mainService.levelUpgradeApi(contentType, params);
    }
    @Override
    public Observable<UserUpgradeInfo>checkUserUpgradeApi(String contentType,HashMap<String, String> params){
        return mainService.checkUserUpgradeApi(contentType, params);
    }
}
