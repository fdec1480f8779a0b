package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (not rebuilt here): initialising calls back at once.
 */
public class MobileAds {
	public static boolean muted = false;

	public static void a(Context context, k2.c_2 listener) {
		listener.a(new k2.b_2());
	}

	public static void b(boolean mute) {
		muted = mute;
	}
}
