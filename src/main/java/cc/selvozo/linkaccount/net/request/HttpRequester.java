/*
 * Sends one HTTP request with HttpURLConnection and turns the outcome into an HttpResult. post
 * serializes the JSON and may route the request through a given Network, while get always uses the
 * default network. Both go to request, which picks the method by whether a body is present and
 * then reads the status and body in readResult. Failures never throw: any exception becomes code
 * -1 with the exception message.
 */
package cc.selvozo.linkaccount.net.request;

import android.content.Context;
import android.net.Network;

import cc.selvozo.linkaccount.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * HTTP请求，POST可经指定的网络（移动数据）发送
 */
public class HttpRequester {

    public final Context context;

    public HttpRequester(Context context) {
        this.context = context;
    }

    /**
     * @param network 为空时使用默认网络
     * @param tag 日志标识
     */
    public HttpResult post(Network network, String url, JSONObject params, String tag, int timeout) {
        Logger.debug(tag + " 请求参数：" + params);
        // String.valueOf turns null params into the text "null", so the request is still a POST
        // with that body rather than a GET.
        return request(network, url, String.valueOf(params), tag, timeout);
    }

    /**
     * @param url 含查询参数的完整地址
     */
    public HttpResult get(String baseUrl, String url, String path, int timeout, boolean debug) {
        if (debug) {
            Logger.debug(baseUrl + " GET " + path);
        }
        // A null body is what makes request send a GET; path serves as the log tag.
        return request(null, url, null, path, timeout);
    }

    /**
     * @param body 为空时发送GET请求，否则以JSON内容POST
     */
    private HttpResult request(Network network, String url, String body, String tag, int timeout) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // Opening through the given Network binds this connection to it, for example cellular
            // while Wi-Fi is the default.
            connection = (HttpURLConnection) (network != null ? network.openConnection(target) : target.openConnection());
            // The same millisecond timeout applies to connecting and to each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // try-with-resources closes the output stream before the response is read.
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return readResult(connection, tag);
        } catch (Exception e) {
            Logger.printException(e);
            // Code -1 marks a local failure that no HTTP status uses; a null exception message
            // becomes the text "null".
            return new HttpResult(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on success and failure, after the body has been fully read.
                connection.disconnect();
            }
        }
    }

    private HttpResult readResult(HttpURLConnection connection, String tag) throws Exception {
        int code = connection.getResponseCode();
        // Statuses of 400 and above are read from the error stream, so the server's error body is
        // returned rather than raising an exception; a null error stream gives an empty message.
        InputStream inputStream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (inputStream != null) {
            try (InputStream in = inputStream) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        String message = body.toString("UTF-8");
        Logger.debug(tag + " 响应：" + code + " " + message);
        return new HttpResult(code, message);
    }
}
