/*
 * Uploads a file and optional JSON text as a multipart POST off the main thread and reports the
 * reply to an InterfaceJSONPostImage listener. The constructor sets the file path and the two part
 * names. doInBackground posts to the first URL given to execute. onPostExecute passes the stored
 * resultCode and the reply to the listener. Requests carry the same user and app signing headers
 * as JSONPost.
 */
package com.valvadex.hitcc.job.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class JSONPostImage extends AsyncTask<String, String, String> {

	// define variable
	InterfaceJSONPostImage mListener;
	JSONObject jObj;
	String response = "";
	Context context;
	/**
	 * Part names: an empty formImage omits the file part, and an empty formName omits the JSON
	 * part.
	 */
	String filePath, formImage, formName;
	String resultString = "";
	boolean isPending = false;
	int resultCode = 0;

	public JSONPostImage(Context context, JSONObject jObj, final String path,
			InterfaceJSONPostImage url_postimage, String formImage,
			String formName) {
		this.filePath = path;
		this.jObj = jObj;
		this.mListener = url_postimage;
		this.context = context;
		this.formImage = formImage;
		this.formName = formName;
	}

	@Override
	public abstract void onPreExecute();

	@Override
	public String doInBackground(String... urls) {
		return httpPost(urls);
	}

	// After post request
	@Override
	public void onPostExecute(String r) {

		// Without a listener the reply is dropped.
		if (mListener != null)
			mListener.postImageCallback(resultCode, r);
	}

	@SuppressLint("NewApi")
	public String httpPost(String... urls) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			int timeoutConnection = 1000 * 20;
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					timeoutConnection); // for connection timeout
			httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeoutConnection); // for socket timeout
			// Only the first URL is used; any others passed to execute are ignored.
			HttpPost httppost = new HttpPost(urls[0]);
			
			// Set Headers
			httppost.setHeader("jms_user_id", GlobalVariables.LOGIN_USER_ID);
			httppost.setHeader("user_id", GlobalVariables.USER_ID);
			httppost.setHeader("usertoken", GlobalVariables.LOGIN_TOKEN);
			// The same time-based MD5 signature as JSONPost, so each upload carries a fresh
			// appsecret.
			String appid = "YOUR_APP_ID";
			String apptoken = System.currentTimeMillis() + "";
			httppost.setHeader("apptoken", apptoken);
			httppost.setHeader("appsecret", StringUtil.getMd5(appid + apptoken));

			// The path is wrapped even when no file part is added; the file is read only if
			// formImage is non-empty.
			File file = new File(filePath);

			MultipartEntity mpEntity = new MultipartEntity();
			if (!formImage.isEmpty()) {
				ContentBody cbFile = new FileBody(file, "image/*");
				mpEntity.addPart(formImage, cbFile);
			}
			if (!formName.isEmpty()) {
				// When formName is non-empty, jObj must be non-null for its text to become the
				// part body.
				ContentBody cbFile = new StringBody(jObj.toString(),
						Charset.forName("UTF-8"));
				mpEntity.addPart(formName, cbFile);
			}
			// Set to request body
			httppost.setEntity(mpEntity);

			// The finally block shuts down the connection manager whether execute succeeds or
			// throws.
			try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				// The whole reply is read into a string before consumeContent releases the entity.
				resultString = EntityUtils.toString(resEntity);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}
			return resultString;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, not "", so listeners see null for a failed upload.
			return null;
		}
	}

	/**
	 * Returned unchanged in postImageCallback so callers can match the reply to its request.
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
