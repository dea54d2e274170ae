package com.sellara.iatia;

import java.io.File;
import java.io.IOException;

import server.AppServer;

/**
 * Starts the server stand-in (stubs/server) once per test run on a free port of 127.0.0.1 and
 * points the app's base-URL setting at it. Call {@link #start()} before the app is created (and
 * before anything builds a Retrofit client).
 */
public final class TestServer {

    public static String start() {
        // Retrofit (2.9) delivers Call.enqueue callbacks on the main looper, as on a device, only
        // when it sees this VM name; otherwise they run on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("iatia.server") == null) {
            try {
                AppServer server = new AppServer(0, new File("stubs/server"));
                System.setProperty("iatia.server", "http://127.0.0.1:" + server.getPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("iatia.server");
    }
}
