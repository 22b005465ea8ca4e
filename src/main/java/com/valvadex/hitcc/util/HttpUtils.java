/*
 * Wraps the application's shared asynchronous HTTP client for GET, form POST and JSON POST
 * requests, and does multipart file upload on a background task with HttpURLConnection. Each
 * request path first sets identity and signature headers on the shared client through addheader.
 * It can show a waiting dialog when the request starts and dismisses it on success or failure.
 * Results come back through CallBack tagged with the caller's requestCode, so one listener can
 * tell several requests apart. Success bodies in doGet and the form doPost overloads go through
 * disPatcherCallBack, which swallows exceptions thrown by the listener, while failures call
 * onFailure directly.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.os.AsyncTask;

import com.valvadex.hitcc.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * http操作工具类
 *
 */
public class HttpUtils {

    /**
     * Implemented by callers; every method here reports to it with the requestCode it was given,
     * unchanged.
     */
    public interface CallBack {
        void onSuccess(int requestCode, String result);//成功的回调

        /**
         * code is the HTTP status reported by the client library, and result is the response body
         * as text, or "" when there was no body.
         */
        void onFailure(int requestCode, int code, String result);//失败的回调
    }

    /**
     * get请求,不显示等待dialog
     *
     * @param url
     * @param requestCode 请求码用来区分不同的请求回调
     * @param cb
     * @return void
     */
    public static void doGet(String url, int requestCode, CallBack cb) {
        // Passing null context and message means onStart never shows a dialog.
        doGet(null, null, url, requestCode, cb);
    }

    /**
     * get请求,显示等待dialog
     *
     * @param context     获得上下文
     * @param msg         等待框显示的消息
     * @param url
     * @param requestCode 请求码用来区分不同的请求回调
     * @param cb
     * @return void
     */
    public static void doGet(Context context, String msg, String url, int requestCode, CallBack cb) {
        doGet(context, msg, url, null, requestCode, cb);
    }

    /**
     * get请求,显示等待dialog
     *
     * @param context     获得上下文
     * @param msg         等待框显示的消息
     * @param url
     * @param params      请求参数
     * @param requestCode 请求码用来区分不同的请求回调
     * @param callBack
     * @return void
     */
    public static void doGet(final Context context, final String msg, String url, RequestParams params, final int requestCode,
                             final CallBack callBack) {
        // Headers are set before the request is queued because they live on the shared client
        // rather than on this one request.
        addheader();
        MyApplication.client.get(url,  params, new AsyncHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // Both values are needed to show the dialog; the shorter overloads pass null, so
                // nothing is shown.
                if (msg != null && context != null) {
                    DialogUtil.showDialog(context, msg);
                }
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] byteArr) {
                // Dismissed on every outcome, even when no dialog was shown for this request.
                DialogUtil.dismissDialog();
                // Body bytes are decoded with the platform default charset.
                disPatcherCallBack(callBack, requestCode, new String(byteArr));//成功就分发callback
            }

