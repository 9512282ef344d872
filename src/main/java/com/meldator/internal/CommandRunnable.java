/*
 * Parses one URL into a command, then calls the public method on the dialog's command handler that
 * has the command's name and takes one Map, passing the command's parameters. Failures are logged,
 * not rethrown.
 */
package com.meldator.internal;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

final class CommandRunnable implements Runnable {

	final WebViewDialog.WebCommandBinder binder;
	final String url;
	
	CommandRunnable(WebViewDialog.WebCommandBinder binder, String url){
		this.binder = binder;
		this.url = url;
	}
	
	public final void run(){
		WebViewDialog dialog = binder.dialog;
		Uri uri = Uri.parse(url);
        
        WebCommand cmd = dialog.parseCommand(uri);
       
        try {
    	    // getMethod sees only public methods, inherited ones included, so a handler method
    	    // with another signature raises NoSuchMethodException.
    	    Method method = dialog.commandHandler.getClass().getMethod(
					cmd.getName(), new Class[] {
						Map.class
					});
    	    // the handler class may be package-private
    	    method.setAccessible(true);
    	    // Exceptions thrown inside the handler arrive wrapped in InvocationTargetException and
    	    // reach the general catch.
    	    method.invoke(dialog.commandHandler, new Object[] {
    	    		cmd.getParams()
    	    	});
    	} catch(NoSuchMethodException e){
			Log.e("DEMOSDK_WebViewDialog", "NoSuchMethodException handling command: " + uri.toString());
			e.printStackTrace();
		} catch (Exception e){
			Log.e("DEMOSDK_WebViewDialog", "Exception handling command: " + uri.toString());
			e.printStackTrace(); 
		}
         
	}
}
