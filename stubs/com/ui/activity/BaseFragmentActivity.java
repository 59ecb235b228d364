// Stand-in (stubs/) for the app's sign-in and sign-up screen; a sign-in service is not rebuilt here.
// It says which screen was asked for (EXTRA_FRAGMENT_SIGNUP) and signs nobody in.
package com.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Sign up (screen " + getIntent().getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0) + ") is not available here.");
        setContentView(text);
    }
}
