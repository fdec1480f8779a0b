/*
 * Groups an enabled flag, a privacy URL and ConsentParams, copied once from a mutable
 * SettingsBuilder. The builder only has a setter for params, so enabled (default false) and
 * privacyUrl are set by assigning its public fields before build().
 */
package app.consent;

public class ConsentSettings {
	public final boolean enabled;
	public final String privacyUrl;
	public final ConsentParams params;
	
	public ConsentSettings(ConsentSettings.SettingsBuilder builder) {
		this.enabled = builder.enabled;
		this.privacyUrl = builder.privacyUrl;
		this.params = builder.params;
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
		public String privacyUrl;
		public boolean enabled = false;
		public ConsentParams params;
		public ConsentSettings.SettingsBuilder setParams(ConsentParams p) {
			params = p;
			return this;
		}
		public ConsentSettings build() {
			return new ConsentSettings(this);
		}
	}
}
