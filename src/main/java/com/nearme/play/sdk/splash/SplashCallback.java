/*
 * Callback interface with a single no-argument completion method.
 */
package com.nearme.play.sdk.splash;

public interface SplashCallback {
	void onComplete();
}
