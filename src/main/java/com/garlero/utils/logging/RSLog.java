package com.garlero.utils.logging;

import android.util.Log;

/**
 * <p>Logging API over {@link Log}.</p>
 *
 */
public final class RSLog {
	/**
	 * <p>Empty private constructor.</p>
	 */
	private RSLog() {
		/* Does not have any implementation. */
	}

	/**
	 * <p>Logs an error message with the throwable that caused it.</p>
	 * @param tag The tag of the logging class.
	 * @param message The message to log.
	 * @param throwable The throwable object.
	 */
	public static void e(final String tag, final String message, final Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
