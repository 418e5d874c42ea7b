package com.obrevex.h5.base_api;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.obrevex.h5.local.DouLuoH5Api;
import com.obrevex.h5.local.H5Location;
import com.obrevex.h5.web.WebViewUtils;

/** The module's entry: the host calls h5Init once its game screen is up, then h5Speed. */
public class H5SpeedStandardApi {

    private static WebView webView;

    public static WebView getWebView() {
        return webView;
    }

    public static void h5Init(Activity activity) {
        WebViewUtils.getWebView(activity, (web) -> {
            if (web instanceof WebView) {
                webView = (WebView) web;
                DouLuoH5Api.h5Init();
            }
        });
        H5Location.h5Init(activity);
    }

    public static void h5Speed(Context context, float speed) {
        H5Location.h5Speed(context, speed);
        DouLuoH5Api.h5Speed(speed);
    }
}
