package com.amazon.metrics.config;

import com.amazon.mobile.weblab.WeblabLimitException;
import com.amazon.mwac.assignment.Environment;
import com.amazon.m.weblab.registry.Client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The implementation of {@link ClientInfo} interface. It provides information about the
 * application and the user.
 */
public final class AppInfo implements ClientInfo {
    private static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+\\.)*\\d+$");

    private String appVersion;
    private String appName;
    private String osVersion;
    private OsName osName;
    private String identifier;
    /**
     * Counts added names found in Client.values(). Each one raises the weblab limit by one, so
     * known names don't use up the 3000 allowance.
     */
    private int knownWeblabCount = 0;
    /**
     * A concurrent map lets addWeblab replace existing treatments without taking the lock.
     */
    private final Map<String, String> weblabs = new ConcurrentHashMap<String, String>();
    /**
     * Written only by constructors; getAttributes exposes a read-only view.
     */
    private final Map<String, String> attributes = new HashMap<String, String>();
    private Environment environment;

    /**
     * Copy constructor.
     * @param appInfo Object to be copied.
     */
    public AppInfo(AppInfo appInfo) {
        // Delegating re-runs all validation on the source's values. The maps and the count are
        // copied afterwards, so the weblabs are not recounted against the limit.
        this(appInfo.identifier, appInfo.appName, appInfo.appVersion, appInfo.osName,
                appInfo.osVersion, appInfo.getEnvironment());
        weblabs.putAll(appInfo.weblabs);
        attributes.putAll(appInfo.attributes);
        knownWeblabCount = appInfo.knownWeblabCount;
    }

    /**
     * This constructor takes its weblabs from a Client []
     *
     * @param appInfo Object to be copied.
     * @param clients WebLab clients in use
     */
    public AppInfo(AppInfo appInfo, Client[] clients) {
        this(appInfo);
        // Names already present from the copy get their treatment replaced rather than counted
        // again.
        for (Client client : clients) {
            addWeblab(client.getName(), client.getClientName());
        }
    }

    /**
     * Default constructor.
     *
     * @param identifier user identifier within application
     * @param appName    name of the application
     * @param appVersion version of the application in format w.x.y.z
     * @param osName     Android or Fire OS
     * @param osVersion  version of the operating system
     *                   in format w.x.y.z
     *                   with Production environment
     */
    public AppInfo(String identifier, String appName, String appVersion,
                   OsName osName, String osVersion) {
        // Default environment: PROD
        this(identifier, appName, appVersion, osName, osVersion,
                Environment.PROD);
    }

    /**
     * Default constructor with specific environment.
     *
     * @param identifier  user identifier within application
     * @param appName     name of the application
     * @param appVersion  version of the application in format w.x.y.z
     * @param osName      Android or Fire OS
     * @param osVersion   version of the operating system
     *                    in format w.x.y.z
     * @param environment cloud environment
     */
    public AppInfo(String identifier, String appName, String appVersion,
                   OsName osName, String osVersion, Environment environment) {
        // Validation order decides which IllegalArgumentException is reported when several
        // arguments are bad.
        setAppVersion(appVersion);
        setAppName(appName);
        setOsName(osName);
        setOsVersion(osVersion);
        setIdentifier(identifier);
        // Environment is stored without a check.
        this.environment = environment;
    }

    /**
     * Constructor with additional attributes and weblabs.
     *
     * @param identifier  user identifier within application
     * @param appName     name of the application
     * @param appVersion  version of the application in format w.x.y.z
     * @param osName      Android or Fire OS
     * @param osVersion   version of the operating system in format w.x.y.z
     * @param attributes  additional attributes
     * @param environment cloud environment
     * @param weblabs     assigned weblabs
     */
    public AppInfo(String identifier, String appName, String appVersion,
                   OsName osName, String osVersion, Map<String, String> attributes,
                   Environment environment, Map<String, String> weblabs) {
        this(identifier, appName, appVersion, osName, osVersion,
                environment);
        // Attributes are copied as given, while weblabs go through addWeblab, so they are
        // validated and limited.
        this.attributes.putAll(attributes);
        for (Map.Entry<String, String> entry : weblabs.entrySet()) {
            addWeblab(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets The operating system name.
     *
     * @param osName Android or Fire OS
     */
    private void setOsName(OsName osName) {
        if (osName == null) {
            throw new IllegalArgumentException("osName cannot be null");
        }
        this.osName = osName;
    }

    /**
     * Verify if the application and OS version consist of dot-separated numbers.
     *
     * @param version the version string for application or os
     * @return return false if the version string doesn't match the pattern
     */
    private boolean isValidVersion(String version) {
        // Expects non-null input; the setters check null and empty before calling.
        Matcher matcher = VERSION_PATTERN.matcher(version);
        return matcher.matches();
    }

    /**
     * Sets unique identifier for current session.
     *
     * @param identifier unique identifier
     */
    private void setIdentifier(String identifier) {
        if (identifier == null) {
            throw new IllegalArgumentException("identifier cannot be null");
        }
        if (identifier.isEmpty()) {
            throw new IllegalArgumentException("identifier cannot be empty");
        }

        this.identifier = identifier;
    }

    /**
     * Sets version value for current application. Format has to be numeric:
     * w.x.y.z
     *
     * @param appVersion application version
     */
    private void setAppVersion(String appVersion) {
        if (appVersion == null) {
            throw new IllegalArgumentException("appVersion cannot be null");
        }
        if (appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion cannot be empty");
        }

        if (!isValidVersion(appVersion)) {
            throw new IllegalArgumentException("appVersion must be in the form of w.x.y.z");
        }
        this.appVersion = appVersion;
    }

    /**
     * Sets name for the application running on the device.
     *
     * @param appName application name
     */
    private void setAppName(String appName) {
        if (appName == null) {
            throw new IllegalArgumentException("appName cannot be null");
        }
        if (appName.isEmpty()) {
            throw new IllegalArgumentException("appName cannot be empty");
        }

        this.appName = appName;
    }

    /**
     * Sets version of operating system. Format has to be numeric:
     * w.x.y.z
     *
     * @param osVersion operating system version
     */
    private void setOsVersion(String osVersion) {
        if (osVersion == null) {
            throw new IllegalArgumentException("osVersion cannot be null");
        }
        if (osVersion.isEmpty()) {
            throw new IllegalArgumentException("osVersion cannot be empty");
        }

        if (!isValidVersion(osVersion)) {
            throw new IllegalArgumentException("osVersion must be in the form of w.x.y.z");
        }
        this.osVersion = osVersion;
    }


    private boolean isKnownWeblab(String name) {
        boolean isKnown = false;
        // Linear scan over Client.values(), reached only for names not yet registered.
        for (Client c : Client.values()) {
            if (c.getName().equals(name)) {
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

    /**
     * Gets version of current application.
     *
     * @return application version
     */
    @Override
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Adds a new weblab treatment in the current application session.
     *
     * @param name      unique weblab identifier
     * @param treatment assigned treatment in case of AB test
     */
    public void addWeblab(String name, String treatment) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name cannot be empty");
        }
        if (treatment == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        if (treatment.isEmpty()) {
            throw new IllegalArgumentException("value cannot be empty");
        }
        /*
         * ConcurrentHashMap is used for weblabs, so we don't need to synchronize
         * the weblab registration every time.
         *
         * An already registered weblab just gets its treatment replaced.
         */
        if (weblabs.containsKey(name)) {
            weblabs.put(name, treatment);
            return;
        }

        // New names take the lock so the count, the size check and the put happen together.
        synchronized (this) {
            if (weblabs.containsKey(name)) {
                weblabs.put(name, treatment);
                return;
            }
            if (isKnownWeblab(name)) {
                // The count is raised before the size check, so a known name is admitted even when
                // the limit for unknown names has been reached.
                knownWeblabCount++;
            }
            // Example: with 3000 unknown names and knownWeblabCount 0, another unknown name throws
            // here. A known name lifts the count to 1 and is added, since 3000 < 3001.
            if (weblabs.size() >= (knownWeblabCount + 3000)) {
                throw new WeblabLimitException("Maximum number of weblabs has been reached at " + 3000 + ". No aditional weblabs can be added");
            }
            weblabs.put(name, treatment);
        }
    }

    /**
     * Gets name of the running application.
     *
     * @return application name
     */
    @Override
    public String getAppName() {
        return appName;
    }

    /**
     * Gets version of the operating system.
     *
     * @return OS version
     */
    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public OsName getOsName() {
        return osName;
    }

    /**
     * Gets additional specific attributes for the application.
     *
     * @return additional application attributes
     */
    @Override
    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (!(obj instanceof AppInfo)) {
            equals = false;
        } else {
            AppInfo other = (AppInfo) obj;
            // Every field takes part, including weblab treatments and the known count; environment
            // is compared by reference.
            equals = (other.appName.equals(appName) &&
                    other.appVersion.equals(appVersion) &&
                    other.attributes.equals(attributes) &&
                    other.identifier.equals(identifier) &&
                    other.osName.equals(osName) &&
                    other.osVersion.equals(osVersion));
            equals = equals &&
                    other.weblabs.equals(weblabs) &&
                    other.knownWeblabCount == this.knownWeblabCount &&
                    other.environment == this.environment;
        }
        return equals;
    }

    /**
     * Gets all active weblabs.
     *
     * @return weblabs and their treatments
     */
    @Override
    public Map<String, String> getWeblabs() {
        // Read-only view backed by the live concurrent map, so later additions show through.
        return Collections.unmodifiableMap(weblabs);
    }

    /**
     * Gets unique identifier, can be user id or device id.
     *
     * @return current session identifier
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets current environment setting.
     *
     * @return environment
     */
    @Override
    public Environment getEnvironment() {
        return this.environment;
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        result = prime * result + ((appVersion == null) ? 0 : appVersion.hashCode());
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + ((osName == null) ? 0 : osName.hashCode());
        result = prime * result + ((osVersion == null) ? 0 : osVersion.hashCode());
        result = prime * result + ((weblabs == null) ? 0 : weblabs.hashCode());
        result = prime * result + knownWeblabCount;
        result = prime * result + ((environment == null) ? 0 : environment.hashCode());
        return result;
    }
}
