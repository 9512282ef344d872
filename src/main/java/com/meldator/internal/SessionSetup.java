/*
 * Copies a stored sign-in from private shared preferences into the given Session in one call.
 */
package com.meldator.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** Restores the sign-in that ServerAuthCallback stored in the prefs ai_session_key. */
public final class SessionSetup
{
	public static void configure(Session session, Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("ai_session_key", Context.MODE_PRIVATE);
		session.setProvider(prefs.getString("auth_provider", null));
		session.setProviderToken(prefs.getString("auth_provider_token", null));
		// Absent keys read as null, or 0 for the expiry; a null email gives the anonymous User.
		session.setProviderTokenExpires(prefs.getLong("auth_provider_token_expires", 0));
		session.setUser(new User(prefs.getString("email", null)));
	}
}
