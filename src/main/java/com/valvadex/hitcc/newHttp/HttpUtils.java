/*
 * Wraps HttpURLConnection for GET, form POST, multipart POST and JSON POST: each public method
 * builds a Request whose send() calls execute() directly or through post(), and start() shows the
 * optional loading dialog and runs it on a new thread. execute() adds the login headers from
 * GlobalVariables and reads the reply into an Answer, which Request.run() posts back to the main
 * thread, dismissing the dialog and handing it to the callback type of the chosen overload. A
 * failure at any step becomes an empty Answer, so each request reaches its callback once.
 */
package com.valvadex.hitcc.newHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.GetCallBackWithMessageId;
import com.valvadex.hitcc.http.PostCallBackWithMessageId;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.util.DialogUtil;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * http操作工具类: every request runs on its own thread over HttpURLConnection; the answer is
 * handed to the callback on the main thread together with the requestCode passed in.
 * A loading dialog (DialogUtil) shows while the request runs when loadingMsg is not empty.
 */
public class HttpUtils {

    /**
     * Twenty seconds, applied separately to connecting and to each read, so a slow reply can take
     * longer than this in total.
     */
    private static final int TIMEOUT = 1000 * 20;

    /**
     * onSuccess gets the body of a 2xx answer; onFailure gets the HTTP status and the body, or
     * status 0 and "" when the server could not be reached.
     */
    public interface HttpCallBack {
        void onSuccess(int requestCode, String result);//成功的回调

        void onFailure(int requestCode, int statusCode, String result);//失败的回调
    }

    /** The answer of one request: status 0 and body "" when no answer came. */
    private static class Answer {
        /**
         * Stays 0 when no HTTP status was read, which the form POST overloads pass to onFailure as
         * the status code.
         */
        int status;
        /**
         * Starts as "" rather than null, so callbacks get "" both on failure and when the reply
         * has no readable body.
         */
        String body = "";
    }

    /** Does the network work off the main thread, then calls done(answer) on the main thread. */
    private abstract static class Request implements Runnable {
        /**
         * Set by start() before the thread starts and read later on the main thread, so only a
         * request that opened the loading dialog closes it.
         */
        boolean dialogShown;

        abstract Answer send() throws Exception;

        abstract void done(Answer answer);

        /**
         * Any exception from send(), such as a timeout, an unreachable host or an unreadable file,
         * is replaced by an empty Answer, so done() still runs and the caller is never left
         * waiting.
         */
        public void run() {
            Answer answer;
            try {
                answer = send();
            } catch (Exception e) {
                e.printStackTrace();
                answer = new Answer();
            }
            final Answer result = answer;
            // The reply is posted to the main looper because callbacks usually update views, which
            // must happen on that thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (dialogShown) {
                        DialogUtil.dismissDialog();
                    }
                    // An exception thrown by the callback is printed and dropped, so it cannot
                    // escape the posted Runnable on the main thread.
                    try {
                        done(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The dialog opens only when context is non-null and loadingMsg is non-empty. When called off
     * the main thread, the show is posted before the worker starts and the dismiss is posted later
     * to the same queue, so the show always runs first.
     */
    private static void start(final Context context, final String loadingMsg, Request request) {
        if (context != null && loadingMsg != null && !"".equals(loadingMsg)) {
            request.dialogShown = true;
            runOnMain(new Runnable() {
                public void run() {
                    DialogUtil.showDialog(context, loadingMsg);
                }
            });
        }
        new Thread(request).start();
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so a caller there sees the dialog open
        // before start() returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * get请求, url already holds its query; results via cb.getCallBack(requestCode, result),
     * "" when the server could not be reached.
     */
    public static void doGet(Context context, final String url, final int requestCode, final GetCallBack cb,
                             String loadingMsg) {
        // The body is passed on whatever the status, because execute() also reads the error
        // stream; the callback cannot tell an error page from a success, and gets "" only when no
        // body was read.
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                return execute("GET", url, null, null);
            }

            void done(Answer answer) {
                cb.getCallBack(requestCode, answer.body);
            }
        });
    }

