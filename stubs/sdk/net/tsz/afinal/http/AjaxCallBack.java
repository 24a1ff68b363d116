/* Stand-in for the afinal HTTP callback (not served by any registry): FinalHttp calls these on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when no status was read. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
