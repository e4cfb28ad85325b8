/*
 * Splash screen that shows a layout for four seconds while fetching the remote config. After the
 * delay it chooses the home page and its type from PrefsCache, falling back to manifest meta-data,
 * starts the matching activity and finishes. The fetch only writes the cache: a result that
 * arrives within the four seconds is used on this launch, and a later one takes effect on the next
 * launch.
 */
package com.sybevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybevik.app.MainActivity;
import com.sybevik.app.R;
import com.sybevik.app.utils.AppUtils;
import com.sybevik.app.utils.PageBean;
import com.sybevik.app.utils.PrefsCache;
import com.sybevik.app.utils.RemoteConfigLoader;

import java.lang.reflect.Type;
import java.util.List;

public class IntroActivity extends BaseActivity {
    private final String tag = "IntroActivity";
    /**
     * Created during construction on the main thread, so posted runnables run on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String homePageType;
                String typeCache = PrefsCache.getInstance(IntroActivity.this).getHomePageType();
                // A cached type from an earlier config match takes priority over the manifest
                // URL_TYPE.
                if (TextUtils.isEmpty(typeCache)) {
                    homePageType = AppUtils.getMetaData(IntroActivity.this, "URL_TYPE");
                } else {
                    homePageType = typeCache;
                }

                // Type "0" opens MainActivity with the URL under TARGET_URL_KEY; any other value,
                // including empty, opens NoheaderWebActivity under WEB_URL. For example, an empty
                // cache with a manifest URL_TYPE of 0 reads as "0" and opens MainActivity.
                if ("0".equals(homePageType)) {
                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                    String targetUrlFromMetaData = AppUtils.getMetaData(IntroActivity.this, "URL_TO");

                    // The cached home page takes priority over the manifest URL_TO, and an empty
                    // cache falls back to URL_TO.
                    String targetUrl = !TextUtils.isEmpty(PrefsCache.getInstance(IntroActivity.this).getHomePage())
                            ? PrefsCache.getInstance(IntroActivity.this).getHomePage()
                            : targetUrlFromMetaData;

                    intent.putExtra("TARGET_URL_KEY", targetUrl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IntroActivity.this, NoheaderWebActivity.class);
                    String targetUrlFromMetaData = AppUtils.getMetaData(IntroActivity.this, "URL_TO");
                    String targetUrl = !TextUtils.isEmpty(PrefsCache.getInstance(IntroActivity.this)
                            .getHomePage()) ? PrefsCache.getInstance(IntroActivity.this).getHomePage() :
                            targetUrlFromMetaData;
                    intent.putExtra("WEB_URL", targetUrl);
                    startActivity(intent);
                }
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, 4000);

        loadConfig();
    }

    @Override
    protected void onDestroy() {
        // Clears the pending four-second runnable, so a splash closed early does not still start
        // the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadConfig() {
        // The post defers the fetch until after onCreate returns; the download itself runs on the
        // loader's own thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RemoteConfigLoader.fetchConfig(AppUtils.getMetaData(IntroActivity.this, "URL_CONFIG"), new RemoteConfigLoader.ConfigCallback() {
                    @Override
                    public void onConfigLoaded(String info) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<PageBean>>() {
                            }.getType();
                            // A null info makes fromJson return null, and the loop then throws;
                            // the empty catch swallows that, and the cache stays unchanged.
                            List<PageBean> pageBeans = gson.fromJson(info, listType);
                            for (PageBean pageBean : pageBeans) {
                                // An entry applies only if both its key and channel equal this
                                // build's manifest values; the first match wins, and break skips
                                // the rest.
                                if (AppUtils.getMetaData(IntroActivity.this, "UMENG_APPKEY").equals(pageBean.getUmengkey()) &&
                                        AppUtils.getMetaData(IntroActivity.this, "UMENG_CHANNEL").equals(pageBean.getUmengchannel())) {
                                    PrefsCache.getInstance(IntroActivity.this).setHomePageType(pageBean.getType());
                                    PrefsCache.getInstance(IntroActivity.this).setHomePage(pageBean.getUrl());
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }
}
