/*
 * Shows the web shop inside an `EShopWebView`. `onCreate` builds the start URL from the device
 * language and the stored login id and token, then loads it. `WebClient` intercepts every
 * navigation and treats some URL patterns as commands (back, error toast, success reload, PDF
 * email, app launch), loading any other URL in the same view. `PDFDownloader` copies a PDF to
 * external storage on a background thread and then offers it to a send chooser. The fields `url`
 * and `body` are reused for reloads, and `pDialog` is shared across the downloader's callbacks.
 */
package com.valvadex.hitcc.discover;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.util.EShopWebView;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled") public class EShopActivity extends BaseActivity {
	/**
	 * `body` is set to empty in `onCreate`, so every load takes the `loadUrl` path; a non-empty
	 * body would be sent as a UTF-8 POST.
	 */
	String url, body;
	private RelativeLayout left_eshop;
	private GlobalSharedPreferences mPref;

	private EShopWebView webView;

	/**
	 * System property read for the shop host; when unset, the default in `onCreate` is used.
	 */
	public static final String ESHOP_HOST_PROPERTY = "hitcc.eshop.host";
	
	ProgressDialog pDialog;
	
	View v;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_web);
		
		setHeaderGone();
		
		String Language;
		// the shop's host: the setting hitcc.eshop.host, else the fixed address
		String shop = "http://" + System.getProperty(ESHOP_HOST_PROPERTY, "203.0.113.10:8080") + "/eShop/";
		// `getLanguage` returns only "zh" or "en", so the locale parameter is always cn or en.
		if (getLanguage().startsWith("zh"))
			Language = shop + "?locale=cn"; //zh_CN
		else
			Language = shop + "?locale=en"; //EN
		mPref = new GlobalSharedPreferences(this, "identity");
		// The stored identity is also copied into `GlobalVariables`, so other code reading those
		// fields sees the same values.
		GlobalVariables.LOGIN_ID = mPref.getString("username","");
		GlobalVariables.LOGIN_TOKEN = mPref.getString("token","");
		String parameter = "userID=" + GlobalVariables.LOGIN_ID + ";token=" + GlobalVariables.LOGIN_TOKEN;
		// Builds "userID=<id>;token=<token>" and applies Base64 twice with `DEFAULT` flags, so the
		// server must decode it twice.
		String parameter1 = new String(Base64.encode(Base64.encode(parameter.getBytes(), Base64.DEFAULT), Base64.DEFAULT));

		url = Language+"&params="+parameter1;
		body = "";
        
		webView = (EShopWebView) findViewById(R.id.webView);
		
		left_eshop = (RelativeLayout) findViewById(R.id.left_eshop);
		
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 不使用缓存,只从网络获取数据.  
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		if (body.length() > 0)
			webView.postUrl(url, EncodingUtils.getBytes(body, "utf-8"));
		else
			webView.loadUrl(url);
		
		webViewScroolChangeListener();
		
		left_eshop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Logs when the view reaches the bottom: content height times scale equals visible height plus
	 * scroll offset. For example, content 1000 at scale 1.5 gives 1500, and height 800 plus
	 * scrollY 700 also gives 1500, so the difference is 0 and the line is printed; any fractional
	 * gap prints nothing.
	 */
	private void webViewScroolChangeListener() {
		webView.setOnCustomScroolChangeListener(new EShopWebView.ScrollInterface() {
			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				float webViewContentHeight = webView.getContentHeight()*webView.getScale();
				float webViewCurrentHeight = (webView.getHeight()+ webView.getScrollY());
				if ((webViewContentHeight - webViewCurrentHeight) == 0) {
					System.out.println("WebView滑动到了底端");
				}
			}
		});
	}

	/**
	 * Downloads the PDF at the given URL and hands the file to an email or share chooser; the
	 * progress dialog stays up until `onPostExecute`.
	 */
	private class PDFDownloader extends AsyncTask<String, Void, Uri> {
		@Override
		public void onPreExecute() {
			pDialog = ProgressDialog.show(EShopActivity.this, getResources().getString(R.string.dialogLoadingTitle), getResources().getString(R.string.dialogLoadingNormal));
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		public Uri doInBackground(String... urls) {
			String fileName = "TCC_" + System.currentTimeMillis() + ".pdf";
			File newFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
			Uri result = null;
			FileOutputStream fout = null;
			InputStream is = null;

			try {
				newFile.createNewFile();
				fout = new FileOutputStream(newFile);
	            URL url = new URL(urls[0]);
	            URLConnection conn = url.openConnection();
	            is = conn.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is, 8000);
	            int current = 0;
	            while ((current = bis.read()) != -1) {
	                fout.write((byte) current);
	            }
	            fout.flush();
	            fout.close();
				// Set only after the whole copy has been flushed and closed, so a partial download
				// never reaches the chooser.
				result = Uri.fromFile(newFile); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) { }
				try {
					if (fout != null)
						fout.close();
				} catch (IOException e) { }
			}
			return result;
		}

		@Override
		public void onPostExecute(Uri result) {
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
			if (result == null) {
				MyToast.showToast(EShopActivity.this, getResources().getString(R.string.unsendemail));
			} else {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("application/pdf");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TCC");
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, result);
				startActivity(Intent.createChooser(emailIntent, "Send email using:"));
			}
		}
	}
	
	private class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.endsWith("/drawerLeft") || url.endsWith("/drawerRight")) { 	//ignored
			} else if(url.endsWith("/back")) { 									//Back
				webView.goBack();
			} else if(url.contains("/error")) { 							//Error message
				// Only the text after the first "message=" is decoded; with no such parameter the
				// toast text is empty.
				String [] paramValue = url.split("message=");
				String errorMessage = "";
				if(paramValue.length > 1) {
					try {
			            errorMessage = URLDecoder.decode(paramValue[1], "UTF-8");
			        } catch (UnsupportedEncodingException ex) {}
				}
				MyToast.showToast(EShopActivity.this, errorMessage);
				// The exact server text for a bad token (case ignored) also passes that message to
				// `tokenWrong`.
				if(errorMessage.equalsIgnoreCase("Your token is wrong!"))
					tokenWrong(errorMessage);
			} else if(url.endsWith("/success")) { 							//Success message
				MyToast.showToast(EShopActivity.this, getResources().getString(R.string.requestSent));
				// Reloads the start URL after the success toast, in the same way `onCreate` first
				// loaded it.
				if (body.length() > 0)
					webView.postUrl(EShopActivity.this.url, EncodingUtils.getBytes(body, "utf-8"));
				else
					webView.loadUrl(EShopActivity.this.url);
			} else if(url.contains("/email")) { 									//Email PDF!
				new PDFDownloader().execute(url);
			} else if(url.contains("/launch")) { 								//Launch app by package name
				// The text after "android=" is decoded as a package name. If the lookup or launch
				// throws, for example because no launch intent exists for that package, the
				// unfindapp toast is shown.
				String [] paramValue = url.split("android=");
				String link = "";
				if(paramValue.length > 1) {
					try {
			            link = URLDecoder.decode(paramValue[1], "UTF-8");
			        } catch (UnsupportedEncodingException ex) {}
				}
				try{
				   Intent launchIntent = getPackageManager().getLaunchIntentForPackage(link); 
				   startActivity(launchIntent);
				} catch(Exception e) {
					MyToast.showToast(EShopActivity.this, getResources().getString(R.string.unfindapp));
				}
			} else {
				webView.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {

			// Clearing history when the start URL finishes means `goBack` cannot return to pages
			// from before the latest load of the shop's entry page.
			if(url.equals(EShopActivity.this.url)) {
				view.clearHistory();
			}
		}
	}
	
	public boolean canGoBack() {
		return webView.canGoBack();
	}
	
	public void goBack() {
		webView.goBack();
	}
	
	/**
	 * Any Chinese locale, such as zh_TW, gives "zh"; every other language gives "en".
	 */
	public String getLanguage() {
		String lang = "en";
		if (Locale.getDefault().getLanguage().startsWith("zh"))
			lang = "zh";  
		return lang;
	}

}
