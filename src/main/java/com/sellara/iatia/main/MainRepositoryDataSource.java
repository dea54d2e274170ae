/*
 * Contract shared by MainRepository and RemoteMainRepository, which lets the former delegate to
 * the latter under the same method set. Every call returns an RxJava Observable that emits the
 * parsed response model.
 */
package com.sellara.iatia.main;

import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.UserUpgradeInfo;

import io.reactivex.Observable;

import java.util.HashMap;

interface MainRepositoryDataSource {

    Observable<ResponseHandle> signupApi(String contentType, HashMap<String, String> hashmap);
    Observable<ResponseHandle> forgetApi(String contentType, HashMap<String, String> hashmap);
    Observable<ResponseHandle> loginApi(String contentType, HashMap<String, String> hashmap);
    Observable<AffirmationResponseHandle> affirmationLibraryApi();
    Observable<ResponseHandle> levelUpgradeApi(String contentType, HashMap<String, String> hashmap);
    /**
     * Unlike the other map-taking calls, this map is sent by the service layer as URL query
     * parameters, not as a request body.
     */
    Observable<UserUpgradeInfo> checkUserUpgradeApi(String contentType, HashMap<String, String> hashmap);

}
