/*
 * Lets a user ask for a password reset by email. The submit button runs forgetAction, which checks
 * that the field is not empty, that CommonUtils.validateEmail accepts it and that the device is
 * online, and shows a toast for the first check that fails. When all three pass, submitforgot
 * sends a one-entry map through the app's MainRepository, doing the network work on the io
 * scheduler and handling results on the main thread. A response opens a Success or Error dialog
 * with the server's message, while a failure shows a toast. The disposable field holds the live
 * subscription across these callbacks and is released in onDestroy.
 */
package com.sellara.iatia.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.sellara.iatia.App;
import com.sellara.iatia.main.MainRepository;
import com.sellara.iatia.main.model.ResponseHandle;
import com.sellara.iatia.main.model.SignupRequest;
import com.sellara.iatia.util.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ForgotpasswordActivity extends AppCompatActivity {
    EditText user_email_id;
    Button submit_forget_action;
    private MainRepository mainRepository;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        submit_forget_action = findViewById(R.id.submit_forget_action);
        user_email_id = findViewById(R.id.user_email_id);
        submit_forget_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetAction();
            }
        });
    }

    public void forgetAction() {
        String email_user = user_email_id.getText().toString();
        // The empty check comes first so blank input gets its own message; the text is not
        // trimmed, so a single space passes this test and is left to validateEmail.
        if (email_user.length() == 0) {
            Toast.makeText(ForgotpasswordActivity.this, "Please Enter Email Address", Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.validateEmail(email_user)) {
            Toast.makeText(ForgotpasswordActivity.this, "Please Enter Correct Email Address", Toast.LENGTH_LONG).show();
        }
        else if (CommonUtils.isConnectedToInternet(ForgotpasswordActivity.this)) {
            SignupRequest loginRequestModel = new SignupRequest();
            loginRequestModel.setEmail(email_user);
            // This map holds the request body: one key, "email", set to the text exactly as typed.
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("email", email_user);
            submitforgot(requestMap);
        } else {
            Toast.makeText(ForgotpasswordActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void submitforgot(HashMap<String, String> requestMap) {
        mainRepository = App.getApp().getMainRepository();
        String contentType = "application/json";
        // subscribeOn moves the request off the main thread, and observeOn brings onNext and
        // onError back to it, because they create dialogs and toasts, which Android only allows on
        // the UI thread.
        mainRepository.forgetApi(contentType, requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseHandle>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept so onDestroy can dispose it, which stops callbacks once
                // the screen is gone; a second submit disposes the first.
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = d;
            }
            @Override
            public void onNext(ResponseHandle response) {
                CommonUtils.hideDialog();
                // The response's boolean result picks only the dialog label; both branches show
                // the same getMsg text.
                if (response.isResult()) {
                    customDialog(true, response.getMsg());
                } else {
                     customDialog(false, response.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.hideDialog();
                // String.valueOf turns a null exception message into the text "null", since Log
                // rejects a null message.
                Log.e("signup", String.valueOf(e.getMessage()));
                CommonUtils.showToast(ForgotpasswordActivity.this, e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds a new Dialog on each call from error_layout, which serves both outcomes; only the
     * label text differs between success and failure.
     */
    public void customDialog(boolean success, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background drops the default dialog frame so that only the layout's
        // own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside cannot close the dialog, so the user has to pick one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_layout);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
         TextView alertType = dialog.findViewById(R.id.alertType);
      if(success){
          alertType.setText("Success");
          txt_title.setText(msg);
      }
      else{
          alertType.setText("Error");
          txt_title.setText(msg);
      }


        Window window = dialog.getWindow();
        // This runs after setContentView so that the window spans the full width and its height
        // fits the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView cancel_action = dialog.findViewById(com.facebook.R.id.cancel_action);
        // The cancel view dismisses the dialog and also finishes the activity, so the user leaves
        // the reset screen.
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();


            }
        });
        TextView genratepdf_action = dialog.findViewById(R.id.genratepdf_action);
        // This view only dismisses the dialog, leaving the user on the form with the email still
        // entered so they can submit again.
        genratepdf_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
