/*
 * Offers premium subscriptions through Play billing. onCreate reads the navigation flag and starts
 * IabHelper setup; the monthly and yearly buttons map to the SKU list and go to buy(). A
 * successful purchase callback saves the premium state locally, reports the upgrade date to the
 * server, broadcasts the change, sets the result and closes. close() is the single exit for the
 * close button, Back and a finished purchase.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aml.veronica.activity.R;
import com.google.gson.Gson;
import com.sellara.iatia.App;
import com.sellara.iatia.inAppPurchase.IabHelper;
import com.sellara.iatia.inAppPurchase.IabResult;
import com.sellara.iatia.inAppPurchase.Purchase;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.SignUpResponse;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.Constants;
import com.sellara.iatia.util.SharedPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The subscription screen: premium by the month or by the year, bought through Play billing. A
 * purchase makes the user premium, tells the server, sends the PREMIUM broadcast and returns
 * RESULT_OK. Opened with nav_flag true (from a menu that finished itself), closing it opens the
 * main screen.
 */
public class GoPremium extends AppCompatActivity implements View.OnClickListener {

    /**
     * The store's subscription products: index 0 monthly, 1 yearly.
     */
    public static List<String> subscriptionID = Arrays.asList(Constants.BASIC_SKU, Constants.PREMIUM_SKU);
    /**
     * Request code given to the subscription purchase flow so that flow's activity result can be
     * matched to this request.
     */
    private static final int RC_REQUEST = 10001;

    private IabHelper mHelper;
    /**
     * Read once in onCreate. When true, close() starts AffirmationsActivity before finishing,
     * because the screen that opened this one finished itself.
     */
    private boolean navFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_premium);
        // Defaults to false when the extra is absent, so closing just finishes and returns to
        // whatever is below.
        navFlag = getIntent().getBooleanExtra(Constants.NAVIGATION_FLAG, false);
        findViewById(R.id.btn_monthly).setOnClickListener(this);
        findViewById(R.id.btn_yearly).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously. A failure only shows the message as a toast; the buttons
        // stay wired either way.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    CommonUtils.showToast(GoPremium.this, result.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_monthly:
                buy(subscriptionID.get(0));
                break;
            case R.id.btn_yearly:
                buy(subscriptionID.get(1));
                break;
            case R.id.btn_close:
                close();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through close(), so the navFlag rule applies exactly as for the close button.
        close();
    }

    private void close() {
        if (navFlag) {
            startActivity(new Intent(this, AffirmationsActivity.class));
        }
        finish();
    }

    private void buy(String sku) {
        mHelper.launchSubscriptionPurchaseFlow(this, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A refused purchase shows the store's message and changes nothing.
                if (result.isFailure()) {
                    CommonUtils.customDialog(GoPremium.this, true, result.getMessage());
                    return;
                }
                // Premium is stored locally before the server call, so the local state stays set
                // even if the network request later fails.
                SharedPreference.getInstance().setPremium(GoPremium.this, true);
                SharedPreference.getInstance().setChoosenSubscription(GoPremium.this, purchase.getSku());
                SharedPreference.getInstance().setSubscriptionUpgradeDate(GoPremium.this, purchase.getPurchaseTime());
                // getPurchaseTime() is epoch milliseconds; levelUpgradeApi turns it into the
                // server's date string.
                levelUpgradeApi(purchase.getPurchaseTime());
                LocalBroadcastManager.getInstance(GoPremium.this)
                        .sendBroadcast(new Intent(Constants.PREMIUM).putExtra("isPurchase", true));
                // The result must be set before close() calls finish(), or a caller using
                // startActivityForResult would not receive RESULT_OK.
                setResult(RESULT_OK);
                close();
            }
        });
    }

    /**
     * Tells the server the stored user's upgrade date. It runs on after this screen closes.
     */
    private void levelUpgradeApi(long purchaseTime) {
        // Gson returns null when no user JSON is stored, and then nothing is sent.
        SignUpResponse user = new Gson().fromJson(SharedPreference.getInstance().getStoreObjectData(this), SignUpResponse.class);
        if (user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(user.getId()));
        // Formatted in the device's default time zone; Locale.US keeps the digits ASCII whatever
        // the user's language.
        params.put("upgradeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(purchaseTime)));
        // The request runs on the io scheduler and answers on the main thread. Both outcomes are
        // only logged, so a failure leaves the stored premium state as it is.
        App.getApp().getMainRepository().levelUpgradeApi("application/json", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseHandle>() {
                    @Override
                    public void accept(ResponseHandle response) {
                        // String.valueOf prints "null" instead of throwing when the response has
                        // no message.
                        Log.d("upgrade", String.valueOf(response.getMsg()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.e("upgrade", String.valueOf(e.getMessage()));
                    }
                });
    }
}
