/* Stand-in for the iflytek speech SDK (not served by any registry): a synthesis error (the stand-in raises none). */
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
