package com.amazon.metrics.config;

/**
 * The reporting modes are enumerated values that control the behavior of the
 * reporting capability.
 *
 * @see DefaultReportConfig#getReportingMode()
 */
public enum ReportingMode {
    /**
     * Disables the reporting feature.
     */
    DISABLED,

    /**
     * Inserting or reordering constants here changes their ordinal values.
     */
    ON_FIRST,

    /**
     * The default reporting mode of {@link DefaultReportConfig}.
     */
    AUTO,
}
