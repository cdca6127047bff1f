package app.image.option;

import java.io.IOException;

/** Thrown when an Http request fails with an error code. */
public final class HttpStatusException extends IOException
{
	/**
	 * The status code is not kept or added to the message; only the given text is used.
	 */
	public HttpStatusException(String str, int i) {
		super(str, null);
	}

	public HttpStatusException(String str) {
		super(str, null);
	}

	/**
	 * Puts the status code in the message; no cause is attached.
	 */
	public HttpStatusException(int i) {
		super("Http request failed with status code: " + i, null);
	}
}
