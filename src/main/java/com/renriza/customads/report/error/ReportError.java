/*
 * Wraps one error and sends it through ReportErrorRequest only when error reporting is enabled in
 * the shared configuration. Both outcome callbacks do nothing.
 */
package com.renriza.customads.report.error;

import com.renriza.customads.ConfigurationSingleton;
import com.renriza.customads.CustomAdsError;

public class ReportError {
	private CustomAdsError error = null;

	public ReportError(CustomAdsError error) {
		this.error = error;
	}

	public void send() {
		if (ConfigurationSingleton.getInstance().getErrorReportingStatus()) {
			ReportErrorRequest rer = new ReportErrorRequest(error);
			rer.create(new OnReportErrorEventListener() {
				@Override
				public void onReportErrorSuccessfully() {
				}

				@Override
				public void onReportErrorFailed(CustomAdsError error) {
				}
			});
		}
	}
}
