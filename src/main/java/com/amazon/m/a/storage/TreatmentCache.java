/*
 * Operations a treatment cache exposes: lookup, removal and presence checks by weblab name,
 * setting a treatment map together with an Identity, session and app-version metadata, snapshots,
 * and save, load and exists for persistence, where save and load report failure as
 * WeblabException.
 */
package com.amazon.m.a.storage;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;
import com.amazon.m.weblab.model.WeblabException;

import java.util.Map;

public interface TreatmentCache {
    Treatment getTreatment(String weblabName);

    void clear();

    void setSessionInfo(SessionContext sessionInfo);

    void setTreatments(Map<String, Treatment> treatments, Identity identity);

    void save() throws WeblabException;

    boolean hasTreatment(String weblabName);

    void load() throws WeblabException;

    void removeTreatment(String weblabName);

    boolean isEmpty();

    SessionContext getSessionInfo();

    TreatmentCache snapshot();

    void setAppVersion(String applicationVersion);

    boolean exists();
}
