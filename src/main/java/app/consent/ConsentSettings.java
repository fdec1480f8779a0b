package app.consent;

public class ConsentSettings {
	public final boolean enabled;
	public final String privacyUrl;
	public final ConsentParams params;
	
	/**
	 * Builder fields are read once; reassigning them afterwards does not affect this instance.
	 */
	public ConsentSettings(ConsentSettings.SettingsBuilder builder) {
		this.enabled = SettingsBuilder.readEnabled(builder);
		this.privacyUrl = SettingsBuilder.readPrivacyUrl(builder);
		this.params = SettingsBuilder.readParams(builder);
	}

	public ConsentParams getParams() {
		return params;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public final String getPrivacyUrl() {
		return privacyUrl;
	}
	
	public static final class SettingsBuilder {
		/**
		 * privacyUrl and params stay null unless set; build() does not check them.
		 */
		public String privacyUrl;
		/**
		 * Consent stays disabled unless enabled is set before build().
		 */
		public boolean enabled = false;
		public ConsentParams params;
		public ConsentSettings.SettingsBuilder setParams(ConsentParams p) {
			params = p;
			return this;
		}
		public ConsentSettings build() {
			return new ConsentSettings(this);
		}

		public static ConsentParams readParams(ConsentSettings.SettingsBuilder builder) {
			return builder.params;
		}

		public static String readPrivacyUrl(ConsentSettings.SettingsBuilder builder) {
			return builder.privacyUrl;
		}

		public static boolean readEnabled(ConsentSettings.SettingsBuilder builder) {
			return builder.enabled;
		}
	}
}
