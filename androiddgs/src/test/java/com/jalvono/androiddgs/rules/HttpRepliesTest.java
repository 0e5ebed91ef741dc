/*
 * Serves a JSON content type over a body that is neither an object nor an array, from an
 * HttpServer on a free loopback port. It sends one heartbeat through HttpLogic and checks that the
 * handler receives only EXCEPTIOJSON and that no thread dies with an uncaught exception. The
 * default uncaught handler is swapped for the run and restored afterwards.
 */
package com.jalvono.androiddgs.rules;

import android.os.Handler;
import android.os.Looper;

import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.logic.HttpLogic;
import com.jalvono.androiddgs.model.MessageWhat;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How HttpTask answers replies it can't read. */
public class HttpRepliesTest extends StandInTestBase {

    /** A JSON content type over a body that is neither object nor array: one EXCEPTIOJSON, and the worker does not throw. */
    @Test
    public void unreadableJsonGivesOneMessage() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "oops".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // The previous default handler is kept so the finally block can put it back, and later
        // tests then see the usual behaviour.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> thrown = new ArrayList<>();
        List<Integer> whats = new ArrayList<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
            // The callback returns the result of whats.add, which is true, so each message counts
            // as handled.
            Handler handler = new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what));
            new HttpLogic(handler, app()).heartbeat("http://127.0.0.1:" + http.getAddress().getPort());
            waitUntil(() -> !whats.isEmpty());
            // After the first message arrives, the sleep and a further idle give a late second
            // message or a throw time to show up before the lists are checked.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList(MessageWhat.EXCEPTIOJSON), whats);
            assertEquals(Arrays.asList(), thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }
}
