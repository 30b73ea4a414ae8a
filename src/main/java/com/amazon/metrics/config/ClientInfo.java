package com.amazon.metrics.config;

import com.amazon.mwac.assignment.Environment;

import java.util.Map;

/**
 * This interface contains information about the application and its state
 * within the execution environment. The interface is also implemented by
 * {@link AppInfo}.
 */
public interface ClientInfo {
    /**
     * This is the version of the application.
     *
     * @return application version
     */
    public String getAppVersion();

    /**
     * This is the name of the application that is running.
     *
     * @return application name
     */
    public String getAppName();

    /**
     * This is the version of the OS that is running.
     *
     * @return OS version
     */
    public String getOsVersion();

    /**
     * This is the OS name for the OS that is running.
     *
     * @return OS name
     */
    public OsName getOsName();

    /**
     * Application specific attributes.
     *
     * @return application attributes
     */
    public Map<String, String> getAttributes();

    /**
     * A collection of weblabs and their treatments assigned to the application.
     *
     * @return weblab assignments
     */
    public Map<String, String> getWeblabs();

    /**
     * This is the user identifier.
     *
     * @return user identifier
     */
    public String getIdentifier();

    /**
     * Environment that the application is using.
     * @return environment
     */
    public Environment getEnvironment();
}
