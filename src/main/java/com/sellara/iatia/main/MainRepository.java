package com.sellara.iatia.main;

import com.sellara.iatia.main.model.AffirmationResponseHandle;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.UserUpgradeInfo;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Every method passes its call unchanged to the remote data source. There is no cache and no local
 * source.
 */
public class MainRepository implements MainRepositoryDataSource{

    private  static MainRepository INSTANCE = null;

    private final MainRepositoryDataSource remoteGitHubRepository;

    /**
     * The first call fixes the service. Later calls return that same instance and ignore their
     * mainService argument.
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
     * Private, so instances come only from getInstance.
     */
    private MainRepository(MainServices mainService){
        this.remoteGitHubRepository = new RemoteMainRepository(mainService);
    }




    @Override
    public Observable<ResponseHandle>  signupApi(String contentType, HashMap<String, String> hashMap) {
        return remoteGitHubRepository.signupApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> forgetApi(String contentType, HashMap<String, String> hashMap) {
        return remoteGitHubRepository.forgetApi(contentType, hashMap);
    }
    @Override
    public Observable<ResponseHandle> loginApi(String contentType, HashMap<String, String> hashMap) {
        return remoteGitHubRepository.loginApi(contentType, hashMap);
    }

    @Override
    public Observable<AffirmationResponseHandle> affirmationLibraryApi() {
        return  remoteGitHubRepository.affirmationLibraryApi();
    }

    @Override
    public Observable<ResponseHandle> levelUpgradeApi(String contentType, HashMap<String, String> params) {
        return remoteGitHubRepository.levelUpgradeApi(contentType, params);
    }

    @Override
    public Observable<UserUpgradeInfo> checkUserUpgradeApi(String contentType, HashMap<String, String>params) {
        return  remoteGitHubRepository.checkUserUpgradeApi(contentType, params);
    }


}
