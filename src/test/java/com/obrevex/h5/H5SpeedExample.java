package com.obrevex.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrevex.h5.base_api.H5SpeedStandardApi;
import com.obrevex.h5.local.AiShouYouHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/** The host's part under Robolectric. Run: mvn test -Dtest=H5SpeedExample [-Dspeed=2] [-Durl=...] */
@RunWith(RobolectricTestRunner.class)
public class H5SpeedExample {

    /** The game's screen: a WebView with the game's own client. */
    public static class GameActivity extends Activity {
        public WebView webView;
        public String finishedUrl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            webView = new WebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    finishedUrl = url;
                }
            });
            setContentView(webView);
        }
    }

    public static GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        H5SpeedStandardApi.h5Init(game);
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Asks the WebView's client for a script, as the WebView does when the page loads it. */
    public static WebResourceResponse request(WebView web, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url)); // only getUrl() is asked
        return web.getWebViewClient().shouldInterceptRequest(web, request);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameActivity game = startGame();
        H5SpeedStandardApi.h5Speed(game, Float.parseFloat(System.getProperty("speed", "2")));
        String url = System.getProperty("url", "https://37.com.cn/js-analytics/rosefinch.js");
        WebResourceResponse response = request(game.webView, url);
        String script = response == null ? "(passed through)" : new String(response.getData().readAllBytes());
        System.out.println("served " + url + ":\n" + script.substring(0, Math.min(300, script.length())));
        AiShouYouHolder bridge = (AiShouYouHolder) shadowOf(game.webView).getJavascriptInterface("ashyitf");
        System.out.println("bridge speed: " + bridge.getAiShouYou5Speed());
    }
}
