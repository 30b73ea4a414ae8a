package com.amazon.tv.alexaalerts.util;

import com.amazon.tv.alexaalerts.weblab.WeblabClient;
import com.amazon.tv.alexaalerts.weblab.WeblabFeatures;

/***
 * Check customer has access to given experimental features.
 */
public class FeatureAccessCheckerUtil {
    private static final String TAG = "FTAA_" + FeatureAccessCheckerUtil.class.getSimpleName();

    private WeblabClient mWeblabClient;

    /***
     * Check whether the customer has access to a given feature or not.
     *
     * @param experiment name of the experiment
     * @return false if treatment for given experiment is 'C' (control), true otherwise
     * */
    private boolean hasAccessToFeature(String experiment) {
        // The client is fetched lazily on the first check, so one injected through setWeblabClient
        // beforehand is used instead. Once set, it is kept for all later checks.
        if (mWeblabClient == null) {
            mWeblabClient = WeblabClient.getWeblabClient();
        }

        // Only a treatment of "C", in any letter case, denies access. Every other treatment grants
        // it.
        if (mWeblabClient.getWeblabTreatment(experiment).equalsIgnoreCase("C")) {
            return false;
        }
        return true;
    }


    /***
     * Provides access to reminders ringing improvement feature if customer is eligible for it.
     *
     * @return true if customer can access improved reminders ringing feature, false otherwise
     */
    public boolean hasAccessToImprovedRemindersRingingFeature() {
        return hasAccessToFeature(WeblabFeatures.REMINDERS_RINGING_IMPROVEMENT.getWeblabName());
    }

    /***
     * This is package level visibility.
     * @param weblabClient - Instance of Weblab Client
     */
    void setWeblabClient(WeblabClient weblabClient) {
        this.mWeblabClient = weblabClient;
    }
}
