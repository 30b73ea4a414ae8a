/*
 * Describes one hint fetch: the domain and event type it targets, whether to send wakeword and
 * locale, and the helpers that supply its wakeword, metadata and package details. Instances come
 * only from Builder. All fields are final except the package retriever and the client package name
 * and version, which the fetch task fills in when blank.
 */
package com.amazon.hints;

import com.amazon.app.info.AppInfo;
import com.amazon.app.info.AppInfoProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;

public class HintRequest
{
  private final String domain;
  private final String application;
  private final String eventType;
  private final int limitType;
  private final boolean sendWakeword;
  private final boolean sendLocale;
  private final WakewordProvider wakewordProvider;
  private final Locale locale;
  /**
   * Kept out of Jackson serialization, as is its getter.
   */
  @JsonIgnore
  private AppInfo packageInfoRetriever;
  /**
   * Mutable so a fetch can fill them from the package retriever; the request is changed in place,
   * not copied.
   */
  private String clientPackageName;
  private String clientPackageVersion;
  private final FreetimeModeSource metadata;
  private final String countryOfResidence;

  /**
   * Private, so Builder is the only way to create a request.
   */
  private HintRequest(String domain, String application, String eventType, int limitType, boolean sendWakeword, boolean sendLocale, WakewordProvider wakewordProvider, Locale locale, AppInfo packageInfoRetriever, String clientPackageName, String clientPackageVersion, FreetimeModeSource metadata, String countryOfResidence)
  {
    this.domain = domain;
    this.application = application;
    this.eventType = eventType;
    this.limitType = limitType;
    this.sendWakeword = sendWakeword;
    this.sendLocale = sendLocale;
    this.wakewordProvider = wakewordProvider;
    this.locale = locale;
    this.packageInfoRetriever = packageInfoRetriever;
    this.clientPackageName = clientPackageName;
    this.clientPackageVersion = clientPackageVersion;
    this.metadata = metadata;
    this.countryOfResidence = countryOfResidence;
  }

  public String getDomain()
  {
    return this.domain;
  }

  public void setClientPackageName(String clientPackageName)
  {
    this.clientPackageName = clientPackageName;
  }

  public String getApplication()
  {
    return this.application;
  }

  public void setClientPackageVersion(String clientPackageVersion)
  {
    this.clientPackageVersion = clientPackageVersion;
  }

  public String getEventType()
  {
    return this.eventType;
  }

  public int getLimitType()
  {
    return this.limitType;
  }

  public String getCountryOfResidence()
  {
    return this.countryOfResidence;
  }

  WakewordProvider getWakewordProvider()
  {
    return this.wakewordProvider;
  }

  FreetimeModeSource getMetadata()
  {
    return this.metadata;
  }

  Locale getLocale()
  {
    return this.locale;
  }

  boolean isSendWakeword()
  {
    return this.sendWakeword;
  }

  boolean isSendLocale()
  {
    return this.sendLocale;
  }

  @JsonIgnore
  public AppInfo getPackageInfoRetriever()
  {
    return this.packageInfoRetriever;
  }

  public String getClientPackageName()
  {
    return this.clientPackageName;
  }

  public String getClientPackageVersion()
  {
    return this.clientPackageVersion;
  }

  /**
   * Lists most settings for logging; event type, wakeword provider and metadata source are left
   * out.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("domain name:").append(this.domain).append(",").append("application:").append(this.application).append(",").append("limit type:").append(this.limitType).append(",").append("send wakeword:").append(this.sendWakeword).append(",").append("send locale:").append(this.sendLocale).append(",").append("locale:").append(this.locale).append(",").append("country of residence:").append(this.countryOfResidence).append(",").append("client package name:").append(this.clientPackageName).append(",").append("client package version:").append(this.clientPackageVersion);

    return sb.toString();
  }

  /**
   * Collects settings and defaults for a request; one Builder can build several requests, which
   * then share its wakeword provider, metadata source and package retriever objects.
   */
  public static class Builder
  {
    private String domain;
    private String eventType;
    private String application;
    /**
     * Defaults: limit type -1, and both wakeword and locale sending on.
     */
    private int limitType = -1;
    private boolean sendWakeword = true;
    private boolean sendLocale = true;
    private WakewordProvider wakewordProvider;
    private FreetimeModeSource metadata;
    private Locale locale;
    private AppInfo packageInfoRetriever;
    private String clientPackageName;
    private String clientPackageVersion;
    private String countryOfResidence;

    /**
     * Rejects a null domain or event type early. The default locale is captured here, so a later
     * change to the default locale does not affect requests from this builder.
     */
    public Builder(String domain, String eventType)
    {
      if (domain == null)
      {
        throw new IllegalArgumentException("Domain cannot be null");
      }

      if (eventType == null)
      {
        throw new IllegalArgumentException("Event Type cannot be null");
      }

      this.domain = domain;
      this.eventType = eventType;
      this.wakewordProvider = new WakewordModelProvider();
      this.metadata = new DeviceModeLoader();
      this.locale = Locale.getDefault();
    }

    /**
     * Replaces the default wakeword model provider; a null is stored as given, and the fetch task
     * would then report the wakeword as unresolvable.
     */
    public Builder withWakewordProvider(WakewordProvider wakewordProvider)
    {
      this.wakewordProvider = wakewordProvider;

      return this;
    }

    /**
     * Creates the default package retriever on first build and stores it on the builder, so later
     * builds reuse the same instance.
     */
    public HintRequest build()
    {
      if (this.packageInfoRetriever == null)
      {
        this.packageInfoRetriever = new AppInfoProvider();
      }
      return new HintRequest(this.domain, this.application, this.eventType, this.limitType, this.sendWakeword, this.sendLocale, this.wakewordProvider, this.locale, this.packageInfoRetriever, this.clientPackageName, this.clientPackageVersion, this.metadata, this.countryOfResidence);
    }
  }
}
