/*
 * Finishes a sign-in once the server answers the token request. A reply with "access_token" and
 * "email" puts both on the core's session. The provider name, provider token and expiry, email and
 * user id are then written to the "ai_session_key" prefs before onSuccess is called. Transport
 * errors and failed statuses reach the AuthListener only as fixed strings, and unlike the other
 * callbacks, a 401 here does not sign out.
 */
package com.meldator.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meldator.internal.AuthListener;
import com.meldator.internal.Session;
import com.meldator.internal.User;

import org.json.JSONObject;

final class ServerAuthCallback implements bbq.api.ApiCallback
{
	final MeldaTor core;
	final AuthListener listener;

	 
	ServerAuthCallback(MeldaTor core, AuthListener listener)
	{
		this.core = core;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(bbq.api.ApiResponse response)
	{
		Log.d(MeldaTor.TAG, "Server auth succeeded");
		
		JSONObject data = response.getJsonObject();
        String accessToken = "";
        
        try 
        {
      	     accessToken = data.getString("access_token");
    	     
    	     core.session.setAccessToken(accessToken);
    	     String email = data.getString("email");
    	     core.session.setUser(new User(email));
        } 
        catch (Exception e) 
        {
        	// a reply without a token or an email is no sign-in
        	e.printStackTrace();
        	// Undoes the token set above when only the email was missing, so isSignedIn stays
        	// false.
        	core.session.setAccessToken(null);
        	listener.onError("Error signing in");
        	return;
        }

        Session session = core.session;

        // Store it in local prefs:
        SharedPreferences.Editor prefs = core.context.getSharedPreferences(
    	    	"ai_session_key", Context.MODE_PRIVATE).edit();
    	      
        // A linked session:
        prefs.putString("auth_provider", session.getProvider());
        prefs.putString("auth_provider_token", session.getProviderToken());
        prefs.putLong("auth_provider_token_expires", session.getProviderTokenExpires());
    	      
        prefs.putString("email", session.getUser().getEmail());
        prefs.putString("user_id", session.getUser().getId());

        // commit writes synchronously, so the prefs are saved before the listener hears of the
        // success.
        prefs.commit();
        
		listener.onSuccess();
	}
	
	@Override
	public void onError(String error)
	{
		Log.e(MeldaTor.TAG, "Error signing in: " + error);
		listener.onError("Error signing in");
	}
	
	@Override
	public void onFailure(bbq.api.ApiResponse response)
	{
		Log.e(MeldaTor.TAG, "Failed to sign in: " + response.getMessage());
		listener.onFailure("Failed to sign in");
	}

}
