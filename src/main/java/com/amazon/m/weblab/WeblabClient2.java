package com.amazon.m.weblab;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.metrics.config.AppInfo;
import com.amazon.metrics.config.ReportConfig;
import com.amazon.m.weblab.model.WeblabException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * WeblabSdk facade using Caching Source.
 * If a valid name is requested, it is served by the delegate source, otherwise a local handle is returned.
 */
final class WeblabClient2 implements TreatmentSource {
	/**
	 * Matches one or more groups of uppercase letters or digits, each followed by an underscore,
	 * then a final run of digits. For example, "AB_12_3" matches, but "ab_1" and "AB_" do not.
	 */
	private static final Pattern KEY_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");
	private final AppInfo attributes;
	private final boolean debug;
	protected final TreatmentSource delegate;
	/**
	 * Holds only names rejected as invalid, each mapped to "" as a marker. Entries are never
	 * removed here, so getTreatment keeps serving them locally.
	 */
	private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

	/**
	 * @param clientAttributes The weblabs attributes as supplied by the client.
	 * @param ctx The app's android context
	 */
	WeblabClient2(final AppInfo clientAttributes, final ReportConfig reportConfig, final String title, String version, String channel, final Context ctx) {
		if (clientAttributes == null) {
			throw new IllegalArgumentException("Client attributes is null");
		}

		if (ctx == null) {
			throw new IllegalArgumentException("Context is null");
		}

		this.attributes = clientAttributes;
		// Decides whether invalid names throw (debuggable build) or are only recorded in the
		// cache.
		this.debug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// validAttributes fills the cache as a side effect. It must run before getTreatment is
		// used, and in a debuggable build an invalid supplied name makes this constructor throw.
		AppInfo validInfo = copyWith(validAttributes(), this.attributes);
		this.delegate = new CachingTreatmentSource(validInfo, reportConfig, title, version, channel, ctx);

	}

	/**
	 * Keeps every field of old but replaces its weblabs map.
	 */
	private AppInfo copyWith(Map<String, String> weblabs, AppInfo old) {
		return new AppInfo(old.getIdentifier(), old.getAppName(), old.getAppVersion(), old.getOsName(), old.getOsVersion(), old.getAttributes(), old.getEnvironment(), weblabs);
	}

	private Map<String, String> validAttributes() {
		Map<String, String> weblabs = new HashMap<>();
		for (Map.Entry<String, String> entry : attributes.getWeblabs().entrySet()) {
			if (isValidKey(entry.getKey())) {
				weblabs.put(entry.getKey(), entry.getValue());
			}
		}
		return weblabs;
	}

	private boolean isDebug() {
		return debug;
	}

	/**
	 * Checks the name and remembers invalid ones, so that their treatment is served locally
	 * instead of by the delegate source.
	 */
	private boolean isValidKey(final String name) {
		final boolean validName = isValidName(name);
		if (!validName) {
			cache.putIfAbsent(name, "");
		}
		return validName;
	}

	private String getTreatmentValue(final String name) {
		final String value = cache.get(name);
		// The "" marker means the value comes from the client-supplied weblabs map. This is only
		// reached for names already in the cache, so get never returns null here.
		return value.equals("") ? attributes.getWeblabs().get(name) : value;
	}

	/**
	 * checks if weblab name is valid or not by matching a regex and its length.
	 * In debuggable builds an invalid name throws.
	 *
	 * @param weblabName weblab name
	 * @return true if name is valid, and false otherwise
	 */
	private boolean isValidName(final String weblabName) {
		boolean isValid = true;
		// The length limit is checked first, so names over 100 characters skip the regex.
		isValid = isValid && weblabName.length() <= 100;
		isValid = isValid && KEY_PATTERN.matcher(weblabName).matches();
		if (!isValid && isDebug()) {
			throw new IllegalArgumentException(weblabName + " is not valid");
		}
		return isValid;
	}

	/**
	 * Gets the treatment for this Weblab.
	 *
	 * @param name to get the treatment.
	 * @return A handle to the Treatment.
	 */
	@Override
	public TreatmentHandle getTreatment(final String name) {
		// Names already rejected are in the cache. Any other name is checked here, and only a
		// valid one goes to the delegate.
		return cache.containsKey(name) || !isValidKey(name) ? new TreatmentHandle() {
			private Future<Object> resultFuture = new FailedFuture<Object>(new WeblabException("Weblab " + name + " does not have a valid name"));

			@Override
			public String getValue() {
				return getTreatmentValue(name);
			}
		} : delegate.getTreatment(name);
	}
}
