/*
 * Fragment that shows one web page in a WebView with JavaScript, DOM storage and popup windows
 * enabled. The URL comes from the fragment argument, or from manifest meta-data when that is
 * empty, and it loads as soon as the view is created. A loading dialog follows page progress. Link
 * clicks are taken over: mail, map, phone and .apk links go to the system, and every other link
 * opens in a new WebActivity, so this page itself never navigates away.
 */
package com.sybevik.app.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybevik.app.R;
import com.sybevik.app.utils.AppUtils;
import com.sybevik.app.utils.WebDownloadListener;
import com.sybevik.app.utils.WebJsBridge;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FragmentLoan extends Fragment {
    private WebView webView;
    private Dialog loadingDialog;
    private final String loadFailUrl;
    String url;

    public FragmentLoan() {
        // Bundled page shown in place of any page that reports a load error.
        loadFailUrl = "file:///android_asset/h5loadfail.html";
    }

    public static FragmentLoan newInstance(String targetUrl) {
        FragmentLoan fragment = new FragmentLoan();
        Bundle args = new Bundle();
        // Fragment arguments survive re-creation by the system, unlike constructor parameters, so
        // the URL travels in the Bundle.
        args.putString("FRAGMENT_KEY", targetUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("FRAGMENT_KEY");
        }
        if (TextUtils.isEmpty(url)) {
            // Fallback when no URL argument was given; getMetaData returns an empty string if the
            // package lookup fails, so url can still be empty.
            url = AppUtils.getMetaData(getActivity(), "URL_TO");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root is not measured against the container's
        // layout params.
        View v = inflater.inflate(R.layout.fragment_loan, null);
        initViews(v);
        // Runs on every onCreateView, so a re-created view reloads the page from the start.
        webView.loadUrl(url);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews(View v) {
        webView = v.findViewById(R.id.fragment_loan_webview);
        loadingDialog = AppUtils.createLoadingDialog(getContext());
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment itself is destroyed, not when only its view is.
        webView.destroy();
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with the onCreateWindow override below, this sends window.open and
        // target=_blank requests to a child WebView.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(true);

        // setDisplayZoomControls exists only from API 11, so pinch zoom keeps its built-in
        // handling without on-screen buttons only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            webView.getSettings().setBuiltInZoomControls(false);
        }

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setGeolocationEnabled(true);
        // With LOAD_NO_CACHE and the app cache off, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.setWebViewClient(new LoanWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The child WebView is added inside the current one; filling the transport and
                // sending resultMsg hands it to the engine, which loads the popup there, and
                // returning true confirms that a window was created.
                WebView newWebView = new WebView(getActivity());
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is shown on every progress update below 100 and dismissed at 100;
                // calling show on a dialog that is already showing has no visible effect.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.show();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setDownloadListener(new WebDownloadListener(getActivity()));
        // Page scripts reach WebJsBridge under the name Tdyou, and each call opens a WebActivity.
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "Tdyou");
    }

    class LoanWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a reported load error, the failed page is replaced by the bundled failure page.
            view.loadUrl(loadFailUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel aborts the load on any certificate error, so the page never shows over a
            // failed TLS check.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // tel:, mailto: and geo: URLs, and any URL ending in .apk, go to the system as an
                // ACTION_VIEW intent, for example a dialer for tel:.
                if (!TextUtils.isEmpty(url) && (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.endsWith(".apk"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    FragmentLoan.this.startActivity(intent);
                } else {
                    // Every other URL, including plain http links, opens in a new WebActivity;
                    // returning true below stops this WebView from loading it itself.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("WEB_URL", url);
                    getContext().startActivity(intent);
                }
            } catch (Exception ex) {
                Log.e("FragmentLoan", ex.toString());
                // If starting the activity throws, for example because no app handles the scheme,
                // returning false lets the WebView try to load the URL itself.
                return false;
            }
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
