package com.meldator.internal;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the dialog's page once it has loaded (the WebView starts invisible). */
final class DialogWebViewClient extends WebViewClient
{
	DialogWebViewClient(WebViewDialog dialog)
	{
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		view.setVisibility(View.VISIBLE);
	}
}
