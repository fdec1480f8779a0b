/*
 * Consent options made by a Builder. The builder collects test device ids, a debug geography value
 * and a force flag; build() reduces the first and last, together with the build type, to one
 * formRequired flag and copies the geography across.
 */
package app.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.services.DeviceUtils;

public class ConsentParams {
	public final boolean formRequired;
	public final int debugGeography;
	
	public int getDebugGeography() {
		return debugGeography;
	}


	public boolean isFormRequired() {
		return formRequired;
	}

	public ConsentParams(boolean formRequired, Builder b) {
		this.formRequired = formRequired;
		this.debugGeography = b.debugGeography;
	}

	public static class Builder {
		public final Context appContext;
		public final List testDeviceIds;
		public int debugGeography = 0;
		public boolean forceDebug;
		
		public Builder(Context context) {
			this.testDeviceIds = new ArrayList();
			// Only the application context is kept, so the builder holds no reference to a
			// short-lived Activity.
			this.appContext = context.getApplicationContext();
		}

		public ConsentParams.Builder addTestDeviceId(String deviceId) {
			testDeviceIds.add(deviceId);
			return this;
		}

		/**
		 * formRequired is true when any of these holds: a debug build, this device's id among the
		 * added test ids, or forceDebug; otherwise it is false.
		 */
		public ConsentParams build() {
			return new ConsentParams(
					DeviceUtils.isDebugBuild() || testDeviceIds.contains(DeviceUtils.getDeviceId(appContext)) || forceDebug,
					this);
		}
		
		public ConsentParams.Builder setDebugGeography(int newValue) {
			debugGeography = newValue;
			return this;
		}
	}
}
