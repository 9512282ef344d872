/*
 * Shows a full-screen translucent dialog whose WebView loads a page bundled under the app's
 * "meldator" assets. The page talks to Java by calling AB.send with a command URL, which
 * CommandRunnable turns into a call on the commandHandler. Java talks back by loading javascript:
 * URLs that call the page's showPage, setProfile and showMessage functions. Subclasses must call
 * setAssetPage before onCreate, since onCreate loads that URL, and must set a command handler
 * before the page sends commands. The page helpers and progress methods work only after onCreate
 * has created the views.
 */
package com.meldator.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldator.core.MeldaTor;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class WebViewDialog extends Dialog
{
	/**
	 * Both are updated by showPage, which moves the old current page into previousPage.
	 */
	protected String previousPage;
	protected String currentPage;
	private String pageUrl;
	private ProgressDialog progressDialog;
	
	public WebView webView = null;
	public Activity activity = null;
	
	public WebViewDialog(Activity context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		activity = context;
	}

	WebCommand parseCommand(Uri uri)
	{
		WebCommand command = null;
		try {
			String commandName = uri.getHost().replaceFirst("/", "");
			// Query pairs are copied into a map, so a repeated name keeps only its last value.
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(uri.toString()), "UTF-8");
			Map<String, String> hashParams = new HashMap<String, String>();

			for(NameValuePair param : params){
				hashParams.put(param.getName(), param.getValue());
			}

			command = new WebCommand(this, commandName, hashParams);
		} catch (Exception e){
			Log.e("DEMOSDK_WebViewDialog", "Exception handling command: " + uri.toString());
			e.printStackTrace(); 
		}

		return command;
	}


	protected abstract boolean isDismissable();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Please wait...");

		// Window features must be requested before any content is added, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout contentView = new FrameLayout(getContext());

		LinearLayout webViewContainer = new LinearLayout(getContext());

		webView = new WebView(getContext());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new DialogWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(pageUrl);
		webView.addJavascriptInterface(commandBinder, "AB");
		webView.setLayoutParams(FULL_SIZE_PARAMS);
		// Starts invisible; nothing in this class makes it visible again.
		webView.setVisibility(View.INVISIBLE);

		webView.setBackgroundColor(Color.parseColor("#222222"));

		webViewContainer.setPadding(0, 0, 0, 0);
		webViewContainer.addView(webView);

		contentView.addView(webViewContainer);

		addContentView(this.container = contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back on a dismissable dialog only hides the spinner and reports the key as unhandled,
		// skipping Dialog's own handling; other keys, and back on a dialog that is not
		// dismissable, go to Dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.isDismissable())
		{
			hideProgress();
			handled = false;
		} 
		else
		{
			handled = super.onKeyDown(keyCode, event); 
		}

		return handled; 
	}

	
	/* 
	---------- commandHandling ----------
	 */
	private WebCommandBinder commandBinder = new WebCommandBinder(this);

	/** The page's "AB" object: each command it sends runs on the UI thread. */
	public static final class WebCommandBinder
	{
		final WebViewDialog dialog;

		WebCommandBinder(WebViewDialog dialog)
		{
			this.dialog = dialog;
		}

		/**
		 * Without this annotation, newer Android versions hide the method from the page's
		 * JavaScript.
		 */
		@JavascriptInterface
		public void send(String url)
		{
			// Bridge calls arrive on a WebView background thread, so the work is posted to the UI
			// thread.
			dialog.activity.runOnUiThread(new CommandRunnable(this, url));
		}
	}

	CommandHandler commandHandler;
	protected final void setCommandHandler(CommandHandler commandHandler){
		this.commandHandler = commandHandler;
	}

	protected final void setAssetPage(String name){
		pageUrl = "file:///android_asset/meldator/" + name;
	}

	static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = 
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	private FrameLayout container;



	protected final void setCurrentPage(String newPage) {
		currentPage = newPage;
	}

	public final void showProgress(){

		// Guarded so that repeated calls neither show nor dismiss the spinner twice.
		if(progressDialog.isShowing() == false)
		{
			progressDialog.show();
		}
	}

	public final void hideProgress(){

		if(progressDialog.isShowing() == true)
		{
			progressDialog.dismiss();
		}
	}

	public final void showPage(String pageName){
		previousPage = currentPage;
		currentPage = pageName;

		String jsString = "javascript:showPage('" + pageName + "');";
		webView.loadUrl(jsString);
	}

	public final void setProfile(boolean signedIn){

		// The signed flag goes to the page as the string 'true' or 'false'; this requires MeldaTor
		// to be initialized and a user to be on its session.
		String jsString = "javascript:setProfile({'signed': '" + Boolean.toString(signedIn) + "', 'username': '" +  bbq.util.Utils.escape(MeldaTor.getInstance().getUsername()) + "'});";
		webView.loadUrl(jsString);
	}

	public final void showMessage(String message, String type)
	{
		boolean hasDismiss = false;
		// Both flags are always false here.
		boolean hasIcon = false;

		String jsString = "javascript:showMessage('" +
				bbq.util.Utils.escape(message) + "', " +
				Boolean.toString(hasDismiss) + ", '" + type + "', " +
				Boolean.toString(hasIcon) + ");";

		webView.loadUrl(jsString);
	}



}