    /**
     * get请求, the messageId is handed back to the callback unchanged.
     */
    public static void doGet(Context context, final String url, final int requestCode,
                             final GetCallBackWithMessageId cb, String loadingMsg, final String messageId) {
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                return execute("GET", url, null, null);
            }

            void done(Answer answer) {
                cb.getCallBack(requestCode, answer.body, messageId);
            }
        });
    }

    /**
     * get请求, params (may be null) are added to the url as its query.
     */
    public static void doGet(Context context, String loadingMsg, String url, Map<String, String> params,
                             final int requestCode, final GetCallBack cb) {
        // Joining example: "a" with "b=2" gives "a?b=2", "a?x=1" gives "a?x=1&b=2", and "a?" or
        // "a?x=1&" just have "b=2" appended; a null or empty map leaves url unchanged.
        String query = encodeParams(params);
        if (!"".equals(query)) {
            url = url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
        }
        final String fullUrl = url;
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                return execute("GET", fullUrl, null, null);
            }

            void done(Answer answer) {
                cb.getCallBack(requestCode, answer.body);
            }
        });
    }

    /**
     * post请求 (form fields), without a request code: the callback gets 0.
     */
    public static void doPost(Context context, String loadingMsg, String url, HashMap<String, String> params,
                              HttpCallBack cb) {
        // Callers of this overload cannot tell requests apart by code, since every one reports
        // requestCode 0.
        doPost(context, loadingMsg, url, params, 0, cb);
    }

    /**
     * post请求, params (may be null) are sent as form fields.
     */
    public static void doPost(Context context, String loadingMsg, String url, HashMap<String, String> params,
                              int requestCode, HttpCallBack cb) {
        doPost(context, loadingMsg, url, params, null, requestCode, cb);
    }

    /**
     * post请求 with files: multipart/form-data when files holds any, form fields otherwise.
     */
    public static void doPost(Context context, String loadingMsg, final String url,
                              final HashMap<String, String> params, final HashMap<String, File> files,
                              final int requestCode, final HttpCallBack cb) {
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                return post(url, params, files);
            }

            void done(Answer answer) {
                // Only 2xx counts as success; status 0 from a failed connection goes to onFailure
                // as (requestCode, 0, ""), and 4xx or 5xx goes there with the server's error body.
                if (answer.status >= 200 && answer.status < 300) {
                    cb.onSuccess(requestCode, answer.body);
                } else {
                    cb.onFailure(requestCode, answer.status, answer.body);
                }
            }
        });
    }

    /**
     * post请求 with files (may be null); the messageId is handed back to the callback unchanged.
     */
    public static void doPost(Context context, String loadingMsg, final String url,
                              final HashMap<String, String> params, final HashMap<String, File> files,
                              final int requestCode, final PostCallBackWithMessageId cb, final String messageId) {
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                return post(url, params, files);
            }

            void done(Answer answer) {
                cb.postCallBack(requestCode, answer.body, messageId);
            }
        });
    }

    /**
     * post请求 with a JSON body (UTF-8, application/json; null sends an empty body);
     * results via cb.postCallback(requestCode, result), "" when the server could not be reached.
     */
    public static void doPostJson(Context context, String loadingMsg, final String url, final String jsonBody,
                                  final int requestCode, final InterfaceJSONPost cb) {
        start(context, loadingMsg, new Request() {
            Answer send() throws Exception {
                // The JSON is sent as UTF-8 bytes to match the charset named in the Content-Type
                // header.
                byte[] body = jsonBody == null ? new byte[0] : jsonBody.getBytes("UTF-8");
                return execute("POST", url, "application/json; charset=UTF-8", body);
            }

            void done(Answer answer) {
                cb.postCallback(requestCode, answer.body);
            }
        });
    }

    private static Answer post(String url, HashMap<String, String> params, HashMap<String, File> files)
            throws Exception {
        // Without files the params go as a URL-encoded body; null params give an empty body that
        // is still sent with length 0.
        if (files == null || files.isEmpty()) {
            return execute("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
                    encodeParams(params).getBytes("UTF-8"));
        }
        // The same boundary string goes into the Content-Type header below, which is how the
        // server splits the parts; it changes with the current time in milliseconds.
        String boundary = "----HiTCC" + System.currentTimeMillis();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is a boundary line, a Content-Disposition naming the field, a
                // text/plain header, a blank line, the UTF-8 value and a closing CRLF; a null
                // value sends an empty part.
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n")
                        .getBytes("UTF-8"));
                out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // The MIME type is guessed from the file name's extension; a name it does not know
            // falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.writeBytes("--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            // The whole multipart body, files included, is built in memory first, because
            // execute() needs its exact length for fixed-length streaming before anything is sent.
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                // The file is closed even when a read fails; that exception then reaches
                // Request.run(), which turns it into an empty Answer.
                in.close();
            }
            out.writeBytes("\r\n");
        }
        // The final boundary ends with "--", marking that no more parts follow.
        out.writeBytes("--" + boundary + "--\r\n");
        out.flush();
        return execute("POST", url, "multipart/form-data; boundary=" + boundary, bytes.toByteArray());
    }

    /**
     * Sends one request with the login headers (as util.HttpUtils and job.http.JSONPost send them)
     * and reads the answer, also the body of an error status.
     */
    private static Answer execute(String method, String url, String contentType, byte[] body) throws Exception {
        // The connection is opened in a try whose finally disconnects it, so it is released on
        // success, on an error status and on any exception.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setUseCaches(false);
            con.setRequestMethod(method);
            con.setRequestProperty("Charset", "UTF-8");
            addHeaders(con);
            // GET passes a null body, so no output stream is opened and no Content-Type is set;
            // POST always sends a body, even when it is empty.
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", contentType);
                // The body length is known up front, so the request goes with a fixed
                // Content-Length rather than chunked transfer encoding.
                con.setFixedLengthStreamingMode(body.length);
                OutputStream os = con.getOutputStream();
                os.write(body);
                os.close();
            }
            Answer answer = new Answer();
            answer.status = con.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null when the
            // server sent no body; the Answer then keeps body "" while status holds the code.
            InputStream is = answer.status < 400 ? con.getInputStream() : con.getErrorStream();
            if (is != null) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                is.close();
                // The reply is decoded as UTF-8 whatever charset the server declares.
                answer.body = result.toString("UTF-8");
            }
            return answer;
        } finally {
            con.disconnect();
        }
    }

    /**
     * 添加header
     */
    private static void addHeaders(HttpURLConnection con) {
        // Each login value that is still null is sent as an empty header value rather than being
        // left out.
        con.setRequestProperty("jms_user_id", nullToEmpty(GlobalVariables.LOGIN_USER_ID));
        con.setRequestProperty("user_id", nullToEmpty(GlobalVariables.USER_ID));
        con.setRequestProperty("usertoken", nullToEmpty(GlobalVariables.LOGIN_TOKEN));
        //appid+apptoken 然后MD5
        String appid = "YOUR_APP_ID";
        // The token is the current time in milliseconds, and the appsecret header is the MD5 of
        // the app id followed by that token, so both change with every request.
        String apptoken = System.currentTimeMillis() + "";
        con.setRequestProperty("apptoken", apptoken);
        con.setRequestProperty("appsecret", StringUtil.getMd5(appid + apptoken));
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with "&"; for example {"q": "a b"} gives
     * "q=a+b". A null value gives "key=", and a null or empty map gives "", which callers test to
     * skip the query or send an empty body.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(nullToEmpty(entry.getValue()), "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Used for header values and param values, so a null is sent as "" and never as the text
     * "null".
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
