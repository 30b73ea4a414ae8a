/*
 * Holds the reporting and storage settings that the reporter reads through the ReportConfig and
 * StorageProvider getters. Both public constructors funnel into one private constructor, which
 * routes the directory through setDirectory, so every instance starts with a directory that
 * exists, is a directory, and is readable and writable. After construction only the endpoint,
 * directory, enabled flag and batching flag can change. The upload interval, batch size, retry
 * limit, reporting mode and storage type stay as they were built.
 */
package com.amazon.metrics.config;

import com.amazon.m.a.storage.StorageType;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link ReportConfig} and {@link StorageProvider} interfaces.
 * Clients could also implement the {@link ReportConfig} or {@link StorageProvider}
 * interfaces to further customize the application configuration.
 */
public final class DefaultReportConfig implements StorageProvider, ReportConfig {
    /**
     * 1440 minutes is one day between uploads.
     */
    private static final Duration DEFAULT_UPLOAD_INTERVAL = new Duration(1440L, TimeUnit.MINUTES);
    private static final ReportingMode DEFAULT_REPORTING_MODE = ReportingMode.AUTO;
    private static final Endpoint DEFAULT_ENDPOINT = Endpoint.PROD;
    private static final StorageType DEFAULT_STORAGE_TYPE = StorageType.FILE;

    private String directory;
    private Duration uploadInterval;
    private int maxFilesPerBatch;
    private int retryLimit;
    private ReportingMode reportingMode;
    private Endpoint endpoint;
    private boolean enabled;
    private boolean batchingEnabled;
    private StorageType storageType;

    /**
     * Field values are stored as given except the directory, which is validated last, so an
     * invalid directory throws before the object can be used.
     */
    private DefaultReportConfig(Duration uploadInterval, int maxFilesPerBatch, int retryLimit,
                               ReportingMode reportingMode, Endpoint endpoint, boolean enabled,
                               boolean batchingEnabled, StorageType storageType, String directory) {
        this.uploadInterval = uploadInterval;
        this.maxFilesPerBatch = maxFilesPerBatch;
        this.retryLimit = retryLimit;
        this.reportingMode = reportingMode;
        this.endpoint = endpoint;
        this.enabled = enabled;
        this.batchingEnabled = batchingEnabled;
        this.storageType = storageType;
        setDirectory(directory);
    }

    /**
     * Copy constructor.
     * @param config Object to be copied.
     */
    public DefaultReportConfig(DefaultReportConfig config) {
        // Copying re-runs the file-system checks on the source's directory, so a copy fails with
        // IllegalArgumentException if that directory has been removed, or has lost read or write
        // access, since the source was built.
        this(config.uploadInterval, config.maxFilesPerBatch, config.retryLimit,
                config.reportingMode, config.endpoint, config.enabled, config.batchingEnabled,
                config.getStorageType(), config.directory);
    }

    /**
     * Default constructor.
     *
     * @param directory the directory where data can be stored.
     */
    public DefaultReportConfig(String directory) {
        // Defaults are one file per batch, four retries, automatic mode, the production endpoint,
        // file storage and batching on; reporting stays off until setEnabled(true) is called.
        this(DEFAULT_UPLOAD_INTERVAL, 1, 4,
                DEFAULT_REPORTING_MODE, DEFAULT_ENDPOINT, false, true, DEFAULT_STORAGE_TYPE, directory);
    }

    /**
     * Gets the type of storage that will be used to store the persisted data.
     *
     * @return the storage type
     */
    @Override
    public StorageType getStorageType() {
        return storageType;
    }

    /**
     * Sets the endpoint
     *
     * @param endpoint endpoint
     */
    public void setEndpoint(Endpoint endpoint) {
        if(endpoint == null) {
            throw new IllegalArgumentException("endpoint cannot be null.");
        }
        this.endpoint = endpoint;
    }

    /**
     * Sets the directory location where files are being stored.
     *
     * @param directory a location with reading and writing access
     */
    public void setDirectory(String directory) {
        // The checks run in order, and the first failure throws. For example, a path that names an
        // ordinary file passes the existence check and fails at isDirectory. Any failure leaves
        // the previously set directory in place.
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }

        File dir = new File(directory);
        if (!dir.exists()) {
            throw new IllegalArgumentException(directory + " doesn't exist");
        }

        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(directory
                    + " is not a directory");
        }

        if (!(dir.canRead() && dir.canWrite())) {
            throw new IllegalArgumentException(
                    "Application needs read and write access to " + directory);
        }

        // Reached only once every check has passed.
        this.directory = directory;
    }

    /**
     * Enables reporting.
     *
     * @param enabled true if you want to enable it
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public ReportingMode getReportingMode() {
        return reportingMode;
    }

    /**
     * Enables batching of upload files.
     *
     * @param batchingEnabled true to enable batching.
     */
    public void setBatchingEnabled(boolean batchingEnabled) {
        this.batchingEnabled = batchingEnabled;
    }

    @Override
    public Duration getUploadInterval() {
        return uploadInterval;
    }

    @Override
    public int getMaxFilesPerBatch() {
        return maxFilesPerBatch;
    }

    @Override
    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal;
        if (!(obj instanceof DefaultReportConfig)) {
            equal = false;
        } else {
            DefaultReportConfig other = (DefaultReportConfig) obj;
            // The &= chain evaluates every comparison, unlike &&. Fields are dereferenced on the
            // other object without null checks, which relies on the constructors and setEndpoint
            // never storing null in directory, endpoint, uploadInterval or reportingMode.
            boolean compare = true;
            compare &= other.directory.equals(directory);
            compare &= other.endpoint.equals(endpoint);
            compare &= other.retryLimit == retryLimit;
            compare &= other.maxFilesPerBatch == maxFilesPerBatch;
            compare &= other.uploadInterval.equals(uploadInterval);
            compare &= other.reportingMode.equals(reportingMode);
            compare &= other.enabled == enabled;
            compare &= other.batchingEnabled == batchingEnabled;
            compare &= other.storageType == storageType;
            equal = compare;
        }
        return equal;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isBatchingEnabled() {
        return batchingEnabled;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + ((directory == null) ? 0 : directory.hashCode());
        result = prime * result + ((endpoint == null) ? 0 : endpoint.hashCode());
        result = prime * result + retryLimit;
        result = prime * result + maxFilesPerBatch;
        result = prime * result + ((uploadInterval == null) ? 0 : uploadInterval.hashCode());
        result = prime * result + (batchingEnabled ? 1231 : 1237);
        result = prime * result + ((reportingMode == null) ? 0 : reportingMode.hashCode());
        // storageType is not part of the hash; equal objects still hash alike because equals
        // compares a superset of these fields.
        return result;
    }

    @Override
    public Endpoint getEndpoint() {
        return endpoint;
    }
}
