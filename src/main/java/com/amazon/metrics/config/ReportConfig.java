package com.amazon.metrics.config;

/**
 * The interface that defines the reporter configuration. This interface is
 * also implemented by the {@link DefaultReportConfig}. It is up to client to
 * make sure these parameters are set to values that would match their
 * intended device usage patterns.
 */
public interface ReportConfig {

    /**
     * Get the reporting mode
     *
     * @return the reporting mode
     */
    public ReportingMode getReportingMode();

    /**
     * Get the reporting interval duration
     * @return the reporting interval.
     */
    public Duration getUploadInterval();

    /**
     * The max files per upload.
     *
     * @return the max file per upload batch.
     */
    public int getMaxFilesPerBatch();

    /**
     * The number of retry attempts for each upload.
     *
     * @return retry attempts
     */
    public int getRetryLimit();

    /**
     * The directory location to store persisted data.
     *
     * @return directory location for storage
     */
    public String getDirectory();

    /**
     * Whether the upload feature is enabled.
     *
     * @return true if upload is enabled
     */
    public boolean isEnabled();

    /**
     * Whether batching is enabled.
     *
     * @return true if batching is enabled
     */
    public boolean isBatchingEnabled();

    /**
     * The remote endpoint where the data is being uploaded.
     *
     * @return endpoint
     */
    public Endpoint getEndpoint();
}
