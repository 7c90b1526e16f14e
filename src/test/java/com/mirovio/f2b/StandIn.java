package com.mirovio.f2b;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.mirovio.f2b.app.ServerConfig;
import com.mirovio.f2b.c.RequestQueueHolder;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The host's part for tests and the start: points ServerConfig at the stand-in server in this
 * process and at prosody on this machine (before ServerUrls reads it), and runs the main looper
 * while the app waits for a reply from another thread.
 */
public final class StandIn {

    private StandIn() {
    }

    public static StubServer server() throws Exception {
        StubServer server = StubServer.shared();
        ServerConfig.mallHost = server.base();
        ServerConfig.chatHost = server.base();
        ServerConfig.openfireHost = "localhost";
        ServerConfig.chatPort = 5222;
        // Each test has its own main looper: a reply of the last test still on its way would never
        // be delivered there, and Volley would hold back every later request with its cache key.
        Field queue = RequestQueueHolder.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        return server;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
