package com.dradetor.library.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls for the background tasks. When the system property fyh.server is set (for
 * example http://127.0.0.1:8089), every request goes to that server with its path and query kept.
 */
public class NetworkHelper {
    public static final String ServerProperty = "fyh.server";

    /**
     * Maps an address onto the fyh.server setting, e.g. http://203.0.113.21:8080/SISDBHServer/
     * becomes http://127.0.0.1:8089/SISDBHServer/. Without the setting the address is kept.
     */
    public static URL toServerURL(String urlString) throws IOException {
        URL url = new URL(urlString);
        String server = System.getProperty(ServerProperty);
        if (server == null || server.length() == 0) {
            return url;
        }
        return new URL(new URL(server), url.getFile());
    }

    public static TaskReturn get(TaskParams taskParams) throws IOException {
        HttpURLConnection conn = open(taskParams.getUrlString());
        return read(taskParams, conn);
    }

    /**
     * A GET whose answer is decoded with the charset of the TaskParams, such as big5.
     */
    public static TaskReturn gets(TaskParams taskParams) throws IOException {
        return get(taskParams);
    }

    /**
     * Posts the params of the TaskParams as a form.
     */
    public static TaskReturn post(TaskParams taskParams) throws IOException {
        HttpURLConnection conn = open(taskParams.getUrlString());
        write(conn, "application/x-www-form-urlencoded; charset=UTF-8", formOf(taskParams.getParams()));
        return read(taskParams, conn);
    }

    /**
     * Posts a gzip message to the hospital's server under its id and returns the answer, whose
     * last line holds the gzip reply.
     */
    public static String postFHC(String urlString, String authKey, String message) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", authKey);
        params.put("data", message);
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(urlString);
        taskParams.setParams(params);
        TaskReturn taskReturn = post(taskParams);
        if (taskReturn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + taskReturn.getResponseCode());
        }
        return taskReturn.getResponseMessage();
    }

    /**
     * Posts a SOAP envelope. The certificate name is that of the hospital's https endpoint; the
     * endpoint named by the code is plain http, so no certificate is loaded.
     */
    public static TaskReturn postSOAP(TaskParams taskParams, String envelope, String certFileName) throws IOException {
        HttpURLConnection conn = open(taskParams.getUrlString());
        conn.setRequestProperty("SOAPAction", "http://tempuri.org/GetHospital");
        write(conn, "text/xml; charset=utf-8", envelope);
        return read(taskParams, conn);
    }

    private static HttpURLConnection open(String urlString) throws IOException {
        return (HttpURLConnection) toServerURL(urlString).openConnection();
    }

    private static String formOf(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void write(HttpURLConnection conn, String contentType, String body) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream os = conn.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();
    }

    private static TaskReturn read(TaskParams taskParams, HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) bos.write(buffer, 0, len);
                is.close();
            }
            return new TaskReturn(code, bos.toString(taskParams.getCharsetString()));
        } finally {
            conn.disconnect();
        }
    }
}
