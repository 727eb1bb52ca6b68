package com.midato.client.core.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {
    /**
     * Creates a new request.
     *
     * @param url           URL to fetch the JSON at
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // GET with a null body: the request sends no JSON payload.
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * Decodes the body using the charset from the response headers, falling back to UTF-8, and
     * derives cache metadata from the same response.
     */
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> jsonArray;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            jsonArray =  Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
        	// Encoding and JSON failures both become a ParseError, so callers get them through the
        	// error listener.
        	jsonArray = Response.error(new ParseError(e));
        } catch (JSONException je) {
        	jsonArray = Response.error(new ParseError(je));
        }
        return jsonArray;
    }
}
