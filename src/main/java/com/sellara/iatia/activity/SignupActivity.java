/*
 * Collects a sign-up form, checks it on the device, and posts it through the app's shared
 * repository as a JSON request on an IO thread, handling the reply on the main thread. A
 * successful reply stores the returned user as JSON, an upgrade time and a logged-in flag in
 * SharedPreference, then shows a modal dialog whose button opens AffirmationsActivity as a fresh
 * task. When the registered mode sent is facebook, the reply instead triggers a login call that
 * stores the same data and opens that screen directly. Both subscriptions write the one disposable
 * field, which onDestroy disposes so a late reply is no longer delivered. initView must run before
 * any click or activity result, because it wires the views and creates the callback manager.
 */
package com.sellara.iatia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.sellara.iatia.App;
import com.sellara.iatia.main.MainRepository;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.SignUpResponse;
import com.sellara.iatia.main.model.SignupRequest;
import com.sellara.iatia.netio.entity.RHTRetroClient;
import com.sellara.iatia.netio.entity.registration.RegRequest;
import com.sellara.iatia.netio.entity.registration.RegistrationAPIEntity;
import com.sellara.iatia.util.CommonUtils;
import com.sellara.iatia.util.SharedPreference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Serves as its own click listener, so onClick dispatches on the view id rather than on separate
 * listener objects.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener {
    TextView already_member_signin;
    TextView term_condition;
    Button submit_signup;
    EditText user_first_name;
    EditText user_last_name;
    EditText user_email_id;
    EditText user_password;
    EditText user_verify_password;
    Intent intent;
    /**
     * Holds only the latest subscription; starting the login call after sign-up overwrites the
     * sign-up handle, so onDestroy disposes whichever request started last.
     */
    private Disposable disposable;
    /**
     * Reassigned from App each time a request is sent rather than once in onCreate.
     */
    private MainRepository mainRepository;
    private LoginButton loginButton;
    /**
     * onActivityResult forwards every result here, so a result arriving before initView has run
     * would hit a null field.
     */
    private CallbackManager callbackManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initView();
    }

    /**
     * Looks up each view by id, then attaches this activity as the listener for the three
     * clickable views; the edit texts are only read later, in submitSignup.
     */
    public void initView() {
        already_member_signin =(TextView) findViewById(R.id.already_member_signin);
        term_condition =(TextView) findViewById(R.id.term_condition);
        submit_signup =(Button) findViewById(R.id.submit_signup);
        user_first_name =(EditText) findViewById(R.id.user_first_name);
        user_last_name =(EditText) findViewById(R.id.user_last_name);
        user_email_id =(EditText) findViewById(R.id.user_email_id);
        user_password =(EditText) findViewById(R.id.user_password);
        user_verify_password =(EditText) findViewById(R.id.user_verify_password);
        // The whole agreement sentence is one view and one click target, which onClick maps to
        // both document screens.
        setLabel(term_condition,"","");
        submit_signup.setOnClickListener(this);
        already_member_signin.setOnClickListener(this);
        term_condition.setOnClickListener(this);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Reads all five fields and checks them in a fixed order, showing a toast only for the first
     * failure. For example, a blank first name plus a bad email reports only the first-name
     * message. Emptiness means a length of zero, so a field holding only spaces passes. The
     * password match uses equals, so it is case-sensitive.
     */
    public void submitSignup(){

        String user_first_names;
        String user_last_names;
        String user_email_ids;
        String user_passwords;
        String user_verify_passwords;

        user_first_names =user_first_name.getText().toString();
        user_last_names =user_last_name.getText().toString();
        user_email_ids =user_email_id.getText().toString();
        user_passwords =user_password.getText().toString();
        user_verify_passwords =user_verify_password.getText().toString();

        if(user_first_names.length()==0){
            Toast.makeText(this,"Please Enter First Name",Toast.LENGTH_LONG).show();
        }else if(user_last_names.length()==0){
            Toast.makeText(this,"Please Enter Last Name",Toast.LENGTH_LONG).show();
        }else if(user_email_ids.length()==0){
            Toast.makeText(this,"Please Enter Email Address",Toast.LENGTH_LONG).show();
        }else if(CommonUtils.validateEmail(user_email_ids) == false){
            Toast.makeText(this,"Please Enter Correct Email Address",Toast.LENGTH_LONG).show();
        }
        else if(user_passwords.length()==0){
            Toast.makeText(this,"Please Enter Password",Toast.LENGTH_LONG).show();
        }else if(user_verify_passwords.length()==0){
            Toast.makeText(this,"Please Enter Verify Password",Toast.LENGTH_LONG).show();
        }else if(!user_passwords.equals(user_verify_passwords)){
            Toast.makeText(this,"Entered Password does not match..",Toast.LENGTH_LONG).show();
        }else {
            // Connectivity is checked only after every field passes. The progress dialog shown
            // here stays up until onNext or onError calls hideDialog.
            if (CommonUtils.isConnectedToInternet(this)) {
                CommonUtils.showProgressDialog(this, "Please wait");

                SignupRequest SignupRequest = new SignupRequest();
                SignupRequest.setFirstName(user_first_names);
                SignupRequest.setLastName(user_last_names);
                SignupRequest.setEmail(user_email_ids);
                SignupRequest.setPassword(user_passwords);
                SignupRequest.setConfirmPassword(user_verify_passwords);
                SignupRequest.setDevice("android");
                SignupRequest.setRegisteredMode("email");
                SignupRequest.setFacebookid("");
                SignupRequest.setPaidAmount("");
                SignupRequest.setPromoCode("");
                SignupRequest.setUpgradeDate("");
                SignupRequest.setBrand_id("");
                // Keys are the field names handed to signupApi. The optional fields go as empty
                // strings, and registeredMode email sends the reply down the non-facebook branch
                // of onNext.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("firstName",user_first_names );
                hashMap.put("lastName", user_last_names);
                hashMap.put("email", user_email_ids);
                hashMap.put("password", user_passwords);
                hashMap.put("confirmPassword", user_verify_passwords);
                hashMap.put("device", "android");
                hashMap.put("registeredMode", "email");
                hashMap.put("facebookid", "");
                hashMap.put("paidAmount", "");
                hashMap.put("promoCode", "");
                hashMap.put("upgradeDate", "");
                hashMap.put("providerId", "");
                submitSignUpForm(hashMap);
            } else {
                Toast.makeText(this,"No Internet Connection",Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Builds the sign-up Observable from the repository with an application/json content type and
     * subscribes to it. The caller's map stays captured by the observer, which reads it again when
     * the reply arrives.
     */
    private void submitSignUpForm(HashMap<String, String> signupMap) {
        mainRepository = App.getApp().getMainRepository();
        Observable<ResponseHandle> signupObservable = mainRepository.signupApi("application/json", signupMap);
        // The request runs on the IO scheduler and callbacks come back on the main thread, so the
        // observer can update views and show dialogs directly.
        signupObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseHandle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle lets onDestroy cancel the request if the screen goes
                        // away first.
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseHandle registrationResponseHandle) {
                        CommonUtils.hideDialog();
                        // The branch depends on the mode that was sent, not on anything in the
                        // reply. In facebook mode, the result flag is not checked: the email and
                        // providerId are sent on as a login request with login_mode facebook.
                        if (signupMap.get("registeredMode").equals("facebook")) {
                            SignUpResponse db_user_response = registrationResponseHandle.getUser_data();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("userName", signupMap.get("email"));
                            hashMap.put("login_mode", "facebook");
                            hashMap.put("providerId", signupMap.get("providerId"));
                            submitLogin(hashMap);

                        } else {
                            // A false result puts the server's msg in an error dialog. A true
                            // result with null user_data shows only the toast, so no dialog
                            // appears and the user stays on this screen.
                            if (registrationResponseHandle.isResult()) {
                                CommonUtils.showToast(SignupActivity.this, registrationResponseHandle.getMsg());
                                if (registrationResponseHandle.getUser_data() != null) {
                                    SignUpResponse db_user_response = registrationResponseHandle.getUser_data();
                                    // The mode is copied onto the user object before it is
                                    // serialized, so the stored JSON records how the account was
                                    // created.
                                    db_user_response.setRegisteredMode(signupMap.get("registeredMode"));


                                    // A non-empty upgrade date is parsed with the pattern
                                    // yyyy-MM-dd HH:mm:ss into epoch milliseconds. If parsing
                                    // yields null, getTime throws, the catch swallows it, and
                                    // nothing is stored for the upgrade date on this path.
                                    if (!TextUtils.isEmpty(db_user_response.getUpgradeDate())) {
                                        try {
                                            checkSubscriptionValidity(CommonUtils.getStringToDate
                                                    (db_user_response.getUpgradeDate(), "yyyy-MM-dd HH:mm:ss").getTime());
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // With no upgrade date, both the date and the chosen
                                        // subscription are reset to -1, so values left from an
                                        // earlier account are replaced.
                                        SharedPreference.getInstance().setSubscriptionUpgradeDate(SignupActivity.this, -1);
                                        SharedPreference.getInstance().setChoosenSubscription(SignupActivity.this, "-1");
                                    }

                                    // The whole user object is stored as one JSON string, and the
                                    // logged-in flag is set before the dialog appears, so both are
                                    // saved even if the user never taps the dialog's navigating
                                    // button.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(db_user_response);
                                    SharedPreference.getInstance().storeObjectData(SignupActivity.this, json);
                                    SharedPreference.getInstance().saveBoolean(SignupActivity.this, "LOGED_IN_STATUS", true);
                                    // Showing the dialog does not leave this screen; only its
                                    // cancel_action button goes on to the next one.
                                    customDialog(true,"\"Welcome to Veronica Isles\"");

                                }


                            } else {
                                customDialog(false,registrationResponseHandle.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.hideDialog();
                        Log.e("signup", String.valueOf(e.getMessage()));
                        customDialog(false,"Something went wrong");
                        String responseBody = null;
                        try {
                            // If e is not an HttpException, the cast throws, the catch absorbs it,
                            // and responseBody stays null, which is then logged as null.
                            HttpException error = (HttpException) e;
                            responseBody = error.response().errorBody().string();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Log.v("rht", "Error Response : " + responseBody);
                    }

                    @Override
                    public void onComplete() {
                        Log.v("rht", "onComplete called");
                    }
                });
    }
    /**
     * Sends the login map through the repository on the same threads as sign-up. On success, it
     * stores the user the way the sign-up path does, but goes straight to the next screen without
     * a dialog.
     */
    private void submitLogin(HashMap<String, String> hashMap) {
        mainRepository = App.getApp().getMainRepository();
        Observable<ResponseHandle> loginObservable = mainRepository.loginApi("application/json", hashMap);
        loginObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseHandle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseHandle registrationResponseHandle) {
                        // Hides the progress dialog that submitSignup showed, because the login
                        // call begins before the sign-up dialog was dismissed by anyone else.
                        CommonUtils.hideDialog();
                        if (registrationResponseHandle.isResult()) {
                            CommonUtils.showToast(SignupActivity.this, getString(R.string.welcome_to_iam_that_iam));
                            if (registrationResponseHandle.getUser_data() != null) {
                                SignUpResponse db_user_response = registrationResponseHandle.getUser_data();
                                // Uses login_mode from the request map, which submitSignUpForm
                                // sets to facebook, as the stored registered mode.
                                db_user_response.setRegisteredMode(hashMap.get("login_mode"));


                                if (!TextUtils.isEmpty(db_user_response.getUpgradeDate())) {
                                    try {
                                        checkSubscriptionValidity(CommonUtils.getStringToDate
                                                (db_user_response.getUpgradeDate(), "yyyy-MM-dd HH:mm:ss").getTime());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    SharedPreference.getInstance().setSubscriptionUpgradeDate(SignupActivity.this, -1);
                                    SharedPreference.getInstance().setChoosenSubscription(SignupActivity.this, "-1");
                                }

                                Gson gson = new Gson();
                                String json = gson.toJson(db_user_response);
                                SharedPreference.getInstance().storeObjectData(SignupActivity.this, json);
                                SharedPreference.getInstance().saveBoolean(SignupActivity.this, "LOGED_IN_STATUS", true);


                                // Unlike the dialog path, no task-clearing flags are set: finish
                                // removes this screen, but earlier screens stay on the back stack.
                                intent = new Intent(SignupActivity.this, AffirmationsActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            // A false login result is reported as a toast holding the server's msg
                            // rather than as a dialog.
                            CommonUtils.showToast(SignupActivity.this, registrationResponseHandle.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.hideDialog();
                        Log.e("signup", String.valueOf(e.getMessage()));
                        // The toast shows the exception's raw message rather than a fixed text.
                        CommonUtils.showToast(SignupActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Builds a title-less, non-cancelable dialog from error_layout with the header Success or
     * Error and the given message. Since Back and outside taps cannot close it, the user must
     * choose one of its two buttons.
     */
    public void customDialog(boolean success,String message){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show, and the window is
        // then stretched to full width and centered.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_layout);
        TextView text = dialog.findViewById(R.id.txt_title);
        TextView alertType = dialog.findViewById(R.id.alertType);

        if(success){
            alertType.setText("Success");
            text.setText(message);
        }else {
            alertType.setText("Error");
            text.setText(message);
        }

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // On success, this button opens AffirmationsActivity with CLEAR_TASK and NEW_TASK, which
        // clears this screen and every screen beneath it. On failure, it only closes the dialog.
        TextView dialogButton = (TextView) dialog.findViewById(R.id.cancel_action);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(success){
                    intent = new Intent(SignupActivity.this, AffirmationsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            }
        });
        // This button only dismisses, even after a successful sign-up, which leaves the user on
        // this screen while already stored as logged in.
        TextView dialogButton2 = (TextView) dialog.findViewById(R.id.genratepdf_action);

        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing only when not already disposed lets this run safely after a request has
        // finished; it stops callbacks from reaching a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    /**
     * already_member_signin just finishes, which returns to whichever screen started this one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.already_member_signin:
                finish();
                break;
            case R.id.submit_signup:
                submitSignup();
                break;
            case R.id.term_condition:
                // One label names both documents: Terms of Use opens on top of Privacy Policy,
                // so Back leads from one to the other and then to this screen.
                startActivities(new Intent[]{new Intent(this, PrivacyPolicyActivity.class), new Intent(this, TermOfUse.class)});
                break;
        }
    }
    private void newPostRHT() {

        String userName = "q";
        String password = "q";
        String deviceId = "q";
        String firstName = "q";
        String lastName = "";
        String facebook_id = "";
        String facebook_name = "";
        String girlId = "";
        String deviceType = "android";
        String registerdMode = "email";
        String billCycle = "";
        String email = "q1@q.com";

        RegRequest registrationAPIRequest = new RegRequest(userName, password,deviceId, facebook_id, facebook_name, firstName,
                lastName,girlId,deviceType,registerdMode,billCycle,email);
        RHTRetroClient rhtRetroClient = RHTRetroClient.getInstance();

        Call<RegistrationAPIEntity> registrationAPIEntityCall = rhtRetroClient.getAPIInterfaceProvider().registerUser(registrationAPIRequest);

        registrationAPIEntityCall.enqueue(new Callback<RegistrationAPIEntity>() {
            @Override
            public void onResponse(Call<RegistrationAPIEntity> call, Response<RegistrationAPIEntity> response) {
                RegistrationAPIEntity entity = response.body();
                entity.toString();
            }

            @Override
            public void onFailure(Call<RegistrationAPIEntity> call, Throwable t) {
                t.printStackTrace();
                Log.v("rht", "On failure called" + t.getMessage());
            }
        });

    }
    /**
     * Appends four fixed pieces in order to form the sentence By registering you are agreeing to
     * the Terms of Use and Privacy Policy. All four are colored, and the two document names are
     * also underlined. Each piece gets its own span objects. Any exception is logged and leaves
     * the view with its layout text.
     */
    public void setLabel(TextView textView, String old, String black_underline_text){

        try {

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            String mystring ="By registering you are agreeing to the ";
            SpannableString spanString = new SpannableString(mystring);
            /* set the text color to white */
            ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            spanString.setSpan(textColor, 0, spanString.length(), 0);
            ssb.append(spanString);

            String mystring1 ="Terms of Use";
            SpannableString spanString1 = new SpannableString(mystring1);
            UnderlineSpan underlineSpan1 = new UnderlineSpan();
            spanString1.setSpan(underlineSpan1, 0, spanString1.length(), 0);
            /* set the text color to white */
            ForegroundColorSpan textColor2 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            spanString1.setSpan(textColor2, 0, spanString1.length(), 0);
            ssb.append(spanString1);

            String mystring2 =" and ";
            SpannableString spanString2 = new SpannableString(mystring2);
            /* set the text color to white */
            ForegroundColorSpan textColo = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            spanString2.setSpan(textColo, 0, spanString2.length(), 0);
            ssb.append(spanString2);


            String mystring4 ="Privacy Policy";
            SpannableString spanString4 = new SpannableString(mystring4);
            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            spanString4.setSpan(underlineSpan2, 0, spanString4.length(), 0);
            /* set the text color to white */
            ForegroundColorSpan textColor3 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            spanString4.setSpan(textColor3, 0, spanString4.length(), 0);
            ssb.append(spanString4);

            // SPANNABLE buffer type keeps the spans attached once the text is set.
            textView.setText(ssb, TextView.BufferType.SPANNABLE);

        }catch (Exception e){
            Log.d("exception mgrm",""+e);
        }
    }
     /**
      * Stores the parsed upgrade time in milliseconds unchanged; this method makes no comparison
      * against the current time.
      */
     private void checkSubscriptionValidity(long upgradeDate) {
       SharedPreference.getInstance().setSubscriptionUpgradeDate(SignupActivity.this, upgradeDate);
    }

    /**
     * Each result goes to the callback manager first, which lets the Facebook SDK handle the
     * results of its own login flow, before the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
}
