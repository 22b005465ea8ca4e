/*
 * Sends form or JSON POST requests off the main thread and passes the response text to an
 * InterfaceJSONPost listener. Subclasses supply onPreExecute. doInBackground runs httpPost with
 * the URLs given to execute. onPostExecute then hands the stored resultCode and the response to
 * the listener on the UI thread. httpPost signs each request with user and app headers, encodes
 * jsonObj as a form field or a raw body, and unzips gzip replies. Call setResultCode before
 * execute so the listener can tell requests apart; otherwise it receives 0.
 */
package com.valvadex.hitcc.job.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public abstract class JSONPost extends AsyncTask<String, String, String> {

	// define variable
	InterfaceJSONPost mListener;
	String jsonString;
	String response = "";
	Context context;
	JSONObject jsonObj;
	ArrayList<ObjNotif> alObj;
	/**
	 * An empty name sends jsonObj as a raw JSON body; a non-empty name sends it as one form field
	 * with that name.
	 */
	String valueName = "";
	/**
	 * Keeps the last reply text and stays "" if no reply body is read, which
	 * PunchCardRecordsActivity treats as a failed connection.
	 */
	String resultString = "";
	boolean isPending = false;
	int resultCode = 0;

	public JSONPost(Context context, JSONObject jsonObj,
			InterfaceJSONPost listener, String formName) {
		this.jsonObj = jsonObj;
		this.mListener = listener;
		this.context = context;
		this.valueName = formName;
	}

	@Override
	public abstract void onPreExecute();

	@Override
	public String doInBackground(String... urls) {
		return httpPost(urls);
	}

	// After post request
	@Override
	public void onPostExecute(String response) {

		// Without a listener the task still runs and the response is discarded.
		if (mListener != null)
			mListener.postCallback(resultCode, response);
	}

	@SuppressLint("NewApi")
	public String httpPost(String... urls) {

		try {
			// URLs are posted in order and resultString is overwritten each time, so execute(a, b)
			// returns only b's reply.
			for (String url : urls) {
				// 20000 ms, used for both the connect timeout and the socket read timeout.
				int timeoutConnection = 1000 * 20;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParameters = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutConnection);
				HttpPost httpPostRequest = new HttpPost(url);
				// Set Headers

				httpPostRequest.setHeader("jms_user_id",
						GlobalVariables.LOGIN_USER_ID);
				httpPostRequest.setHeader("user_id", GlobalVariables.USER_ID);
				httpPostRequest.setHeader("usertoken",
						GlobalVariables.LOGIN_TOKEN);

				String appid = "YOUR_APP_ID";
				// The token is the current time in milliseconds, and appsecret is the MD5 of the
				// app id followed by it. With time 123, the hash is of the id plus "123", so the
				// signature changes on every request.
				String apptoken = System.currentTimeMillis() + "";
				httpPostRequest.setHeader("apptoken", apptoken);
				httpPostRequest.setHeader("appsecret",
						StringUtil.getMd5(appid + apptoken));
				// Add form data
				if (!valueName.isEmpty()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// In the form branch a null jsonObj still sends the field, with an empty
					// value, URL-encoded as UTF-8.
					if (jsonObj != null)
						nameValuePairs.add(new BasicNameValuePair(valueName,
								jsonObj.toString()));
					else
						nameValuePairs
								.add(new BasicNameValuePair(valueName, ""));
					httpPostRequest.setEntity(new UrlEncodedFormEntity(
							nameValuePairs, "UTF-8"));
				} else {
					// In the raw branch a null jsonObj sends the request with no body and no
					// Content-Type.
					if (jsonObj != null) {
						httpPostRequest.setEntity(new StringEntity(jsonObj
								.toString(), "UTF-8"));
						httpPostRequest.setHeader("Content-Type", "text/json");
					}
				}

				HttpResponse response = httpClient.execute(httpPostRequest);

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream instream = entity.getContent();

					Header contentEncoding = response
							.getFirstHeader("Content-Encoding");
					// Only an explicit gzip Content-Encoding header triggers decompression; other
					// encodings are read as they are.
					if (contentEncoding != null
							&& contentEncoding.getValue().equalsIgnoreCase(
									"gzip")) {
						instream = new GZIPInputStream(instream);
					}

					resultString = convertStreamToString(instream);
					instream.close();
				}
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// After an exception the method returns whatever resultString already holds: "" if the
			// first URL failed, or an earlier URL's reply.
			e.printStackTrace();
		}

		return resultString;

	}

	public void setListObject(ArrayList<ObjNotif> alObj) {
		this.alObj = alObj;
	}

	public void setInsertPending(boolean isPending) {
		this.isPending = isPending;
	}

	// convert inputstream to string
	private static String convertStreamToString(InputStream is) {
		// Reads line by line and appends "\n" after each line, so any non-empty result ends with a
		// newline. The stream is closed in finally.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * The value is returned unchanged to the listener in onPostExecute.
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
