/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. It writes the text fields
 * first, then streams each file, then writes the closing boundary. Next it checks the status and
 * reads the whole response into memory as UTF-8. The connection is disconnected in finally whether
 * post returns or throws.
 */
package com.calderen.acl.net.bean;

import com.android.volley.manager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传：text fields and files in one POST. The URL goes through the same
 * server setting as every other request (RequestManager.rewrite).
 */
public class HttpPost {

    private static final String LINE_END = "\r\n";

    /**
     * Each file goes in a part named after its map key, with the key as file name. Returns the
     * response body (UTF-8); a status other than 2xx throws IOException.
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // A random UUID separates the parts, so it is very unlikely to appear inside a field value
        // or file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.rewrite(url)).openConnection();
        try {
            // Allows 15 s to connect and 30 s per read; going past either ends post with a
            // SocketTimeoutException, which is an IOException.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A field whose value is null is skipped entirely, not sent as an empty part.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // The type is guessed from the map key, not from the File's name. A key like
                    // photo.jpg gives image/jpeg; a key without a known extension falls back to
                    // application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(entry.getKey());
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(entry.getValue());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The boundary followed by two dashes marks the end of the last part.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Integer division maps 201 to 2 and 404 to 4, so only statuses 200 to 299 go on to
            // read the body.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1. It closes neither stream; the callers close
     * them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
