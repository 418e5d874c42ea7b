package com.obrevex.h5.local;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obrevex.commonlib.utils.DebugUtils;
import com.obrevex.commonlib.utils.ResUtil;
import com.obrevex.commonlib.utils.StringString;
import com.obrevex.h5.web.WebViewUtils;
import com.obrevex.speedlib.api.AiShouYou;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class H5Location {

    private static String JS_INJECT_CD_CONE = "";
    private static  String JS_INJECT_CD_CTHIRD = "";

    private static final String JS_HOLDER = "ashyitf";
    private static final String JS_SPEED_TIME_NAME = "ashy_sp_scale";
    private static final String JS_TIME_SCALE_REPLACE = JS_SPEED_TIME_NAME+"*this._calculateDT(";


    public static void h5Init(Activity activity){
        if (TextUtils.isEmpty(JS_INJECT_CD_CONE)){
            JS_INJECT_CD_CONE = ResUtil.getAssetsOrDataRes(activity,"a.icone");
        }

        if (TextUtils.isEmpty(JS_INJECT_CD_CTHIRD)){
            JS_INJECT_CD_CTHIRD = ResUtil.getAssetsOrDataRes(activity,"i.icthird");
        }

        DebugUtils.log("JS_INJECT_CD_CONE = " + JS_INJECT_CD_CONE);
        DebugUtils.log("JS_INJECT_CD_CTHIRD = " + JS_INJECT_CD_CTHIRD);

        WebViewUtils.getWebView(activity, (web) -> {
            if (web instanceof WebView) {
                WebView mWebView = (WebView) web;
                mWebView.getSettings().setJavaScriptEnabled(true);//使JS代码可以执行
                DebugUtils.log("setJavaScriptEnabled");
                mWebView.addJavascriptInterface(new AiShouYouHolder(), JS_HOLDER);//通过JS可以互相访问
                DebugUtils.log("addJavascriptInterface");

                // 创建自定义WebViewClient来拦截HTTP请求
                mWebView.post(() -> mWebView.setWebViewClient(new AndroidWebClientProxy(mWebView.getWebViewClient())));
            } else {
                if (WebViewUtils.getTencentWebClass() != null && WebViewUtils.getTencentWebClass().isAssignableFrom(web.getClass())) {

                }
            }
        });
    }

    public static void h5Speed(Context context,float num) {
        AiShouYou.mSpeed = num;
    }

    public static WebResourceResponse modShouldInterceptRequest(String url, WebResourceResponse webResourceResponse) {

        if (url.contains("cocos2d-js-min") || url.matches("(.*)((egret|main[_0-9]*)(.min|_merge)|start.js)(.*)")
                || url.matches("(.*)((laya[-a-z0-9]*|login)(.core|.min|.js)|Game(Main|Enter)|boudle|system.js)(.*)")
                || url.matches("(.*)(/|_)cc(.|-)?[0-9a-z]*.js$")) {
            DebugUtils.log("modShouldInterceptRequest enter injectJs " + url);
            StringBuilder content = new StringBuilder();
            webResourceResponse = readWebResourceResponseData(url, webResourceResponse, content);
            injectJs(url, content);
            if (webResourceResponse != null) {
                webResourceResponse.setData(new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8)));
            }
        } else if (url.contains("js.zip")) {
            DebugUtils.log("modShouldInterceptRequest zip");
            webResourceResponse = dealingJsZip(url, webResourceResponse);
        }
        return webResourceResponse;
    }

    private static WebResourceResponse readWebResourceResponseData(String url, WebResourceResponse webResourceResponse, StringBuilder content) {
        DebugUtils.log("readWebResourceResponseData " + url);
        try {
            InputStream stream = null;
            BufferedReader reader;
            String line;
            URLConnection connection = null;
            if (webResourceResponse != null) {
                stream = webResourceResponse.getData();
            } else {
                initHttpsSSLContext();
                connection = new URL(url).openConnection();
                stream = connection.getInputStream();
                WebResourceResponse newResponse = new WebResourceResponse(connection.getContentType(), connection.getContentEncoding(), stream);
                try {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Access-Control-Allow-Origin", "*");
                    newResponse.setResponseHeaders(headers);
                } catch (Exception x) {
                    x.printStackTrace();
                    return newResponse;
                }
                webResourceResponse = newResponse;
            }
            reader = new BufferedReader(new InputStreamReader(stream));
            try (reader) {
                while ((line = reader.readLine()) != null) {
                    content.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResourceResponse;
    }

    private static void initHttpsSSLContext() {
        DebugUtils.log("initHttpsSSLContext");
        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            // Default trust managers: server certificates are still verified
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void injectJs(String url, StringBuilder content) {

        try {
            if (url.contains("cocos2d-js-min")) {
                DebugUtils.log("injectJs ");
            }

            if (url.matches("(.*)((egret|main[_0-9]*)(.min|_merge)|start.js)(.*)")) {
                DebugUtils.log("injectJs 1");
            }

            if (url.matches("(.*)((laya[-a-z0-9]*|login)(.core|.min|.js)|Game(Main|Enter)|boudle|system.js)(.*)")) {
                DebugUtils.log("injectJs 2");
                content.insert(0, JS_INJECT_CD_CTHIRD);
            }

            if (url.matches("(.*)(/|_)cc(.|-)?[0-9a-z]*.js$")) {
                DebugUtils.log("injectJs 3");

                content.insert(0, "window." + JS_HOLDER + ".callAiShouYou5Holder();" + JS_INJECT_CD_CONE);

                final String k = "this._calculateDT(";
                if (content.indexOf(k) >= 0) {
                    StringString.replaceStringAllPlace(content, k,
                            JS_TIME_SCALE_REPLACE);
                }

                final String k2 = "t._calculateDT(e)";
                content.indexOf(k2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static WebResourceResponse dealingJsZip(String url, WebResourceResponse webResourceResponse) {
        try {
            if (webResourceResponse == null) {
                initHttpsSSLContext();
                URLConnection connection = new URL(url).openConnection();
                webResourceResponse = new WebResourceResponse(connection.getContentType(), connection.getContentEncoding(), connection.getInputStream());
                webResourceResponse.setResponseHeaders(Collections.singletonMap("Access-Control-Allow-Origin", "*"));
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipInputStream in = new ZipInputStream(webResourceResponse.getData()); ZipOutputStream out = new ZipOutputStream(zip)) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    byte[] data = in.readAllBytes();
                    if (entry.getName().endsWith(".js")) {
                        StringBuilder content = new StringBuilder(new String(data, StandardCharsets.UTF_8));
                        injectJs(entry.getName(), content);
                        data = content.toString().getBytes(StandardCharsets.UTF_8);
                    }
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(data);
                }
            }
            webResourceResponse.setData(new ByteArrayInputStream(zip.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    public static void startInject(AndroidWebClientProxy client,WebView mWebView) {
        client.getHandler().postDelayed(() -> mWebView.loadUrl("javascript: window." + JS_HOLDER + ".callAiShouYou5Holder();" + JS_INJECT_CD_CTHIRD), 10000);
    }

}
