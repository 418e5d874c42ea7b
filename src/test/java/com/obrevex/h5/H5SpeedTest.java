package com.obrevex.h5;

import static com.obrevex.h5.H5SpeedExample.request;
import static com.obrevex.h5.H5SpeedExample.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obrevex.commonlib.utils.ResUtil;
import com.obrevex.h5.base_api.H5SpeedStandardApi;
import com.obrevex.h5.local.AiShouYouHolder;
import com.obrevex.h5.local.AndroidWebClientProxy;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class H5SpeedTest {

    private static final String CC_JS = "a=this._calculateDT(dt);b=this._calculateDT(dt);";
    private static final String CC_JS_SCALED = "a=ashy_sp_scale*this._calculateDT(dt);b=ashy_sp_scale*this._calculateDT(dt);";
    private HttpServer server;

    /** Serves path, body, path, body... on 127.0.0.1; returns the base URL. */
    private String serve(Object... files) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (int i = 0; i < files.length; i += 2) {
            byte[] body = (byte[]) files[i + 1];
            server.createContext((String) files[i], exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String text(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes());
    }

    private static String asset(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)));
    }

    @Test
    public void initJoinsBridgeSettingsAndProxyKeepingGameClient() {
        H5SpeedExample.GameActivity game = startGame();
        WebView web = game.webView;
        assertTrue(shadowOf(web).getJavascriptInterface("ashyitf") instanceof AiShouYouHolder);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled() && !web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(web.getWebViewClient() instanceof AndroidWebClientProxy);
        web.getWebViewClient().onPageFinished(web, "https://game/index.html");
        assertEquals("https://game/index.html", game.finishedUrl);
    }

    @Test
    public void speedReachesBridgeAndGameFrame() {
        H5SpeedExample.GameActivity game = startGame();
        H5SpeedStandardApi.h5Speed(game, 2);
        assertEquals(2f, ((AiShouYouHolder) shadowOf(game.webView).getJavascriptInterface("ashyitf")).getAiShouYou5Speed(), 0f);
        assertTrue(shadowOf(game.webView).getLastEvaluatedJavascript().contains("postMessage('changeSpeed:0.5'"));
    }

    @Test
    public void downloadedEngineScriptsGetInjected() throws Exception {
        WebView web = startGame().webView;
        String base = serve("/cc.js", CC_JS.getBytes(), "/laya.core.js", "laya();".getBytes(), "/data.json", "{}".getBytes());
        assertEquals("window.ashyitf.callAiShouYou5Holder();" + asset("a.icone") + CC_JS_SCALED + "\n", text(request(web, base + "/cc.js")));
        assertEquals(asset("i.icthird") + "laya();\n", text(request(web, base + "/laya.core.js")));
        assertNull(request(web, base + "/data.json"));
        assertNull(request(web, base + "/gone/cc.js"));
    }

    @Test
    public void zippedScriptsAreRepackedWithInjection() throws Exception {
        WebView web = startGame().webView;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("src/cc.js"));
            out.write(CC_JS.getBytes());
            out.putNextEntry(new ZipEntry("res/data.json"));
            out.write("{}".getBytes());
        }
        WebResourceResponse response = request(web, serve("/game/js.zip", zip.toByteArray()) + "/game/js.zip");
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(response.getData())) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes()));
            }
        }
        assertEquals("window.ashyitf.callAiShouYou5Holder();" + asset("a.icone") + CC_JS_SCALED, entries.get("src/cc.js"));
        assertEquals("{}", entries.get("res/data.json"));
    }

    @Test
    public void timeHookIsRunTenSecondsAfterPageFinished() throws Exception {
        WebView web = startGame().webView;
        web.getWebViewClient().onPageFinished(web, "https://game/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript: window.ashyitf.callAiShouYou5Holder();" + asset("i.icthird"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void namedGameScriptsAreReplacedFromAssets() throws Exception {
        WebView web = startGame().webView;
        assertEquals(asset("rosefinch.txt"), text(request(web, "https://37.com.cn/js-analytics/rosefinch.js")));
        assertEquals(asset("timeHook.txt"), text(request(web, "https://res.xxh5.z7xz.com/xxh5dev/cc.js?v=1")));
    }

    @Test
    public void scriptIsReadFromDataFolderWhenNotInAssets() throws Exception {
        H5SpeedExample.GameActivity game = startGame();
        Files.write(new File(game.getFilesDir(), "only.in.data").toPath(), "var x=1;".getBytes());
        assertEquals("var x=1;", ResUtil.getAssetsOrDataRes(game, "only.in.data"));
        assertEquals("", ResUtil.getAssetsOrDataRes(game, "missing.js"));
    }
}
