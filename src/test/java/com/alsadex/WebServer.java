/*
 * Runs an in-process JDK HTTP server for tests. Tests serve fixed bytes under paths, often zips
 * built by zip(), and close() stops the server.
 */
package com.alsadex;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Serves bytes made by the tests on 127.0.0.1. */
public class WebServer implements Closeable {

    /**
     * Port 0 lets the system choose a free port, which serve() reads back.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public WebServer() throws IOException {
        server.start();
    }

    /** Serves body at path and returns its URL. */
    public String serve(String path, final byte[] body) {
        // Each path can be registered only once, because HttpServer rejects a second context for
        // it.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A zip of the given entries: name, content, name, content... */
    public static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip is closed before toByteArray so that its central directory gets written.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries come in pairs, so an odd count throws on the missing content.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
