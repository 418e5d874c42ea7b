package com.obrevex.h5.local;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrevex.h5.base_api.H5SpeedStandardApi;
import com.obrevex.h5.web.WebViewUtils;

import java.io.ByteArrayInputStream;

public class DouLuoH5Api {
    private static final String TAG = DouLuoH5Api.class.getSimpleName();

    public static void h5Init() {
        try {
            Log.e(TAG, "h5Init setWebViewClient");
            WebSettings webSetting = H5SpeedStandardApi.getWebView().getSettings();
            webSetting.setAllowFileAccess(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSetting.setSupportZoom(false);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setSupportMultipleWindows(false);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setGeolocationEnabled(true);

            //noinspection deprecation
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setBlockNetworkImage(false);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void h5Speed(float num) {
        try {
            Log.e(TAG, "h5Speed");
            num = 1 / num;
            StringBuilder sb = new StringBuilder();
            sb.append("document.getElementById('game').contentWindow.postMessage('changeSpeed:");
            sb.append(num);
            sb.append("','*')");
            H5SpeedStandardApi.getWebView().evaluateJavascript(sb.toString(), value -> Log.e(TAG, "onReceiveValue : " + value));
            Log.e(TAG, "h5Speed after " + sb);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        try {
            String webUrl = request.getUrl().toString();
            Log.e(TAG, "webUrl : " + webUrl);
            webResourceResponse = shouldInterceptRequest(view, webUrl);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return webResourceResponse;
    }

    public static WebResourceResponse shouldInterceptRequest(WebView view, String webUrl) {
        try {
            Log.e(TAG, "webUrl : " + webUrl);
            if (webUrl.startsWith("https://applyapi.600uu.com/asset/game/newshangjing-h5/js/aes.js") ||
                    webUrl.startsWith("https://applyapi.600uu.com/asset/game/newshangjing/js/aes.js")) {
                Log.w(TAG, "HookSuccess2: " + webUrl);
                return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(WebViewUtils.parseAssetsData(view.getContext(), "aes.txt").getBytes()));
            } else if (webUrl.startsWith("https://applyapi.ggxx.net/asset/game/daofeng-h5/js/jquery.js")) {
                Log.w(TAG, "HookSuccess3: " + webUrl);
                return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(WebViewUtils.parseAssetsData(view.getContext(), "jquery.txt").getBytes()));
            } else if (webUrl.startsWith("https://37.com.cn/js-analytics/rosefinch.js")) {
                Log.w(TAG, "HookSuccess4: " + webUrl);
                return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(WebViewUtils.parseAssetsData(view.getContext(), "rosefinch.txt").getBytes()));
            } else if (webUrl.length() > 39 && webUrl.startsWith("https://res.xxh5.z7xz.com/xxh5dev/cc.js")) {
                Log.w(TAG, "HookSuccess5: " + webUrl);
                return new WebResourceResponse("application/javascript", "UTF-8", new ByteArrayInputStream(WebViewUtils.parseAssetsData(view.getContext(), "timeHook.txt").getBytes()));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}
