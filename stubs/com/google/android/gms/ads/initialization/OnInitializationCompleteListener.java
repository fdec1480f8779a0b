package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialisation listener.
 */
public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
