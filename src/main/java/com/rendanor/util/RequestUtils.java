/*
 * Builds the app's Volley requests (GET, a POST without a body, a form POST and a multipart
 * upload) and adds each to RequestManager's queue under an optional tag. Every URL goes through
 * rewriteUrl when its request is built. Both request classes turn replies into text through
 * parseBody, so the two kinds decode alike. showNetAlert stands apart: it only inspects the active
 * network and shows a toast or a dialog.
 */
package com.rendanor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.rendanor.app.MyApp;
import com.rendanor.data.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Builds the app's Volley requests and puts them on RequestManager's queue. When the system
 * property rendanor.api is set (e.g. http://127.0.0.1:8080), it replaces the scheme and host of
 * every URL; path and query are kept.
 */
public class RequestUtils {

    public static final String API_PROPERTY = "rendanor.api";

    public static void getString(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getStringWithTag(url, listener, errorListener, null);
    }

    public static void getStringWithTag(String url, Response.Listener<String> listener,
                                        Response.ErrorListener errorListener, String tag) {
        // The URL is rewritten now, when the request is built, so a property set or cleared later
        // does not change a request already queued.
        RequestManager.addRequest(new Utf8StringRequest(Request.Method.GET, rewriteUrl(url), null, listener, errorListener), tag);
    }

    /**
     * A POST with no body; its data travels in the URL's query.
     */
    public static void postStringWithTag(String url, Response.Listener<String> listener,
                                         Response.ErrorListener errorListener, String tag) {
        // With null params, getParams returns null and Volley's default getBody then sends no
        // body.
        RequestManager.addRequest(new Utf8StringRequest(Request.Method.POST, rewriteUrl(url), null, listener, errorListener), tag);
    }

    public static void postForm(String url, Map<String, String> params, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        postFormWithTag(url, params, listener, errorListener, null);
    }

    /**
     * POSTs the params as application/x-www-form-urlencoded (UTF-8).
     */
    public static void postFormWithTag(String url, Map<String, String> params, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener, String tag) {
        // Volley's default getBody encodes what getParams returns, in getParamsEncoding, which is
        // UTF-8 unless overridden.
        RequestManager.addRequest(new Utf8StringRequest(Request.Method.POST, rewriteUrl(url), params, listener, errorListener), tag);
    }

    /**
     * POSTs the params and the file as multipart/form-data; the file goes under fileField.
     */
    public static void uploadFileWithTag(String url, Map<String, String> params, String fileField, File file,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener,
                                         String tag) {
        // Nothing is read from the file here; it is read only when Volley asks the request for its
        // body.
        RequestManager.addRequest(new MultipartRequest(rewriteUrl(url), params, fileField, file, listener, errorListener), tag);
    }

    /**
     * Warns before video starts: a toast without a network, and a dialog on a mobile (non-WiFi)
     * network when the user turned on data protection in the settings.
     */
    public static void showNetAlert(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as no
        // connection.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.showToast(activity, "网络不可用，请检查网络设置");
        } else if (info.getType() != ConnectivityManager.TYPE_WIFI && MyApp.getInstance().isDataProtectedOn()) {
            // The button has no listener, so it only closes the dialog; nothing here stops
            // playback.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前为非WiFi网络，继续使用将消耗手机流量")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    /**
     * The URL with its scheme and host (and port) replaced by the rendanor.api property, or
     * unchanged when the property is not set.
     */
    static String rewriteUrl(String url) {
        // The property is read on every call, so tests can set or clear it between requests.
        String api = System.getProperty(API_PROPERTY);
        if (StringUtils.isEmpty(api)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        // A URL without "://" has no host to replace and is returned unchanged.
        if (schemeEnd < 0) {
            return url;
        }
        int hostEnd = schemeEnd + 3;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        // Trimming one trailing slash avoids "//" where the api meets the path, which always
        // starts with '/', '?' or '#'.
        if (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        return api + url.substring(hostEnd);
    }

    /**
     * Reads a reply without a charset in its Content-Type as UTF-8.
     */
    private static String parseBody(NetworkResponse response) {
        try {
            // parseCharset takes the charset from Content-Type and falls back to "UTF-8" only when
            // the header names none.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Reached when the header names a charset the platform does not know; the bytes are
            // then read as UTF-8.
            return new String(response.data, StandardCharsets.UTF_8);
        }
    }

    /**
     * A StringRequest that carries optional form params and decodes replies through parseBody, so
     * a missing charset means UTF-8 and not Volley's own default.
     */
    private static class Utf8StringRequest extends StringRequest {
        private final Map<String, String> params;

        Utf8StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The parsed cache headers let Volley's cache follow the server's caching headers.
            return Response.success(parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Extends Request directly, so it must keep its own listener and deliver the reply itself in
     * deliverResponse.
     */
    private static class MultipartRequest extends Request<String> {
        /**
         * One value per request: getBodyContentType and getBody must use the same boundary, or the
         * server cannot split the parts.
         */
        private final String boundary = "----RendanorBoundary" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final String fileField;
        private final File file;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, Map<String, String> params, String fileField, File file,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.fileField = fileField;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        /**
         * A file that cannot be read fails the request, which reaches the error listener.
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // With null params the body holds only the file part.
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        write(out, "--" + boundary + "\r\n");
                        write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                        // Keys and values are written as given, in UTF-8, and each part ends with
                        // CRLF before the next boundary line.
                        write(out, entry.getValue() + "\r\n");
                    }
                }
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: " + contentType(file) + "\r\n\r\n");
                // The whole file is held in memory along with the rest of the body.
                out.write(Files.readAllBytes(file.toPath()));
                // The CRLF ends the file's bytes, and the boundary followed by "--" closes the
                // body.
                write(out, "\r\n--" + boundary + "--\r\n");
            } catch (IOException e) {
                // AuthFailureError is the only checked exception Volley's getBody declares, so the
                // IOException is wrapped in it.
                throw new AuthFailureError("cannot read " + file, e);
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }

        private static String contentType(File file) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String type = dot < 0 ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            // A name without a dot, or an extension MimeTypeMap does not know, is sent as generic
            // binary.
            return type != null ? type : "application/octet-stream";
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Called by Volley on the main thread for a request that succeeded and was not
            // cancelled.
            listener.onResponse(response);
        }
    }
}
