/*
 * Records each request the shared volley queue reports as queued: its URL path under the key
 * "path" plus, for form-encoded bodies, each decoded form field. It also tracks which of those
 * requests are still open. record() registers a new instance on BaseClass.mRequestQueue, so only
 * requests queued after that call are seen. Tests then query the recorded list by path with count
 * and last.
 */
package com.midato.client.activity.main;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.midato.client.core.BaseClass;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** The app's requests as they leave its volley queue: the path and form fields of each, and those still open. */
public final class Sent implements RequestQueue.RequestEventListener {
    /**
     * One map per queued request, in the order the queue reported them; the copy-on-write list
     * lets count and last iterate while events are still being added.
     */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** the requests seen queued and not yet finished */
    public final Set<Request<?>> open = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    /**
     * Requests queued before this call are not recorded.
     */
    public static Sent record() {
        Sent sent = new Sent();
        BaseClass.mRequestQueue.addRequestEventListener(sent);
        return sent;
    }

    @Override
    public void onRequestEvent(Request<?> request, int event) {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            open.add(request);
            Map<String, String> fields = new HashMap<>();
            fields.put("path", URI.create(request.getUrl()).getPath());
            try {
                // Bodies of other content types add no fields beyond the path. getBody may throw,
                // which the catch below handles.
                byte[] body = request.getBodyContentType().startsWith("application/x-www-form-urlencoded") ? request.getBody() : null;
                // A null body gives an empty array and so no fields; a non-null body is split into
                // pairs on "&".
                for (String pair : body == null ? new String[0] : new String(body, StandardCharsets.UTF_8).split("&")) {
                    // The limit of 2 keeps any further "=" in the value: "a=b=c" gives key "a",
                    // value "b=c". A pair with no "=" gets the value "", and a repeated key keeps
                    // its last value.
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            } catch (Exception e) {
                // A body that cannot be read or decoded fails the test through an AssertionError
                // instead of being silently skipped.
                throw new AssertionError(e);
            }
            requests.add(fields);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            // Events other than queued and finished are ignored.
            open.remove(request);
        }
    }

    /** how many requests went to path */
    int count(String path) {
        // Exact path match with no prefix matching; path must not be null.
        int n = 0;
        for (Map<String, String> r : requests) {
            if (path.equals(r.get("path"))) n++;
        }
        return n;
    }

    /** the fields of the last request to path, or null */
    Map<String, String> last(String path) {
        // Scans from the newest entry back so the most recent request wins, and returns the stored
        // map itself.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).get("path"))) return requests.get(i);
        }
        return null;
    }
}
