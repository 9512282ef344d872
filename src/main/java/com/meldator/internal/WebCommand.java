/*
 * Holds one parsed page command, with its name and query parameters, as built by
 * WebViewDialog.parseCommand and read by CommandRunnable.
 */
package com.meldator.internal;

import java.util.Map;

final class WebCommand
{
	final WebViewDialog dialog;
	private String name;
	private Map<String, String> params;
	
	public WebCommand(WebViewDialog dialog, String name, Map<String, String> params)
	{
		this.dialog = dialog;
		this.name = name;
		this.params = params;
	}
	
	public final String getName()
	{
		return name;
	}
	
	
	public final Map<String, String> getParams()
	{
		return params;
	}


}
