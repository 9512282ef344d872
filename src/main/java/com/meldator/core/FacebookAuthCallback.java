package com.meldator.core;

import com.meldator.internal.AuthListener;

/** Hands the server's answer to a Facebook sign-in on to the sign-in listener. */
final class FacebookAuthCallback implements AuthListener
{
	final FacebookLoginListener login;

	FacebookAuthCallback(FacebookLoginListener login)
	{
		this.login = login;
	}

	@Override
	public void onSuccess()
	{
		login.listener.onSignInSuccess();
	}

	@Override
	public void onError(String message)
	{
		login.listener.onSignInError(message);
	}

	@Override
	public void onFailure(String message)
	{
		login.listener.onSignInFail(message);
	}
}
