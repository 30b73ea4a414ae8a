/*
 * Builds the AssignmentFetcher handed to callers: a WeblabAssignmentClient made from the client
 * info, report config and listener, wrapped in a PolicyEnforcingClient keyed by the client
 * identifier.
 */
package com.amazon.mwac.assignment;

import com.amazon.metrics.throttle.policy.PolicyEnforcingClient;
import com.amazon.metrics.config.ClientInfo;
import com.amazon.metrics.config.ReportConfig;

public class AssignmentClientFactory {
  /**
   * Create a wrapped instance of WeblabAssignmentClient.
   * @return AssignmentFetcher
   */
  public static AssignmentFetcher create(AssignmentMarker listener, ClientInfo attrs, ReportConfig sessionConfig) {
    // Arguments evaluate left to right, so the inner client checks attrs for null before
    // attrs.getIdentifier() runs.
    return new PolicyEnforcingClient(
            new WeblabAssignmentClient(attrs, sessionConfig, listener), attrs.getIdentifier());
  }
}
