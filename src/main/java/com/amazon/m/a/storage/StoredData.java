/*
 * Carries the app version, session context and treatment map between a repository and its storage.
 * The constructor rejects a null or empty version, a null context and a null or empty map, so
 * every instance holds all three.
 */
package com.amazon.m.a.storage;

import java.util.Map;

import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;

/**
 * Holds the data that is read from, or written to, storage.
 */

class StoredData {
    private String appVersion;
    private SessionContext info;
    private Map<String, Treatment> treatments;

    StoredData(
            final String appVersion,
            final SessionContext info,
            final Map<String, Treatment> treatments) {
        if (appVersion == null || appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion can't be null or empty");
        }

        if (info == null) {
            throw new IllegalArgumentException("info can't be null");
        }

        if (treatments == null || treatments.isEmpty()) {
            throw new IllegalArgumentException("treatments can't be null or empty");
        }

        this.appVersion = appVersion;
        this.info = info;
        // The map is kept by reference, not copied, so TreatmentRepository.save can prune it
        // through getTreatments before it is written.
        this.treatments = treatments;
    }

    String getAppVersion() {
        return this.appVersion;
    }

    SessionContext getInfo() {
        return this.info;
    }

    Map<String, Treatment> getTreatments() {
        return this.treatments;
    }
}
