package com.garlero.utils.exceptions;

/**
 * <p>Exception wrapper for RestClient library.</p>
 *
 */
public class RestClientException extends Exception {
	/** <p>The UID version for serializing.</p> */
	private static final long serialVersionUID = 4658308128254827562L;
	
	/** <p>New URL to redirect client.</p> */
	private String m_newUrl;
	
	/** <p>Error number.</p> */
	private int m_errorStatus = -1;
	
	/**
	 * <p>Exception for Redirection or Server errors.</p>
	 */
	public RestClientException() {
		/* Does not have any implementation. */
	}
	
	/**
	 * <p>Exception for Server errors.</p>
	 * 
	 * @param cause The cause for this exception.
	 */
	public RestClientException(String cause) {
		// Leaves the error status at -1 and the redirection URL null.
		super(cause);
	}
	
	/**
	 * <p>Exception for Server errors.</p>
	 * 
	 * @param cause The cause for this exception.
	 * @param errorCode The error code to show.
	 */
	public RestClientException(String cause, int errorCode) {
		// The error code is set after the chained constructor, so it replaces the default of -1.
		this(cause);
		this.m_errorStatus = errorCode;
	}
	
	/**
	 * <p>Exception for Redirection errors.</p>
	 * 
	 * @param cause The cause for this exception.
	 * @param newUrl The new URL to redirect the client.
	 */
	public RestClientException(String cause, String newUrl) {
		// Only this constructor sets the redirection URL; the error status stays -1.
		this(cause);
		this.m_newUrl = newUrl;
	}
	
	/**
	 * <p>Exception for Server errors.</p>
	 * 
	 * @param cause The cause for this exception.
	 * @param throwable The Throwabe object.
	 */
	public RestClientException(String cause, Throwable throwable) {
		super(cause, throwable);
	}
	
	/**
	 * <p>Exception for Server errors.</p>
	 * 
	 * @param throwable The Throwabe object.
	 */
	public RestClientException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * <p>Gets the redirection URL.</p>
	 * @return The URL of redirection.
	 */
	public String getRedirectionUrl() {
		// Null unless the exception was built with a new URL.
		return this.m_newUrl;
	}
	
	/**
	 * <p>Gets the error code.</p>
	 * @return The error status.
	 */
	public int getErrorStatus() {
		// -1 unless the exception was built with an error code.
		return this.m_errorStatus;
	}
	
	
}
