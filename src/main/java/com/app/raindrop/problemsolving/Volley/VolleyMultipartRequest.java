/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes one part per text field
 * from getParams, then one per file from getByteData, then the closing boundary, all into a byte
 * array. Subclasses supply the data by overriding those two methods. The reply reaches the
 * listener as the raw NetworkResponse.
 */
package com.app.raindrop.problemsolving.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: text fields from getParams() and files from getByteData().
 * Fields whose value is null are left out.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    /**
     * Fixed per request from the current time and used both in the Content-Type header and between
     * parts, so both must come from this one field.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // A field named A with value 7 becomes: --boundary, CRLF,
                        // Content-Disposition: form-data; name="A", CRLF, an empty line, 7, CRLF.
                        write(bos, "--" + boundary + LINE_END
                                + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                                + LINE_END + entry.getValue() + LINE_END);
                    }
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The Content-Type line appears only when the part has a type; the trailing
                    // empty line ends the part headers.
                    write(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + part.getFileName() + "\"" + LINE_END
                            + (part.getType() != null ? "Content-Type: " + part.getType() + LINE_END : "")
                            + LINE_END);
                    // The file bytes go in unchanged, followed by CRLF before the next boundary.
                    bos.write(part.getContent());
                    write(bos, LINE_END);
                }
            }
            // The closing boundary has two trailing dashes, telling the server no parts follow.
            write(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // If writing fails, the bytes gathered so far are still returned as the body.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        // Headers and text values are encoded as UTF-8.
        bos.write(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The files to send, by field name; none unless a subclass overrides it. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Any successful HTTP reply passes through unparsed, with cache data taken from its
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: the file name for the Content-Disposition line, its bytes, and an optional
     * MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        String getFileName() {
            return fileName;
        }

        byte[] getContent() {
            return content;
        }

        String getType() {
            return type;
        }
    }
}
