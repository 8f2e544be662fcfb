/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes each text field from
 * getParams, then each file part from getByteData, opening every part with the boundary line and
 * ending with the closing delimiter. The raw NetworkResponse goes to the listener unparsed.
 * Subclasses supply the parts by overriding getParams and getByteData.
 */
package com.synolio.amalyaumi.prefs;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A Volley request that posts getParams() text parts and getByteData() file parts as multipart/form-data. */
public class MultipartRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;
    /**
     * The boundary is set once per request from the clock and is also sent in getBodyContentType;
     * it must not occur inside any part's content.
     */
    private final String boundary = "amal-" + System.currentTimeMillis();

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** File parts by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means there are no file parts, and getBody then skips that section.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Fields with a null value are left out of the body rather than sent as text.
                if (e.getValue() == null) continue;
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> e : data.entrySet()) {
                DataPart part = e.getValue();
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                // File bytes are copied raw after the blank line that ends the part headers.
                body.write(part.content, 0, part.content.length);
                write(body, "\r\n");
            }
        }
        // The closing delimiter has two trailing dashes after the boundary, which marks the end of
        // the body.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Headers and text values are encoded as UTF-8.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse is returned unchanged, so the listener reads the status and
        // raw bytes itself. Caching follows the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
