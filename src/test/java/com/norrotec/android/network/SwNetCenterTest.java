/*
 * Checks SwNetCenter end to end against a real HTTP server on a loopback port. Each request goes
 * through send(), which attaches success, error and complete callbacks that record the order they
 * ran in, fires the request and blocks on a latch until complete runs. The server's /echo route
 * reflects the method, raw query, content type and body back as JSON, /refuse answers with a
 * logical failure and /broken with HTTP 500. Both tests then pump the main looper until a
 * registered activity has heard the broadcast that follows each request.
 */
package com.norrotec.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.midato.client.AppTest;
import com.midato.client.activity.main.MainActivity;
import com.norrotec.android.AndroidUtils;
import com.norrotec.android.network.broadcast.SwNetDataReceiveImp;
import com.norrotec.json.JsonData;
import com.norrotec.request.SwNetRequest;
import com.norrotec.request.TransObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's own setup (AppTest) is here for the launcher, which hears of every request. */
public class SwNetCenterTest extends AppTest {

    /**
     * Registered as a broadcast receiver. It records each request it hears as
     * tag|tagGroup|result|errorCode, for example t1|g1|true|0 for a successful echo.
     */
    public static class ReceivingActivity extends Activity implements SwNetDataReceiveImp {
        final List<String> received = new ArrayList<>();

        @Override
        public void onReceive(String tag, String tagGroup, JsonData data, TransObject trans) {
            received.add(tag + "|" + tagGroup + "|" + data.isResult() + "|" + data.getErrorCode());
        }
    }

    /** What one request's callbacks saw. */
    static class Outcome {
        /**
         * Counted down only by complete, the last callback. Because send() awaits it, the fields
         * written by earlier callbacks are visible to the test thread once await returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Callback names in the order they ran, compared as a list string such as [success,
         * complete].
         */
        final List<String> calls = new ArrayList<>();
        Object result;
        JsonData json;
    }

