/* Stand-in for the bokecc video cloud SDK (not served by any registry): kinds of upload failure. */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	NETWORK_ERROR(1), PROCESS_FAIL(2), INVALID_REQUEST(3);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
