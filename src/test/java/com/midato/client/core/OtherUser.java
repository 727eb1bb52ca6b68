/*
 * The constructor logs the phone in with the seed password and keeps the returned token. post then
 * sends any form with that token appended. Every call is a url-encoded POST, and a reply whose
 * result is false fails the test with the path and reply in the message.
 */
package com.midato.client.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A second seed user acting on the replacement server from their own device (plain form posts),
 * while the app under test is logged in as someone else.
 */
public class OtherUser {
    private final String url;
    private final String token;

    public OtherUser(String url, String phone) throws Exception {
        this.url = url;
        this.token = call("/login", "uname", phone, "pwd", "123456").getString("token");
    }

    /** Posts the form (name, value, …) with the user's token; returns the reply's data. */
    public JSONObject post(String path, String... form) throws Exception {
        // form holds name, value pairs. The token pair is added last, so a request of (a, 1)
        // becomes a=1&token=….
        String[] all = new String[form.length + 2];
        System.arraycopy(form, 0, all, 0, form.length);
        all[form.length] = "token";
        all[form.length + 1] = token;
        return call(path, all);
    }

    private JSONObject call(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, so an odd-length form throws on the missing value. For
        // example, (a, 1, b, "x y") becomes a=1&b=x+y.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads until read returns no bytes, collecting the whole body before parsing.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        JSONObject reply = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(path + ": " + reply, reply.getBoolean("result"));
        // Only the reply's data object is returned. A reply without one makes getJSONObject throw.
        return reply.getJSONObject("data");
    }
}
