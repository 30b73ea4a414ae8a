/*
 * Answers treatment lookups from a stored cache, with the app's configured weblab value as
 * fallback, and refreshes that cache by fetching assignments on one background thread. The
 * constructor sets up the trigger and cache, loads stored treatments, and starts a fetch when the
 * cache is empty. After that, the trigger calls onTrigger for further fetches. Lookups and fetch
 * results lock on the cache object.
 */
package com.amazon.m.weblab;

import android.content.Context;
import android.util.Log;

import com.amazon.m.a.storage.RepositoryFactory;
import com.amazon.m.a.storage.TreatmentCache;
import com.amazon.m.weblab.context.ApplicationContextHolder;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;
import com.amazon.m.weblab.trigger.TriggerCallback;
import com.amazon.m.weblab.trigger.TriggerFactory;
import com.amazon.m.weblab.trigger.TriggerListener;
import com.amazon.metrics.config.AppInfo;
import com.amazon.metrics.config.ReportConfig;
import com.amazon.metrics.config.StorageProvider;
import com.amazon.mwac.assignment.AssignmentClientFactory;
import com.amazon.mwac.assignment.AssignmentFetcher;
import com.amazon.mwac.assignment.AssignmentMarker;
import com.amazon.mwac.assignment.WeblabAssignments;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves treatments from the stored cache, or the app's default when a weblab has none. The
 * assignments are fetched in the background when the cache is empty and when the trigger asks for
 * it (an expired treatment is read), then stored; a failed fetch keeps what is served.
 */
final class CachingTreatmentSource implements TreatmentSource, TriggerCallback {
	private static final String TAG = "MWAC";
	private final AppInfo appInfo;
	private final TreatmentCache cache;
	private final AssignmentFetcher fetcher;
	private final SessionContext session;
	private final Identity identity;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	CachingTreatmentSource(final AppInfo appInfo, final ReportConfig reportConfig, final String sessionId,
			final String marketplaceId, final String directedId, final Context ctx) {
		ApplicationContextHolder.setContext(ctx);
		this.appInfo = appInfo;
		TriggerListener trigger = TriggerFactory.create(reportConfig.getReportingMode(), reportConfig.getUploadInterval());
		// The trigger is handed to the repository and calls back into onTrigger.
		trigger.setCallback(this);
		this.cache = RepositoryFactory.createRepository(((StorageProvider) reportConfig).getStorageType(),
				reportConfig.getDirectory(), appInfo.getIdentifier(), trigger);
		if (cache.exists()) {
			try {
				cache.load();
			} catch (WeblabException e) {
				Log.e(TAG, "Cannot load the stored treatments", e);
			}
		}
		this.fetcher = AssignmentClientFactory.create(new AssignmentMarker() {}, appInfo, reportConfig);
		SessionContext sessionContext = null;
		try {
			sessionContext = new SessionContext(sessionId, marketplaceId);
		} catch (IllegalArgumentException e) {
			Log.i(TAG, "No session or marketplace, the default treatments are served: " + e.getMessage());
		}
		this.session = sessionContext;
		this.identity = new Identity(directedId);
		// This runs after every field is set because the fetch reads session, identity and
		// fetcher.
		if (cache.isEmpty()) {
			onTrigger();
		}
	}

	@Override
	public TreatmentHandle getTreatment(final String name) {
		// The handle reads the cache on each getValue call, so a later fetch shows through handles
		// already given out.
		return new TreatmentHandle() {
			@Override
			public String getValue() {
				synchronized (cache) {
					return cache.hasTreatment(name) ? cache.getTreatment(name).getTreatment() : appInfo.getWeblabs().get(name);
				}
			}
		};
	}

	/**
	 * Fetches the assignments of every weblab of the app in the background and stores them.
	 */
	@Override
	public void onTrigger() {
		if (session == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					WeblabAssignments assignments = fetcher.fetchAssignments(session, identity, appInfo.getWeblabs().keySet());
					// All four writes and the save happen under one lock, so getValue never sees a
					// half-applied update.
					synchronized (cache) {
						cache.setTreatments(assignments.getAssignments(), identity);
						cache.setAppVersion(appInfo.getAppVersion());
						cache.setSessionInfo(session);
						cache.save();
					}
				} catch (WeblabException | IllegalStateException e) {
					Log.w(TAG, "Assignments not updated: " + e);
				}
			}
		});
	}
}
