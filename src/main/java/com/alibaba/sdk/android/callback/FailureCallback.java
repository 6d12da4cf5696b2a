/*
 * Callback for a failed operation, given a numeric code and a message.
 */
package com.alibaba.sdk.android.callback;

public interface FailureCallback {

	void onFailure(int code, String msg);
}
