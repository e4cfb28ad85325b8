/*
 * Small helpers that read a manifest meta-data value as a string, convert dp to pixels, and build
 * the loading dialog shown while web pages load.
 */
package com.sybevik.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sybevik.app.R;

public class AppUtils {

    public static String getMetaData(Context context, String keyName) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Meta-data values are typed objects, so a numeric entry such as 0 comes back through
            // toString as the string "0".
            value = appInfo.metaData.get(keyName).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the empty string set above is returned.
            e.printStackTrace();
        }

        return value;
    }


    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28 instead of 27.
        return (int) (density * dp + 0.5f);
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.stdk_loadingStyle);
        dialog.setContentView(R.layout.loading_content);
        return dialog;
    }
}
