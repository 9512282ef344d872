package com.meldator.internal;

/** The outcome of a sign-in. */
public interface SignInListener
{
	void onSignInSuccess();
	void onSignInFail(String message);
	void onSignInCancel();
	void onSignInError(String message);
}
