/*
 * Receives request start, end and error events; isCancel suppresses callbacks.
 */
package com.torrenix.basics.http.callback;

import com.torrenix.basics.http.model.NetworkParam;

public interface NetListener {
	void onNetStart(NetworkParam networkParam);
	void onNetEnd(NetworkParam networkParam);
	void onNetError(NetworkParam networkParam);
	boolean isCancel();
}
