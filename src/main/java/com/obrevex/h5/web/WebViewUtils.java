package com.obrevex.h5.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrevex.commonlib.utils.ResUtil;

import java.util.function.Consumer;

public class WebViewUtils {

    public static String parseAssetsData(Context context, String name) {
        return ResUtil.getAssetsOrDataRes(context, name);
    }

    /** Calls back with the first WebView (or Tencent X5 WebView) in the activity's view tree. */
    public static void getWebView(Activity activity, Consumer<View> callback) {
        View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            View web = findWebView(decorView, getTencentWebClass());
            if (web != null) {
                callback.accept(web);
            }
        });
    }

    private static View findWebView(View view, Class<?> tencentWebClass) {
        if (view instanceof WebView || (tencentWebClass != null && tencentWebClass.isInstance(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View web = findWebView(group.getChildAt(i), tencentWebClass);
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    public static Class<?> getTencentWebClass() {
        try {
            return Class.forName("com.tencent.smtt.sdk.WebView");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
