/*
 * A static factory whose one method builds a WeblabClient2 from app info, report configuration,
 * session, marketplace and directed ids and a Context, exposing it only as a TreatmentSource.
 */
package com.amazon.m.weblab;

import android.content.Context;

import com.amazon.metrics.config.AppInfo;
import com.amazon.metrics.config.ReportConfig;

/**
 * Creates the treatment source of the Weblab SDK.
 */
public final class d_2 {
	private d_2() {}

	public static TreatmentSource a(final AppInfo appInfo, final ReportConfig reportConfig, final String sessionId,
			final String marketplaceId, final String directedId, final Context ctx) {
		return new WeblabClient2(appInfo, reportConfig, sessionId, marketplaceId, directedId, ctx);
	}
}
