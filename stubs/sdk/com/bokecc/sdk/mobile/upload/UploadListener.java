/* Stand-in for the bokecc video cloud SDK (not served by any registry): upload callbacks. */
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface UploadListener {
	void handleProcess(long current, long total, String videoId);

	void handleException(DreamwinException exception, int status);

	void handleStatus(VideoInfo videoInfo, int status);

	void handleCancel(String videoId);
}
