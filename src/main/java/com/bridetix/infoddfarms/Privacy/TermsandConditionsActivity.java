/*
 * Shows the terms and conditions screen by inflating its layout; it holds no state and handles no
 * input.
 */
package com.bridetix.infoddfarms.Privacy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.infoddfarms.R;

public class TermsandConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsand_conditions);
    }
}
