/*
 * Displays the terms-of-use layout as a plain screen; it keeps no state and handles no input of
 * its own.
 */
package com.sellara.iatia.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aml.veronica.activity.R;

public class TermOfUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_of_use);

    }
}
