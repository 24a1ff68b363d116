/* Stand-in for the bokecc video cloud SDK (not served by any registry): an upload failure. */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
	private final ErrorCode errorCode;

	public DreamwinException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
