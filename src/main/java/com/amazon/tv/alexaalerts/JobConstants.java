/*
 * Holds distinct integer ids for scheduled jobs; the private constructor prevents instantiation.
 */
package com.amazon.tv.alexaalerts;

/**
 * JobConstants file for Alerts JobSchedulerService
 */
public final class JobConstants {

    /* JobService Ids */

    public static final int ALERTS_LIST_REQUESTER_JOB_ID = 101;
    public static final int NOTIFICATION_DISMISS_HANDLER_JOB_ID = 102;
    public static final int NOTIFICATION_RELOADER_HANDLER_JOB_ID = 103;

    private JobConstants() {
    }
}
