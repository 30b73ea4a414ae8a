/*
 * Keeps the current treatments in memory by name, together with the app version and session
 * context, and moves them to and from a CacheStorage. setTreatments merges incoming maps: it
 * registers known client weblabs, resets dirty flags when a new explicit identity arrives, marks
 * changed treatments dirty, skips incoming ones that would overwrite a recently changed dirty
 * treatment, and keeps cache times. save needs an app version, session info and at least one
 * treatment, stamps unset cache times, prunes a copy and writes it; load reads stored data and
 * merges it in. getTreatment reports each hit to the trigger listener.
 */
package com.amazon.m.a.storage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;
import com.amazon.m.weblab.model.WeblabException;
import com.amazon.m.weblab.registry.Client;
import com.amazon.m.weblab.registry.WeblabRegistry;
import com.amazon.m.weblab.trigger.TriggerListener;
import com.amazon.mwac.weblab.WeblabTestHelper;

/**
 * Repository that is capable of filtering, parsing, and storing treatments.
 */
class TreatmentRepository implements TreatmentCache {
    private static final String TAG = TreatmentRepository.class.getSimpleName();

    /**
     * Ten minutes; a dirty treatment is protected from replacement for this long around its
     * modification time.
     */
    private final long freshnessMillis = 600_000L;
    /**
     * Thirty days, which is 2,592,000,000 ms once converted in removeExpired.
     */
    private final int maxAgeDays = 30;
    private HashMap<String, Treatment> treatmentsByName;
    private SessionContext sessionInfo;
    private String appVersion;
    /**
     * Starts with a null value and is updated in place by setTreatments, never replaced.
     */
    private Identity lastContext;
    private TriggerListener policy;
    private CacheStorage storage;
    private String repoName;
    /**
     * Set only through setFallback; snapshot returns null when it was never set.
     */
    private TreatmentCache fallback;
    /**
     * clear holds this lock while it resets the state and the registry.
     */
    Object lock = new Object();

    TreatmentRepository(
            final TriggerListener policy, final CacheStorage storage, final String repoName) {
        if (policy == null) {
            throw new IllegalArgumentException("policy can't be null");
        }

        if (storage == null) {
            throw new IllegalArgumentException("storage can't be null");
        }

        this.policy = policy;
        this.storage = storage;
        this.treatmentsByName = new HashMap<>();
        this.repoName = repoName;
        this.lastContext = new Identity(null);
    }

    private boolean hasChanged(
            final Treatment existingTreatment, final Treatment newTreatment) {
        // False when either side is null, so a treatment that is new to the repository is never
        // flagged dirty. Otherwise true when the treatment or version string differs.
        return existingTreatment != null
                && newTreatment != null
                && (!existingTreatment.getTreatment().equals(newTreatment.getTreatment())
                        || !existingTreatment.getVersion().equals(newTreatment.getVersion()));
    }

