/*
 * Carries a consent failure as a final numeric code plus message for error listeners.
 */
package app.consent;

public class ConsentError {
	public final int code;
	public final String message;

	public ConsentError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
