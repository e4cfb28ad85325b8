package com.sybevik.app.view;

/**
 * WebActivity without a header: the manifest gives it no action bar.
 */
public class NoheaderWebActivity extends WebActivity {
}
