/*
 * Results of a DataPuller request, delivered on the main thread.
 */
package com.tormelin.common.data;

public interface DataPullListener {
	void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra);

	void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra);
}
