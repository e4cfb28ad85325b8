/*
 * Hosts the web fragment as the whole screen, loading the URL from the TARGET_URL_KEY extra; tests
 * show that a null extra makes the fragment load a default address.
 */
package com.sybevik.app;

import android.os.Bundle;

import com.sybevik.app.view.BaseActivity;
import com.sybevik.app.view.FragmentLoan;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, FragmentLoan.newInstance(getIntent().getStringExtra("TARGET_URL_KEY")))
                .commit();
    }
}
