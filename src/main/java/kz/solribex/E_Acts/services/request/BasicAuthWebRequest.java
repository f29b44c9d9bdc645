/*
 * Sends JSON requests over HttpURLConnection with a Basic Authorization header and parses the
 * reply with Gson. Both public methods follow the same path: set up the connection, take the reply
 * body from responseStream, wrap it in GZIPInputStream when the server reports gzip, then parse it
 * on HTTP 200 or read it as text and throw it. Exceptions raised inside the try are logged under
 * "ACTEH" and turned into a null return, and the connection is disconnected in finally. The POST
 * method also gzips its request body before sending it.
 */
package kz.solribex.E_Acts.services.request;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Web request executor with embedded basic authorization.
 */
public class BasicAuthWebRequest {

    /**
     * Executes GET JSON Web Request
     *
     * @param urlString - request URL
     * @return JsonElement parsed data, or null on failure
     * @throws Exception
     */
    public static JsonElement executeGetJson(final String urlString)
            throws Exception {

        HttpURLConnection httpUrlConnection = (HttpURLConnection)new URL(urlString).openConnection();
        httpUrlConnection.setRequestMethod("GET");
        httpUrlConnection.setDoInput(true);

        // The header value is "Basic " plus Base64 of "user:password". NO_WRAP keeps the encoded
        // text on one line, because a line break inside a header value would cut the header short.
        httpUrlConnection.setRequestProperty("Authorization", "Basic " +
                Base64.encodeToString(String.format("%s:%s", "mobile", "PASSWORD_PLACEHOLDER").getBytes(),
                        Base64.NO_WRAP));

        httpUrlConnection.setRequestProperty("Accept", "text/json");
        httpUrlConnection.setRequestProperty("Accept-Encoding", "gzip");
        try {
            InputStream in = responseStream(httpUrlConnection);

            // This is read after responseStream, whose getResponseCode call has already made the
            // request, so the reply headers are available. Decompression follows the server's
            // header, not the Accept-Encoding that was sent.
            String ce = httpUrlConnection.getHeaderField("Content-Encoding");
            if (ce != null && ce.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }

            BufferedReader r = new BufferedReader(new InputStreamReader(in));

            // Any status other than 200 takes the error branch, and that includes other 2xx codes.
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                JsonParser parser = new JsonParser();
                return parser.parse(r);

            } else {

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }

                // The message is the body's lines joined with their line breaks dropped. The catch
                // below logs it and the method returns null.
                throw new Exception(sb.toString());
            }
        } catch (Exception e) {
            Log.e("ACTEH", e.getMessage(), e);
        } finally {
            httpUrlConnection.disconnect();
        }
        return null;
    }

    /**
     * Executes POST JSON Web Request
     *
     * @param urlString - request URL
     * @param jsonString - data to transfer
     * @return JsonElement parsed data, or null on failure
     * @throws Exception
     */
    public static JsonElement executePostJson(final String urlString, final String jsonString)
            throws Exception {

        HttpURLConnection httpUrlConnection = (HttpURLConnection)new URL(urlString).openConnection();

        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setDoInput(true);

        httpUrlConnection.setRequestProperty("Authorization", "Basic " +
                Base64.encodeToString(String.format("%s:%s", "mobile", "PASSWORD_PLACEHOLDER").getBytes(),
                        Base64.NO_WRAP));

        httpUrlConnection.setRequestProperty("Accept", "text/json");
        // This header must match the gzip step below, or the server would read compressed bytes as
        // plain JSON.
        httpUrlConnection.setRequestProperty("Content-Encoding", "gzip");
        httpUrlConnection.setRequestProperty("Content-type", "application/json");

        httpUrlConnection.setRequestProperty("Accept-Encoding", "gzip");
        try {

            // Pack jsonString into a GZIP request body

            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipArrayOutputStream = null;

            try {
                gzipArrayOutputStream = new GZIPOutputStream(arrayOutputStream);
                gzipArrayOutputStream.write(jsonString.getBytes());
            } finally {
                if (gzipArrayOutputStream != null) {
                    try {
                        // close() finishes the gzip stream and writes its trailer. The buffer
                        // holds a complete gzip body only after this, which is why toByteArray is
                        // called after this block.
                        gzipArrayOutputStream.close();
                    } catch (IOException e) {
                        Log.e("ACTEH", e.getMessage());
                    }
                }
            }
            // Writing the body sends the request. The getResponseCode call inside responseStream
            // then waits for the reply.
            httpUrlConnection.getOutputStream().write(arrayOutputStream.toByteArray());

            InputStream in = responseStream(httpUrlConnection);

            String ce = httpUrlConnection.getHeaderField("Content-Encoding");
            if (ce != null && ce.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }

            BufferedReader r = new BufferedReader(new InputStreamReader(in));

            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                JsonParser parser = new JsonParser();
                JsonElement result = parser.parse(r);

                r.close();

                return result;
            } else {

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }

                throw new Exception(sb.toString());
            }
        } catch (Exception e) {
            Log.e("ACTEH", e.getMessage());
        } finally {
            httpUrlConnection.disconnect();
        }

        return null;
    }

    /**
     * The body the server answered with: the error body for a 4xx or 5xx status, so its message
     * reaches the log, and otherwise the normal one.
     */
    private static InputStream responseStream(HttpURLConnection httpUrlConnection) throws IOException {
        // For a status of 400 or above, the body comes from getErrorStream. If that returns null,
        // getInputStream is used instead, and for an error status it throws an IOException that
        // the caller's catch logs.
        InputStream in = httpUrlConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                ? httpUrlConnection.getErrorStream() : null;
        return in != null ? in : httpUrlConnection.getInputStream();
    }
}
