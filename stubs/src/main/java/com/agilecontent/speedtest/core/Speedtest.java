/*
 * Stand-in for the speed-test client library com.agilecontent.speedtest (Speedtest and its
 * SpeedtestHandler), which no registry serves. Only what Utils.checkLibreSpeedTest calls: a test
 * against the speed-test server at the base URL it is given, run on a thread of its own. It
 * measures for real over HTTP: the client's address as the server sees it ("ip"), latency and
 * jitter from small requests ("ping"), download speed from a body of TRANSFER_BYTES
 * ("download?size=N") and upload speed from posting as many bytes ("upload"). Speeds are in
 * Mbit/s, latency in ms; any I/O failure ends the test with onCriticalFailure. There is no
 * telemetry server, so no test id is reported. The stand-in back end (stubs.backend.BackendStandIn)
 * serves these endpoints under /speedtest/.
 */
package com.agilecontent.speedtest.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class Speedtest {

    private static final int PINGS = 10;
    private static final int TRANSFER_BYTES = 8 << 20;
    /** A progress update is reported each time this many more bytes have moved. */
    private static final int REPORT_BYTES = 1 << 20;
    private static final int TIMEOUT_MS = 10_000;

    private final String server;

    public Speedtest(String server) {
        this.server = server.endsWith("/") ? server : server + "/";
    }

    public void start(SpeedtestHandler handler) {
        Thread thread = new Thread(() -> run(handler), "Speedtest");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(SpeedtestHandler handler) {
        try {
            HttpURLConnection ip = open("ip");
            handler.onIPInfoUpdate(new String(readAll(ip), StandardCharsets.UTF_8).trim());
            ping(handler);
            download(handler);
            upload(handler);
        } catch (IOException exception) {
            handler.onCriticalFailure(String.valueOf(exception));
            return;
        }
        handler.onEnd();
    }

    /** Latency is the mean round trip; jitter the mean change between consecutive round trips. */
    private void ping(SpeedtestHandler handler) throws IOException {
        double total = 0;
        double jitterTotal = 0;
        double previous = -1;
        for (int i = 1; i <= PINGS; i++) {
            long start = System.nanoTime();
            readAll(open("ping"));
            double rtt = (System.nanoTime() - start) / 1e6;
            total += rtt;
            if (previous >= 0) jitterTotal += Math.abs(rtt - previous);
            previous = rtt;
            handler.onPingJitterUpdate(total / i, i > 1 ? jitterTotal / (i - 1) : 0, (double) i / PINGS);
        }
    }

    private void download(SpeedtestHandler handler) throws IOException {
        HttpURLConnection connection = open("download?size=" + TRANSFER_BYTES);
        long start = System.nanoTime();
        long received = 0;
        long reported = 0;
        byte[] buffer = new byte[64 << 10];
        try (InputStream in = connection.getInputStream()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                received += read;
                if (received - reported >= REPORT_BYTES && received < TRANSFER_BYTES) {
                    reported = received;
                    handler.onDownloadUpdate(mbps(received, start), (double) received / TRANSFER_BYTES);
                }
            }
        }
        if (received < TRANSFER_BYTES) throw new IOException("Download ended after " + received + " bytes");
        handler.onDownloadUpdate(mbps(received, start), 1.0);
    }

    /** Reported as written; the final figure counts until the server has answered for all bytes. */
    private void upload(SpeedtestHandler handler) throws IOException {
        HttpURLConnection connection = open("upload");
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setFixedLengthStreamingMode(TRANSFER_BYTES);
        byte[] chunk = new byte[64 << 10];
        new Random().nextBytes(chunk);
        long start = System.nanoTime();
        long sent = 0;
        long reported = 0;
        try (OutputStream out = connection.getOutputStream()) {
            while (sent < TRANSFER_BYTES) {
                int length = (int) Math.min(chunk.length, TRANSFER_BYTES - sent);
                out.write(chunk, 0, length);
                sent += length;
                if (sent - reported >= REPORT_BYTES && sent < TRANSFER_BYTES) {
                    reported = sent;
                    handler.onUploadUpdate(mbps(sent, start), (double) sent / TRANSFER_BYTES);
                }
            }
        }
        readAll(connection);
        handler.onUploadUpdate(mbps(sent, start), 1.0);
    }

    private HttpURLConnection open(String endpoint) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + endpoint).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        return connection;
    }

    private static byte[] readAll(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 400) throw new IOException("HTTP " + code + " from " + connection.getURL());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static double mbps(long bytes, long startNanos) {
        double seconds = Math.max(System.nanoTime() - startNanos, 1) / 1e9;
        return bytes * 8 / seconds / 1e6;
    }

    /** Receives the progress of a test, then either its end or its failure. */
    public abstract static class SpeedtestHandler {

        public abstract void onDownloadUpdate(double dl, double progress);

        public abstract void onUploadUpdate(double ul, double progress);

        public abstract void onPingJitterUpdate(double ping, double jitter, double progress);

        public abstract void onIPInfoUpdate(String ipInfo);

        public abstract void onTestIDReceived(String id, String shareURL);

        public abstract void onEnd();

        public abstract void onCriticalFailure(String err);
    }
}
