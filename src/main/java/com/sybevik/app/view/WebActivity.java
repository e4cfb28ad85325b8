/*
 * Shows a web page from the WEB_URL extra in the fragment, with WEB_TITLE as the action bar title.
 * NoheaderWebActivity reuses all of this without an action bar.
 */
package com.sybevik.app.view;

import android.os.Bundle;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("WEB_TITLE"));
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, FragmentLoan.newInstance(getIntent().getStringExtra("WEB_URL")))
                .commit();
    }
}
