/*
 * Logs a user in either with an e-mail and password or through a Facebook login, and opens
 * AffirmationsActivity once the server accepts the user. E-mail logins go straight to submitLogin.
 * A Facebook login first fetches the profile from the Graph API and posts it to submitSignUpForm,
 * which then calls submitLogin in facebook mode, both when signup succeeds and when it reports
 * error "-3". submitLogin stores the returned user as JSON in SharedPreference. If the server sent
 * an upgrade date it checks Play subscriptions; otherwise it asks callGetUpgradeAPI, and either
 * way it marks the user logged in. All three network calls subscribe on the io scheduler, deliver
 * on the main thread and share the one disposable field, which onDestroy disposes.
 */
package com.sellara.iatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sellara.iatia.App;
import com.sellara.iatia.inAppPurchase.IabHelper;
import com.sellara.iatia.inAppPurchase.IabResult;
import com.sellara.iatia.inAppPurchase.Inventory;
import com.sellara.iatia.main.MainRepository;
import com.sellara.iatia.main.model.LoginRequestModel;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.SignUpResponse;
import com.sellara.iatia.main.model.UserUpgradeInfo;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.SharedPreference;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

/**
 * Email login screen. Facebook and signup follow-ups also route through submitLogin; the
 * Facebook user comes back from the Graph API in onCompleted.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GraphRequest.GraphJSONObjectCallback {

    /**
     * Bound in initView; these three views and submit_signup route their clicks to onClick.
     */
    TextView forgot_password, already_member_signin;
    Button submit_signup;
    EditText user_email_id,user_password;
    ImageButton ib;
    /**
     * Reused by onClick and by callGetUpgradeAPI to hold the next screen's Intent.
     */
    Intent intent;

    /**
     * Fetched again from App each time one of the three request methods runs.
     */
    private MainRepository mainRepository;
    /**
     * Holds the Disposable of whichever request subscribed last, because every onSubscribe
     * overwrites it, so onDestroy cancels only that one.
     */
    private Disposable disposable;

    /**
     * The only permission the Facebook LoginButton requests.
     */
    private static final String EMAIL = "email";
    private LoginButton loginButton;
    /**
     * Receives the Facebook SDK results that onActivityResult forwards, and hands them to the
     * callback registered in initView.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login );
        // Must come after setContentView, since every findViewById in initView looks up views in
        // activity_login.
        initView();
    }

    public void initView() {
        forgot_password = (TextView) findViewById( R.id.forgot_password );
        already_member_signin = (TextView) findViewById( R.id.already_member_signin );
        submit_signup = (Button) findViewById( R.id.submit_signup );
        user_email_id = (EditText) findViewById( R.id.user_email_id );
        user_password = (EditText) findViewById( R.id.user_password );


        forgot_password.setOnClickListener( this );
        submit_signup.setOnClickListener( this );

        already_member_signin.setOnClickListener( this );

        Log.d( "myTag", "This is my result" );
        // Created before registerCallback so that the login result forwarded through
        // onActivityResult can reach the callback below.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById( R.id.login_button );
        loginButton.setPermissions( EMAIL );
        loginButton.registerCallback( callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess( LoginResult loginResult ) {
                // Asks the Graph API for the user's id and e-mail; the answer reaches onCompleted.
                GraphRequest request = GraphRequest.newMeRequest( loginResult.getAccessToken(), LoginActivity.this );
                Bundle parameters = new Bundle();
                parameters.putString( "fields", "id,email,first_name,last_name" );
                request.setParameters( parameters );
                request.executeAsync();
            }

            // A cancelled Facebook login does nothing and leaves the user on this screen.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError( FacebookException e ) {
                // No progress dialog is shown at this point, so a Facebook error only needs the
                // toast.
                CommonUtils.showToast( LoginActivity.this, e.getMessage() );
            }
        } );
    }

    /**
     * The Facebook user from the Graph API (null when the request failed): its e-mail and id go
     * to submitSignUpForm, which signs up and then logs in through the facebook mode.
     */
    @Override
    public void onCompleted( JSONObject user, GraphResponse response ) {
        // A null user means the Graph request failed, so its error message is shown; no dialog has
        // been opened yet, so none needs hiding.
        if (user == null) {
            CommonUtils.showToast( this, response.getError().getErrorMessage() );
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put( "email", user.optString( "email" ) );
        map.put( "providerId", user.optString( "id" ) );
        map.put( "firstName", user.optString( "first_name" ) );
        map.put( "lastName", user.optString( "last_name" ) );
        // The device and registeredMode values are fixed, and no password is sent. The Facebook id
        // goes in as providerId, which submitSignUpForm reads back for its login fallbacks.
        map.put( "device", "android" );
        map.put( "registeredMode", "facebook" );
        // Opened here and hidden by submitSignUpForm, or later by submitLogin when the JSON
        // fallback is taken.
        CommonUtils.showProgressDialog( this, "Please wait" );
        submitSignUpForm( map );
    }

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Without this forwarding the LoginButton result never reaches callbackManager, and
        // onSuccess is never called.
        callbackManager.onActivityResult( requestCode, resultCode, data );
        super.onActivityResult( requestCode, resultCode, data );
    }

    public void submitSignup() {
        String email_id = user_email_id.getText().toString();
        String email_pwd = user_password.getText().toString();

        if (email_id.length() == 0) {
            Toast.makeText( LoginActivity.this, "Please Enter Email Address", Toast.LENGTH_LONG ).show();
        } else if (email_pwd.length() == 0) {
            Toast.makeText( LoginActivity.this, "Please Enter Password", Toast.LENGTH_LONG ).show();
        } else {
            // Connectivity is checked before the dialog opens, so going offline leaves no dialog
            // on screen.
            if (CommonUtils.isConnectedToInternet( this )) {
                CommonUtils.showProgressDialog( this, "Please wait" );
                LoginRequestModel loginRequestModel = new LoginRequestModel();
                loginRequestModel.setUserName( email_id );
                loginRequestModel.setLogin_mode( "email" );
                loginRequestModel.setPassword( email_pwd );

                // The map is the request body. Its keys are userName, login_mode and password, and
                // submitLogin later reads login_mode from this same map to tag the stored user.
                HashMap<String, String> map = new HashMap<>();
                map.put( "userName", email_id );
                map.put( "login_mode", "email" );
                map.put( "password", email_pwd );
                submitLogin( map );

            } else {
                Toast.makeText( this, "No Internet Connection", Toast.LENGTH_LONG ).show();
            }
        }
    }

    @Override
    public void onClick( View view ) {
        // Views whose ids match no case are ignored.
        switch (view.getId()) {
            case R.id.submit_signup:
                submitSignup();
                break;

            case R.id.forgot_password:
                intent = new Intent( LoginActivity.this, ForgotpasswordActivity.class );
                startActivity( intent );
                break;

            case R.id.already_member_signin:
                // The already_member_signin label opens SignupActivity, not a sign-in screen.
                intent = new Intent( LoginActivity.this, SignupActivity.class );
                startActivity( intent );
                break;

       }
    }

    /**
     * Builds the agreement text from four spans appended in order: plain words in white, and the
     * two link phrases in blue, with Terms of Use also underlined. The result is set on TV as
     * spannable text. Any exception is logged and leaves TV with its previous text.
     */
    public void setLabel( TextView TV, String text, String fg_color ) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();


            SpannableString ss1 = new SpannableString( " By registering you are agreeing to the " );
            ss1.setSpan( new ForegroundColorSpan( Color.parseColor( "#ffffff" ) ), 0, ss1.length(), 0 );
            builder.append( ss1 );

            SpannableString ss2 = new SpannableString( "Terms of Use" );
            ss2.setSpan( new UnderlineSpan(), 0, ss2.length(), 0 );
            ss2.setSpan( new ForegroundColorSpan( Color.parseColor( "#2f6bd7" ) ), 0, ss2.length(), 0 );
            builder.append( ss2 );

            SpannableString ss3 = new SpannableString( "and" );
            ss3.setSpan( new ForegroundColorSpan( Color.parseColor( "#ffffff" ) ), 0, ss3.length(), 0 );
            builder.append( ss3 );

            SpannableString ss4 = new SpannableString( "Privacy Policy" );
            ss4.setSpan( new ForegroundColorSpan( Color.parseColor( "#2f6bd7" ) ), 0, ss4.length(), 0 );
            builder.append( ss4 );

            TV.setText( builder, TextView.BufferType.SPANNABLE );
        } catch (Exception e) {
            Log.d( "exception mgrm", "" + e );
        }
    }



    /**
     * Sends map to loginApi for both e-mail and facebook modes. There are three outcomes: a
     * success with user_data stores the user and moves on, a success without user_data shows the
     * server message, and a failure shows the server message.
     */
    private void submitLogin(HashMap<String, String> map) {


        mainRepository = App.getApp().getMainRepository();
        mainRepository.loginApi( "application/json", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseHandle>() {
            @Override
            public void onSubscribe( Disposable d ) {
                disposable = d;
            }

            @Override
            public void onNext( ResponseHandle response ) {
                if (response.isResult()) {
                    CommonUtils.showToast( LoginActivity.this, getString( R.string.welcome_to_iam_that_iam ) );
                    if (response.getUser_data() != null) {
                        SignUpResponse signUpResponse = response.getUser_data();
                        // The mode comes from the request map's login_mode, for example "email" or
                        // "facebook", so the stored user records how it logged in.
                        signUpResponse.setRegisteredMode( map.get( "login_mode" ) );
                        Gson gson = new Gson();
                        String UserData = gson.toJson( signUpResponse );
                        // The whole user object is stored as one Gson JSON string.
                        SharedPreference.getInstance().storeObjectData( LoginActivity.this, UserData );
                        // With an upgrade date from the server, the Play inventory is checked
                        // instead of asking the server; then the user is logged in and
                        // AffirmationsActivity opens, as callGetUpgradeAPI does.
                        if (!TextUtils.isEmpty(signUpResponse.getUpgradeDate()) ) {
                            CommonUtils.hideDialog();
                            try {
                                // The date is parsed with the pattern year-month-day
                                // hours:minutes:seconds. If parsing yields no Date, getTime throws
                                // the NullPointerException caught below, the Play check is
                                // skipped, and login still goes ahead.
                                Date upgradeDate = CommonUtils.getStringToDate(signUpResponse.getUpgradeDate(), "yyyy-MM-dd HH:mm:ss");
                                checkGooglePlaySubscription(upgradeDate.getTime());
                            } catch ( NullPointerException e) {
                                e.printStackTrace();
                            }
                            // Login is marked and the next screen opened straight away. The Play
                            // inventory query runs asynchronously and writes the upgrade date
                            // whenever it finishes.
                            SharedPreference.getInstance().saveBoolean(LoginActivity.this, "LOGED_IN_STATUS", true);
                            startActivity(new Intent(LoginActivity.this, AffirmationsActivity.class));
                            finish();

                        }else {
                            // With no upgrade date, the stored subscription values are first reset
                            // to -1 and "-1". callGetUpgradeAPI overwrites them only if the server
                            // returns a date, and it also hides the dialog still showing here.
                            SharedPreference.getInstance().setSubscriptionUpgradeDate(LoginActivity.this, -1);
                            SharedPreference.getInstance().setChoosenSubscription(LoginActivity.this, "-1");
                            HashMap<String, String> upgradeMap = new HashMap<>();
                            // The upgrade lookup is keyed by the user id the login response
                            // returned.
                            upgradeMap.put( "id", String.valueOf( response.getUser_data().getId() ));
                            callGetUpgradeAPI(upgradeMap);
                        }

                    } else {
                        CommonUtils.hideDialog();
                        CommonUtils.showToast( LoginActivity.this, response.getMsg() );

                    }

                } else {
                    CommonUtils.hideDialog();
                    CommonUtils.showToast( LoginActivity.this, response.getMsg() );
                }
            }

            @Override
            public void onError( Throwable e ) {
                // Network or parsing failures hide the dialog, toast the message and keep the user
                // on this screen.
                CommonUtils.hideDialog();
                Log.e( "signup", String.valueOf(e.getMessage()) );
                CommonUtils.showToast( LoginActivity.this, e.getMessage() );

            }

            @Override
            public void onComplete() {

            }
        } );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the last subscription stops its callbacks from starting activities or touching
        // views after the activity is gone.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }


    /**
     * Posts the Facebook profile to signupApi, then turns the outcome into a facebook-mode call to
     * submitLogin.
     */
    private void submitSignUpForm( HashMap<String, String> map ) {
        mainRepository = App.getApp().getMainRepository();

        mainRepository.signupApi( "application/json", map ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Observer<ResponseHandle>() {
            @Override
            public void onSubscribe( Disposable d ) {
                disposable = d;
            }

            @Override
            public void onNext( ResponseHandle response ) {
                // The dialog is hidden before the follow-up login, and submitLogin does not reopen
                // it.
                CommonUtils.hideDialog();
                if (response.isResult()) {
                    CommonUtils.showToast( LoginActivity.this, response.getMsg() );
                    if (response.getUser_data() != null) {
                        SignUpResponse signUpResponse = response.getUser_data();
                        LoginRequestModel loginRequestModel = new LoginRequestModel();
                        loginRequestModel.setUserName( signUpResponse.getEmail() );
                        loginRequestModel.setLogin_mode( "facebook" );
                        loginRequestModel.setProviderID( signUpResponse.getProviderID() );
                        HashMap<String, String> loginMap = new HashMap<>();
                        // On a successful signup the login uses the e-mail and provider id the
                        // server returned, not the values that were sent.
                        loginMap.put( "userName", signUpResponse.getEmail() );
                        loginMap.put( "login_mode", "facebook" );
                        loginMap.put( "providerId", signUpResponse.getProviderID() );

                        submitLogin( loginMap );

                    }

                } else if (response.getError().equals( "-3" )) {
                    HashMap<String, String> loginMap = new HashMap<>();
                    loginMap.put( "userName", map.get( "email" ) );
                    loginMap.put( "login_mode", "facebook" );
                    loginMap.put( "providerId", map.get( "providerId" ) );
                    submitLogin( loginMap );

                }

            }

            @Override
            public void onError( Throwable e ) {
                // A body that Gson cannot parse as ResponseHandle also falls back to a facebook
                // login with the original e-mail and providerId. onNext never ran, so the dialog
                // is still open until submitLogin hides it.
                if (e instanceof JsonSyntaxException) {
                    HashMap<String, String> loginMap = new HashMap<>();
                    loginMap.put( "userName", map.get( "email" ) );
                    loginMap.put( "login_mode", "facebook" );
                    loginMap.put( "providerId", map.get( "providerId" ) );

                    submitLogin( loginMap );
                } else {
                    // Any other error hides the dialog and shows the message, with no login
                    // attempted.
                    CommonUtils.hideDialog();
                    Log.e( "signup", String.valueOf(e.getMessage()) );
                    CommonUtils.showToast( LoginActivity.this, e.getMessage() );
                }

            }

            @Override
            public void onComplete() {

            }
        } );
    }


    /**
     * Asks the server for the upgrade details of the user id in map. It stores them when a date is
     * present, then logs the user in and opens AffirmationsActivity.
     */
    private void callGetUpgradeAPI( HashMap<String, String> map ) {
        mainRepository = App.getApp().getMainRepository();

        mainRepository.checkUserUpgradeApi( "application/json", map ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Observer<UserUpgradeInfo>() {
            @Override
            public void onSubscribe( Disposable d ) {
                disposable = d;
            }

            @Override
            public void onNext(UserUpgradeInfo userUpgradeInfo ) {
                // Hidden first because every onNext outcome ends by leaving this screen.
                CommonUtils.hideDialog();
                if (userUpgradeInfo.isResult()) {
                    // A non-empty date is stored as epoch milliseconds, with the choice
                    // "subscriptionExists". Otherwise the -1 and "-1" values set in submitLogin
                    // stay.
                    if (!TextUtils.isEmpty(userUpgradeInfo.getUpgradeDetails().getUpgradeDate()) ) {
                        Date upgradeDate = CommonUtils.getStringToDate(userUpgradeInfo.getUpgradeDetails().getUpgradeDate(), "yyyy-MM-dd HH:mm:ss");
                        long timeInMiliSec = upgradeDate.getTime();
                        SharedPreference.getInstance().setSubscriptionUpgradeDate(LoginActivity.this, timeInMiliSec);
                        SharedPreference.getInstance().setChoosenSubscription(LoginActivity.this, "subscriptionExists");
                    }
                }
                // The user is marked logged in even when isResult is false; only onError keeps
                // them on this screen.
                SharedPreference.getInstance().saveBoolean(LoginActivity.this, "LOGED_IN_STATUS", true);

                 intent = new Intent(LoginActivity.this, com.sellara.iatia.activity.AffirmationsActivity.class);
                 startActivity(intent);
                 finish();


            }

            @Override
            public void onError( Throwable e ) {
                CommonUtils.hideDialog();
                Log.e( "signup", String.valueOf(e.getMessage()) );
                CommonUtils.showToast( LoginActivity.this, e.getMessage() );

            }

            @Override
            public void onComplete() {

            }
        } );
    }

    /**
     * Sets up an IabHelper, queries the owned Play items and, from two known subscription ids,
     * decides whether to keep upgradeMilliSec or store -1 as the upgrade date.
     */
    private void checkGooglePlaySubscription(final long upgradeMilliSec) {
        final IabHelper iab;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iab = new IabHelper(this, base64EncodedPublicKey);

        // initializing, install listeners and pass a callback
        // that is invoked when initialization is finished:
        iab.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(com.sellara.iatia.inAppPurchase.IabResult result) {
                try {
                    // query all subscriptions:
                    iab.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {

                        @Override
                        public void onQueryInventoryFinished(com.sellara.iatia.inAppPurchase.IabResult result, com.sellara.iatia.inAppPurchase.Inventory i) {
                            Log.v("rht", "Checking for subscription, onQueryInventoryFinished called");
                            Log.v("rht", "Result Message " + result.getMessage());
                            Log.v("rht", "Result Response " + result.getResponse());
                            Log.v("rht", "Result isSuccess " + result.isSuccess());
                            Log.v("rht", "Result isFail " + result.isFailure());
                            // Only a successful query changes the stored date; a failed one leaves
                            // whatever was stored before.
                            if (result.isSuccess()) {
                                Date upgradeDate;
                                boolean monthyMonthly, monthyYearly;
                                upgradeDate = new Date();
                                upgradeDate.setTime(upgradeMilliSec);
                                // Entries 0 and 1 of GoPremium.subscriptionID are checked. If
                                // either is owned, upgradeMilliSec is kept, and the two branches
                                // differ only in their log line. If neither is owned, -1 is
                                // stored.
                                monthyMonthly = i.hasPurchase(GoPremium.subscriptionID.get(0));
                                monthyYearly = i.hasPurchase(GoPremium.subscriptionID.get(1));
                                if (monthyMonthly) {
                                    Log.v("rht", "This user has a MONTHLY Suscription, setting expiry date to : " + upgradeDate);
                                    SharedPreference.getInstance().setSubscriptionUpgradeDate(LoginActivity.this, upgradeMilliSec);

                                } else if (monthyYearly) {
                                    Log.v("rht", "This user has a YEARLY Suscription, setting expiry date to : " + upgradeDate);
                                    SharedPreference.getInstance().setSubscriptionUpgradeDate(LoginActivity.this, upgradeMilliSec);
                                } else {
                                    Log.v("rht", "This user has NO Suscription");
                                    SharedPreference.getInstance().setSubscriptionUpgradeDate(LoginActivity.this, -1);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The setup result is only logged here, because the inventory query above has
                // already been started whatever the outcome.
                if ( result.isFailure()) {
                    Log.d( "rht", "Problem setting up In-app Billing : " + result );
                    return;
                } else if (result.isSuccess()){
                    Log.d( "rht","In app billing setup succesfully : "+result);
                }
            }
        });
    }



}
