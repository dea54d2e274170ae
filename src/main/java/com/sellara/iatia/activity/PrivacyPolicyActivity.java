/*
 * Shows the privacy policy screen by inflating its layout; the activity holds no other logic.
 */
package com.sellara.iatia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

}
