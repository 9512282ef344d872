/*
 * Receives the outcome of the Facebook login dialog. On completion it copies the provider name,
 * token and expiry from the login client into the core's session. It then posts to the "tokens"
 * endpoint so that ServerAuthCallback can finish the sign-in and report to a FacebookAuthCallback
 * built around this listener. Cancellation and dialog or login errors go straight to the
 * SignInListener.
 */
package com.meldator.core;

import android.os.Bundle;
import android.util.Log;

import com.meldator.internal.SignInListener;

final class FacebookLoginListener implements bbq.social.LoginDialogListener 
{
	
	final MeldaTor core;
	final bbq.social.FacebookClient loginClient;
	final SignInListener listener;
	
	FacebookLoginListener(MeldaTor core, bbq.social.FacebookClient fb, SignInListener listener)
	{
		this.core = core;
		this.loginClient = fb;
		this.listener = listener;
	}
	
	@Override
	public void onCancelled() 
	{
		Log.d(MeldaTor.TAG, "Facebook sign in cancelled");
		listener.onSignInCancel();
	}
	

	@Override
	public void onComplete(Bundle values) 
	{
		// update the session with the token held by the loginClient...
		Log.d(MeldaTor.TAG, "Facebook sign in complete");
		core.session.setProvider("facebook");
		
		// These session fields must be filled before the request is sent, since ServerAuthCallback
		// later copies them from the session into the stored prefs.
		core.session.setProviderToken(loginClient.getAccessToken());
		core.session.setProviderTokenExpires(loginClient.getAccessExpires());
		
		Log.d(MeldaTor.TAG, "authenticating with server");

		// authenticate with the MeldaTor Core and update our Session
		bbq.api.ApiRequest request = new bbq.api.ApiRequest(bbq.api.HttpMethod.POST, null, "tokens");
		
		core.createApi().send(request, new ServerAuthCallback(core,new FacebookAuthCallback(this)));
	}

	@Override
	public void onLoginError(bbq.social.LoginException err) 
	{
		Log.d(MeldaTor.TAG, "Facebook sign in error");
		listener.onSignInError("Facebook sign in error: " + err.getMessage());
		err.printStackTrace();
	}

	@Override
	public void onDialogError(bbq.social.DialogException err)
	{
		Log.d(MeldaTor.TAG, "Facebook Dialog error");
		
		listener.onSignInError("Facebook sign in error " + err.getMessage());
		err.printStackTrace();
	}
}