    private HttpServer server;
    private String host;

    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port, and host is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Escapes the body for a JSON string literal before splicing it into the reply.
            // Backslashes go first, so the backslashes added for quotes and line breaks are not
            // doubled again.
            String body = read(exchange.getRequestBody()).replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
            // String.valueOf turns a missing Content-Type header into the text "null" instead of
            // failing.
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            reply(exchange, 200, "{\"result\":true,\"data\":{\"method\":\"" + exchange.getRequestMethod()
                    + "\",\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\",\"type\":\"" + type
                    + "\",\"body\":\"" + body + "\"}}");
        });
        // Answers HTTP 200 but with result false, so the failure (errorCode -200, message login)
        // travels in the JSON, not in the status.
        server.createContext("/refuse", exchange -> reply(exchange, 200, "{\"result\":false,\"errorCode\":-200,\"message\":\"login\"}"));
        // HTTP 500 with a body that is not JSON.
        server.createContext("/broken", exchange -> reply(exchange, 500, "broken"));
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopEchoServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The declared length is the UTF-8 byte count, not the char count, so replies with
        // multi-byte characters are sent whole.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Sets the shared host, tag t1 and group g1, which every receiver line starts with, then
     * registers the three callbacks. jsonData(HashMap.class) makes the parsed data come back as a
     * HashMap, which the tests cast. The test fails if complete has not run within 10 seconds.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Outcome send(SwNetRequest request) throws Exception {
        final Outcome outcome = new Outcome();
        request.host(host).tag("t1").tagGroup("g1")
                .success((SwNetRequest.SuccessCallback) (tag, result, json, uri, extra, trans) -> {
                    outcome.calls.add("success");
                    outcome.result = result;
                })
                .error((SwNetRequest.ErrorCallback) (tag, json, uri, extra) -> {
                    outcome.calls.add("error");
                    outcome.json = json;
                })
                .complete((SwNetRequest.CompleteCallback) (tag, result, json, uri, extra, trans) -> {
                    outcome.calls.add("complete");
                    outcome.done.countDown();
                });
        SwNetCenter.request(request.jsonData(HashMap.class));
        assertTrue("no callback", outcome.done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void requestsReachTheServerAndTheReceiverHearsOfThem() throws Exception {
        ReceivingActivity activity = Robolectric.setupActivity(ReceivingActivity.class);
        AndroidUtils.registerReceiver(activity);

        // The query reaches the server percent-encoded in UTF-8, with the space sent as '+'.
        Outcome get = send(new SwNetRequest<HashMap>().uri("/echo").get().addParam("q", "众 1"));
        assertEquals("[success, complete]", get.calls.toString());
        HashMap<String, Object> echo = (HashMap<String, Object>) get.result;
        assertEquals("GET", echo.get("method"));
        assertEquals("q=%E4%BC%97+1", echo.get("query"));

        // A POST with plain parameters is sent form-encoded, and the field shows up in the echoed
        // body.
        Outcome post = send(new SwNetRequest<HashMap>().uri("/echo").post().addParam("name", "li").addParam("age", 3));
        echo = (HashMap<String, Object>) post.result;
        assertEquals("POST", echo.get("method"));
        // startsWith is used because a charset parameter may follow the media type.
        assertTrue(String.valueOf(echo.get("type")), String.valueOf(echo.get("type")).startsWith("application/x-www-form-urlencoded"));
        assertTrue(String.valueOf(echo.get("body")).contains("name=li"));

        // Adding a File parameter turns the POST into multipart/form-data.
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        Outcome multipart = send(new SwNetRequest<HashMap>().uri("/echo").post().addParam("note", "n").addParam("pic", file));
        echo = (HashMap<String, Object>) multipart.result;
        assertTrue(String.valueOf(echo.get("type")).startsWith("multipart/form-data"));
        String body = String.valueOf(echo.get("body"));
        // The part header carries both the field name and the temp file's name, and the file's
        // bytes appear in the echoed body.
        assertTrue(body, body.contains("name=\"pic\"; filename=\"" + file.getName() + "\"") && body.contains("file-content"));

        // the broadcast goes out after complete, on the request's own thread
        long end = System.currentTimeMillis() + 10000;
        // The latch in send() does not cover the broadcast. The loop polls for up to 10 seconds,
        // sleeping 20 ms and idling the main looper to run queued deliveries, until one message
        // per request (3) has arrived.
        while (activity.received.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.received.size());
        // The first message is the GET, delivered with result true and error code 0.
        assertEquals("t1|g1|true|0", activity.received.get(0));
    }

    @Test
    public void failuresGoToErrorThenCompleteAndTheOpenLauncherHearsOfThem() throws Exception {
        // Opens MainActivity before the test activity, so the launcher is running while the
        // failures are broadcast.
        Robolectric.setupActivity(MainActivity.class);
        ReceivingActivity activity = Robolectric.setupActivity(ReceivingActivity.class);
        AndroidUtils.registerReceiver(activity);
        // An HTTP 200 reply with result false still goes to error, not success. The error callback
        // receives the server's errorCode and message.
        Outcome refused = send(new SwNetRequest<HashMap>().uri("/refuse").post());
        assertEquals("[error, complete]", refused.calls.toString());
        assertEquals(-200, refused.json.getErrorCode());
        assertEquals("login", refused.json.getMessage());

        // The server has no context for this path and answers 404, which comes back as NOT_FOUND.
        Outcome missing = send(new SwNetRequest<HashMap>().uri("/nothing-here").get());
        assertEquals("[error, complete]", missing.calls.toString());
        assertEquals(SwNetRequest.ERRORCODE.NOT_FOUND.getCode(), missing.json.getErrorCode());

        // The 500 reply comes back as SERVER_ERROR with result false, even though its body is not
        // JSON.
        Outcome broken = send(new SwNetRequest<HashMap>().uri("/broken").get());
        assertEquals(SwNetRequest.ERRORCODE.SERVER_ERROR.getCode(), broken.json.getErrorCode());
        assertFalse(broken.json.isResult());

        int closedPort;
        // Binding to port 0 and closing the socket at once yields a loopback port that nothing
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // Changes host only for the rest of this test. send() reads it on each call, and @Before
        // sets it again for the next test.
        host = "http://127.0.0.1:" + closedPort;
        Outcome noAnswer = send(new SwNetRequest<HashMap>().uri("/echo").get());
        assertEquals("[error, complete]", noAnswer.calls.toString());
        assertEquals(SwNetRequest.ERRORCODE.NO_RESPONSE.getCode(), noAnswer.json.getErrorCode());

        // the launcher gets the same failure broadcasts, on the main thread
        long end = System.currentTimeMillis() + 10000;
        // Four failure broadcasts are expected. The assertion only requires the NO_RESPONSE one to
        // be among them and does not check their order.
        while (activity.received.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.received.toString(), activity.received.contains("t1|g1|false|" + SwNetRequest.ERRORCODE.NO_RESPONSE.getCode()));
    }
}
