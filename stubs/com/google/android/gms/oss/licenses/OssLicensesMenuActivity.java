package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the licences screen (not rebuilt here): the libraries the app ships and their
 * licences.
 */
public class OssLicensesMenuActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Open source licenses");
		TextView text = new TextView(this);
		text.setText("AndroidX AppCompat: Apache License 2.0\nAndroidX Fragment: Apache License 2.0\nAndroidX Preference: Apache License 2.0\n");
		setContentView(text);
	}
}
