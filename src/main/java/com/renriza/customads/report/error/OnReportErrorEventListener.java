/*
 * Callback for the result of sending one error report to the server.
 */
package com.renriza.customads.report.error;

import com.renriza.customads.CustomAdsError;

public interface OnReportErrorEventListener {
	public void onReportErrorSuccessfully();

	public void onReportErrorFailed(CustomAdsError error);
}
