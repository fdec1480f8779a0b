package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ad SDK's entry point (not rebuilt here): initialising calls back at once.
 */
public class MobileAds {
	public static boolean muted = false;

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus());
	}

	public static void setAppMuted(boolean mute) {
		muted = mute;
	}
}
