/*
 * Checked exception that pairs a message with an integer code that callers can read back through
 * getCode.
 */
package com.dornelio.duplicate.filescanner;

public class AllException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int INVALID_EVENT_NAME = 160;

	public AllException(int code, String message) {
		super(message);
		this.code = code;

	}

	public AllException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;

	}

	public AllException(Throwable cause) {
		super(cause);
		// No code is given with a bare cause, so -1 marks it as uncoded.
		this.code = -1;
	}

	private int code;

	public int getCode() {
		return code;
	}
}