    /**
     * Updates the dirty flag of each new treatment and drops the new treatments whose existing
     * counterpart is dirty and was modified within the freshness window.
     */
    private void flagChanges(final Map<String, Treatment> newTreatments) {
        // For each (name, treatment) pair in the map
        Iterator<Map.Entry<String, Treatment>> it = newTreatments.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Treatment> entry = it.next();
            Treatment newTreatment = entry.getValue();
            Treatment existingTreatment = treatmentsByName.get(entry.getKey());

            // The new treatment gets its flag even if the check below drops it.
            newTreatment.setDirty(hasChanged(existingTreatment, newTreatment));

            // Example: existing dirty, modified at 1,000,000; new one modified at 1,300,000. The
            // difference of 300,000 is under 600,000, so the new one is dropped and the existing
            // one stays. Math.abs makes the order of the two times irrelevant.
            if (existingTreatment != null
                    && existingTreatment.isDirty()
                    && Math.abs(
                            existingTreatment.getDateModified()
                                    - newTreatment.getDateModified())
                            < freshnessMillis) {
                // The entry is removed from the caller's map, so the merge loop in setTreatments
                // never sees it. applyKnownValues has already run on the full map.
                it.remove();
            }
        }
    }

    private Map<String, Treatment> removeExpired(Map<String, Treatment> treatments) {
        Iterator<Map.Entry<String, Treatment>> it = treatments.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Treatment> entry = it.next();
            Treatment treatment = entry.getValue();
            // Default treatments are not persisted
            boolean removeTreatment =
                    treatment.getVersion().equals("com.amazon.weblab.mobile.version.Default");
            // Neither are treatments whose cache time is further than the max age from now
            boolean keepInCache =
                    Math.abs(treatment.getKeepInCacheMillis() - System.currentTimeMillis())
                            > TimeUnit.MILLISECONDS.convert(maxAgeDays, TimeUnit.DAYS);
            // The keepInCache flag means out of window and removes the treatment. A cache time
            // more than 30 days before or after now is dropped.
            if (removeTreatment || keepInCache) {
                it.remove();
            }
        }

        // The same map is pruned in place and returned.
        return treatments;
    }

    @Override
    public final Treatment getTreatment(final String treatmentName) {
        Treatment treatment = this.treatmentsByName.get(treatmentName);

        if (treatment == null) {
            // An unknown name throws rather than returning null, so callers check hasTreatment
            // first.
            throw new IllegalStateException("Weblab " + treatmentName + " does not exist");
        }

        // The listener is told of every successful lookup.
        policy.onTreatment(treatment);

        return treatment;
    }

    @Override
    public void clear() {
        synchronized (this.lock) {
            this.appVersion = null;
            this.sessionInfo = null;
            this.treatmentsByName.clear();
            // The global registry is cleared along with local state, so registered values from
            // earlier loads do not outlive a clear.
            WeblabRegistry.clearTreatments();
        }
    }

    @Override
    public void setSessionInfo(final SessionContext info) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null");
        }

        this.sessionInfo = info;
    }

    public void setFallback(TreatmentCache fallback) {
        this.fallback = fallback;
    }

    @Override
    public TreatmentCache snapshot() {
        // Returns the fallback repository itself, not a copy of this repository's state.
        return fallback;
    }

    protected void applyKnownValues(Map<String, Treatment> treatments) {
        // Every Client definition is checked, but only those whose name appears in the map are
        // registered.
        for (Client definition : Client.values()) {
            Treatment treatment = treatments.get(definition.getName());

            if (treatment != null) {
                WeblabRegistry.register(definition, treatment);
            }
        }
    }

    @Override
    public void setTreatments(
            final Map<String, Treatment> treatments, final Identity context) {
        if (treatments == null) {
            throw new IllegalArgumentException("map can't be null");
        }

        applyKnownValues(treatments);

        // A new explicit context resets the dirty flags of the known treatments
        boolean isContextExplicit = context != null;
        // A null context is not explicit, so the dirty flags are kept.
        boolean sessionIdentityChanged = !this.lastContext.equals(context);

        if (isContextExplicit && sessionIdentityChanged) {
            // The value is copied into the existing identity object, which later calls compare
            // against.
            this.lastContext.setValue(context.getValue());
            // Clearing runs before flagChanges, so no existing treatment is dirty and no incoming
            // one is dropped by the freshness rule in this call.
            this.clearChangeFlags();
        }

        flagChanges(treatments);

        for (Map.Entry<String, Treatment> treatmentEntry : treatments.entrySet()) {
            String key = treatmentEntry.getKey();
            Treatment newTreatment = treatmentEntry.getValue();

            // Keep the cache time of the treatment that is replaced
            if (treatmentsByName.containsKey(key)) {
                Treatment oldTreatment = treatmentsByName.get(key);
                // Example: an old cache time of 5,000 is copied onto the replacement, so replacing
                // a treatment does not restart its 30-day window.
                newTreatment.setKeepInCacheMillis(oldTreatment.getKeepInCacheMillis());
            }

            this.treatmentsByName.put(key, newTreatment);
        }
    }

    protected void clearChangeFlags() {
        for (Treatment treatment : treatmentsByName.values()) {
            treatment.setDirty(false);
        }
    }

    @Override
    public void save() throws WeblabException {
        if (this.appVersion == null || this.appVersion.isEmpty()) {
            throw new IllegalStateException(
                    "cannot save, the application version has not been set");
        }

        if (this.sessionInfo == null) {
            throw new IllegalStateException("cannot save, the session info has not been set");
        }

        if (this.treatmentsByName.isEmpty()) {
            throw new IllegalStateException("cannot save, empty collection of weblabs");
        }

        // A shallow copy; removeExpired prunes only the copy, but the Treatment objects are
        // shared.
        HashMap<String, Treatment> copy = new HashMap<>(this.treatmentsByName);
        StoredData data = new StoredData(this.appVersion, new SessionContext(this.sessionInfo), copy);

        try {
            for (Treatment treatment : data.getTreatments().values()) {
                // Zero means the cache time is unset. Stamping it with now starts the 30-day
                // window, and because the objects are shared, the in-memory treatments get the
                // stamp too.
                if (treatment.getKeepInCacheMillis() == 0) {
                    treatment.setKeepInCacheMillis(System.currentTimeMillis());
                }
            }

            // Pruning runs after stamping, so a freshly stamped treatment always falls inside the
            // window.
            removeExpired(data.getTreatments());
            storage.save(data);
        } catch (IOException ioe) {
            throw new WeblabException(
                    "An error ocurred while trying to write to storage", ioe);
        } catch (RuntimeException jse) {
            throw new WeblabException(
                    "An error ocurred while parsing the data before writing to storage", jse);
        }
    }

    @Override
    public boolean hasTreatment(final String treatmentName) {
        return this.treatmentsByName.containsKey(treatmentName);
    }

    @Override
    public void load() throws WeblabException {
        try {
            // Bad stored content surfaces as a RuntimeException from the storage and is caught
            // below.
            StoredData data = storage.load();
            Map<String, Treatment> treatments = data.getTreatments();
            WeblabTestHelper.log("Loaded " + treatments.size() + " assignments from the disk.");
            // Registration happens before any field is assigned, so a failure partway through
            // leaves the version and session unchanged.
            applyKnownValues(treatments);
            this.appVersion = data.getAppVersion();
            this.sessionInfo = data.getInfo();
            // putAll merges over existing entries: loaded names replace in-memory ones, and other
            // entries stay.
            this.treatmentsByName.putAll(data.getTreatments());
        } catch (IOException e) {
            throw new WeblabException("An error occurred while trying to read from", e);
        } catch (RuntimeException e) {
            throw new WeblabException("An error occurred while parsing the data from the storage", e);
        }
    }

    @Override
    public void setAppVersion(final String applicationVersion) {
        if (applicationVersion == null || applicationVersion.isEmpty()) {
            throw new IllegalArgumentException("applicationVersion can't be null nor empty");
        }

        this.appVersion = applicationVersion;
    }

    @Override
    public boolean exists() {
        return storage.exists();
    }

    @Override
    public void removeTreatment(final String treatmentName) {
        // Removes the treatment from memory only; the registry and stored file are left as they
        // are.
        this.treatmentsByName.remove(treatmentName);
    }

    @Override
    public boolean isEmpty() {
        return this.treatmentsByName.isEmpty();
    }

    @Override
    public SessionContext getSessionInfo() {
        return this.sessionInfo;
    }
}