            public void onFailure(int errorCode, Header[] arg1, byte[] responseBody,
                                  Throwable error) {
                DialogUtil.dismissDialog();
                // The listener is called directly, so an exception thrown from onFailure is not
                // caught here.
                callBack.onFailure(requestCode, errorCode, responseBody == null ? "" : new String(responseBody));
            }

        });
    }

    /**
     * 添加header
     */
    private static void addheader() {
        // Values are read from GlobalVariables on every call, so a login that changes them takes
        // effect on the next request.
        MyApplication.client.addHeader("jms_user_id",  GlobalVariables.LOGIN_USER_ID);
        MyApplication.client.addHeader("user_id",  GlobalVariables.USER_ID);
        MyApplication.client.addHeader("usertoken",  GlobalVariables.LOGIN_TOKEN);
        //appid+apptoken 然后MD5
        String appid = "YOUR_APP_ID";
        // The current time in milliseconds as decimal text; it is sent as apptoken and also hashed
        // together with appid, so a receiver holding appid can recompute appsecret from the two.
        String apptoken = System.currentTimeMillis() + "";
        MyApplication.client.addHeader("apptoken", apptoken);
        MyApplication.client.addHeader("appsecret", StringUtil.getMd5(appid + apptoken));
    }

    /**
     * 分发回调结果
     *
     * @param callBack
     * @param requestCode
     * @param result
     */
    private static void disPatcherCallBack(CallBack callBack, int requestCode, String result) {
        // Catching here keeps an exception thrown by the caller's onSuccess from escaping into the
        // HTTP response handler.
        try {
            callBack.onSuccess(requestCode, result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an instance method because UpLoadTask is an inner, non-static class that needs an
     * enclosing HttpUtils; url and srcPath become params[0] and params[1].
     */
    public void postFile(Context context, String url, String srcPath, int requestCode, CallBack callBack) {
        UpLoadTask upLoadTask = new UpLoadTask(context, requestCode, callBack);
        upLoadTask.execute(url, srcPath);
    }

    /**
     * Runs uploadFile off the main thread and reports back on it; unlike the other requests,
     * uploads always show the dialog.
     */
    public class UpLoadTask extends AsyncTask<String, Void, String> {
        private Context context;
        private CallBack callBack;
        private int requestCode;

        public UpLoadTask(Context context, int requestCode, CallBack callback) {
            this.context = context;
            this.callBack = callback;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog is up
            // before the upload starts.
            DialogUtil.showDialog(context, "正在加载...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly two arguments, url then file path, in the order postFile passes
            // them.
            return uploadFile(params[0], params[1]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // The result is always delivered through onSuccess; an upload that threw inside
            // uploadFile arrives here as an empty string.
            disPatcherCallBack(callBack, requestCode, result);
        }
    }

    public static void doPost(String url, RequestParams params, int requestCode, CallBack cb) {
        doPost(null, null, url, params, requestCode, cb);
    }

    public static void doPostJson(final Context context, final String msg, String url, final String jsonStr, final int requestCode, final CallBack callback) {
        try {
            // The JSON text is sent as UTF-8 bytes with an application/json content type.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(jsonStr.getBytes("UTF-8"));
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // Headers are added only after encoding succeeds; if getBytes throws, nothing is sent
            // and the callback is never invoked.
            addheader();
            MyApplication.client.post(context, url, byteArrayEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (msg != null && context != null) {
                        DialogUtil.showDialog(context, msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    DialogUtil.dismissDialog();
                    // Mirrors disPatcherCallBack: an exception from the listener is printed rather
                    // than rethrown.
                    try {
                        String resultStr = new String(response);
                        callback.onSuccess(requestCode, resultStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] error,
                                      Throwable e) {
                    DialogUtil.dismissDialog();
                    callback.onFailure(requestCode, statusCode, error == null ? "" : new String(error));
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void doPost(final Context context, final String msg, String url, RequestParams params, final int requestCode, final CallBack callback) {
        addheader();
        MyApplication.client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (msg != null && context != null) {
                    DialogUtil.showDialog(context, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                DialogUtil.dismissDialog();
                disPatcherCallBack(callback, requestCode, new String(response));//成功就分发callback
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error,
                                  Throwable e) {
                DialogUtil.dismissDialog();
                callback.onFailure(requestCode, statusCode, error == null ? "" : new String(error));
            }
        });
    }

    /**
     * http的post请求,不显示等待dialog
     *
     * @param url
     * @param requestCode 用来区分不同的请求
     * @param cb          回调
     * @return void
     */
    public static void doPost(String url, int requestCode, CallBack cb) {
        // Delegates to the five-argument overload, which posts with no parameters or body.
        doPost(null, null,url, requestCode,  cb);

    }

    /**
     * http的post请求,显示等待dialog
     *
     * @param context 上下文
     * @param msg     等待框文字
     * @param url
     * @param requestCode 用来区分不同的请求
     * @param cb          回调
     * @return void
     */
    public static void doPost(final Context context, final String msg, String url, final int requestCode, final CallBack cb) {
        addheader();
        // No params or entity are attached, so the request carries only the shared headers.
        MyApplication.client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (msg != null && context != null) {
                    DialogUtil.showDialog(context, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                DialogUtil.dismissDialog();
                disPatcherCallBack(cb, requestCode, new String(response));//成功就分发callback
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error,
                                  Throwable e) {
                DialogUtil.dismissDialog();
                cb.onFailure(requestCode, statusCode, error == null ? "" : new String(error));
            }
        });
    }
    /**
     * Builds a single-part multipart/form-data body by hand and returns the first line of the
     * server's response, or "" if anything throws.
     */
    private String uploadFile(String urlStr, String filePath) {
        String file = filePath;
        String twoHyphens = "--";
        // The boundary must match the one declared in Content-Type below and must not occur in the
        // file bytes, or the server would end the part early.
        String boundary = "******";
        String lineEnd = "\r\n";
        String result = "";
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            // setDoOutput must be on before getOutputStream can be used to write the body.
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");

            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            con.setRequestProperty("AppClient", "Android");// 设置终端:android ios
            ds =
                    new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            ds.writeBytes("Content-Disposition: form-data; " +
                    "name=\"file\"; filename=\"" +
                    file.substring(file.lastIndexOf("/") + 1) + "\"" +
                    lineEnd);
            // The empty line ends the part headers, and the file bytes follow directly.
            ds.writeBytes(lineEnd);

            FileInputStream fStream = new FileInputStream(file);
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;

            try {
                // Copies in 8192-byte chunks, writing only the count actually read, so the last
                // partial chunk carries no stale buffer bytes.
                while ((length = fStream.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
            } finally {
                // The file stream is closed even if a write fails, before the outer catch runs.
                fStream.close();
            }
            System.out.println("file send to server............");

            // The body ends with CRLF, then "--" + boundary + "--" + CRLF; the trailing "--" marks
            // the end of the multipart body.
            ds.writeBytes(lineEnd);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Flushing pushes any buffered bytes out before the response is read.
            ds.flush();

            is = con.getInputStream();
            InputStreamReader mInputStreamReader = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(mInputStreamReader);
            // Only the first line is read; if the response has no lines, readLine returns null and
            // that is what the task delivers.
            result = br.readLine();
            ds.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an error status that makes getInputStream throw, yields "".
            result = "";
        } finally {
            // These run even after the explicit closes above; closing an already closed stream
            // again has no effect under the Closeable contract.
            closeQuietly(ds);
            closeQuietly(is);
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * A null-tolerant close that prints instead of throwing, so cleanup in finally cannot replace
     * the result with an exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
