package com.garlero.utils.exceptions;

/**
 * <p>Exception which indicates that a compulsory parameter wasn't received.</p>
 *
 */
public class CompulsoryParameterException extends RuntimeException {
	/** <p>The UID version for serializing.</p> */
	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * <p>Empty constructor.</p>
	 */
	public CompulsoryParameterException() {
		/* Does not have any implementation. */
	}

	/**
	 * @param detailMessage The detailed message of the exception.
	 * @param throwable The throwable object.
	 */
	public CompulsoryParameterException(final String detailMessage, final Throwable throwable) {
		// The cause is kept so its stack trace shows with this exception.
		super(detailMessage, throwable);
	}

	/**
	 * @param detailMessage The detailed message of the exception.
	 */
	public CompulsoryParameterException(final String detailMessage) {
		// This is unchecked, so methods that throw it need not declare it.
		super(detailMessage);
	}

	/**
	 * @param throwable The throwable object.
	 */
	public CompulsoryParameterException(final Throwable throwable) {
		super(throwable);
	}
}
