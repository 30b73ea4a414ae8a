package com.amazon.mwac.assignment;

import android.util.Log;

import com.amazon.metrics.config.ClientInfo;
import com.amazon.metrics.config.Duration;
import com.amazon.metrics.config.Endpoint;
import com.amazon.metrics.config.ReportConfig;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.Treatment;
import com.amazon.m.weblab.model.WeblabException;
import com.amazon.mwac.weblab.WeblabTestHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fetches assignments over HTTP and turns them into Treatment objects. Missing treatments are
 * filled from the client's configured weblab map.
 */
class WeblabAssignmentClient implements AssignmentFetcher {

  /**
   * Weblab client
   */
  private WeblabClient2 attributeStore;

  /**
   * User-agent attributes for fetching assignments
   */
  private ClientInfo attributes;

  /**
   * Listener supplied at construction.
   */
  private AssignmentMarker listener;

  /**
   * Default TTL, used when the service response carries no TTL.
   */
  private Duration ttl;

  /**
   * Endpoint passed to the resolver to obtain the base path
   */
  private Endpoint endpoint;

  /**
   * HTTP request client
   */
  private HttpRequester httpClient;

  /**
   * Resolver to obtain weblab session-specific endpoint
   */
  private EndpointResolver sessionKeyResolver;

  /**
   * Initialize assignment client based on the client attributes.
   * @param attrs Client/user-agent attributes to be used. Can't be null. Can't have
   *        null weblab attributes map.
   * @param sessionConfig Configurations related to the weblab session. Can't be null
   *        either.
   * @param callback Callback for receiving the result of the assignment fetching.
   *        Can't be null.
   */
  WeblabAssignmentClient(ClientInfo attrs, ReportConfig sessionConfig,
                         AssignmentMarker callback) {
    // Checks run in this order, so only the first invalid argument is reported.
    if (callback == null) {
      throw new IllegalArgumentException("listener can't be null.");
    } else if (attrs == null) {
      throw new IllegalArgumentException("attr can't be null.");
    } else if (attrs.getWeblabs() == null) {
      throw new IllegalArgumentException("weblab map in attr can't be null.");
    } else if (sessionConfig == null) {
      throw new IllegalArgumentException("runtimeConf can't be null.");
    } else if (sessionConfig.getUploadInterval() == null) {
      throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
    } else if (sessionConfig.getEndpoint() == null) {
      throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
    }
    listener = callback;
    attributes = attrs;
    ttl = sessionConfig.getUploadInterval();
    endpoint = sessionConfig.getEndpoint();
    attributeStore = new WeblabClient2(attributes.getIdentifier());

    sessionKeyResolver = new EndpointResolver();
    // The retry count comes from getMaxFilesPerBatch. A negative value makes HttpRequester throw
    // here.
    httpClient = new HttpRequester(sessionConfig.getMaxFilesPerBatch(),
        attrs.getIdentifier());
  }


  /**
   * Creates a new assignment based on the treatment string.
   *
   * @param weblabName name of the weblab as defined in the experiment
   * @param treatment treatment value for an assignment
   * @param allocationVersion allocation version for an assignment
   * @param startTimestamp milliseconds since epoch this assignment starts
   * @param expirationTimestamp milliseconds since epoch this assignment expires
   * @param mayTrigger trigger flag of the assignment
   * @return Treatment object keyed by the weblab name
   */
  private static Treatment newAssignment(
      String weblabName,
      String treatment,
      String allocationVersion,
      Long startTimestamp,
      Long expirationTimestamp,
      boolean mayTrigger) {
    // Every assignment built here is given 0L as the last argument.
    return new Treatment(weblabName, treatment, allocationVersion, startTimestamp, expirationTimestamp, mayTrigger, 0L);
  }

  /**
   * Builds the set of weblabs to be exposed based on the assignment map.
   * @param weblabNames Aggregated weblab set. Not null.
   * @param assignmentMap Map of {@link WeblabAssignment}s keyed by their weblab names. Not null.
   * @param serviceTtl Duration to be used as cache-control from service response. Can be null if
   * no valid cache-control information is found.
   * @return Assignments to be exposed, or an empty {@link WeblabAssignments} if no valid
   * assignments can be built.
   */
  private WeblabAssignments buildAssignments(Collection<String> weblabNames, Map<String, WeblabAssignment> assignmentMap,
                                             Duration serviceTtl) {
    // The service's max-age overrides the configured default. All entries share one request time
    // and one expiry. For example, max-age=300 at requestTime 1,000,000 ms gives expiryTime
    // 1,300,000.
    Duration localTtl = (serviceTtl == null ? ttl : serviceTtl);
    long requestTime = System.currentTimeMillis();
    long expiryTime = requestTime + localTtl.getDuration(TimeUnit.MILLISECONDS);
    Map<String, Treatment> localAssignments = new HashMap<String, Treatment>(assignmentMap.size());
    // Iterates the requested names, so any assignment the service returns for a name that was not
    // asked for is dropped.
    for(String name : weblabNames){
      if(!assignmentMap.containsKey(name)){
        continue; // no assignment found in response, skip
      }
      WeblabAssignment assignment = assignmentMap.get(name);
      String version = assignment.getAllocationVersion();
      String treatment = assignment.getTreatment();
      // A missing treatment gets the Default version. A treatment present without a version gets
      // the Locked version.
      if(treatment == null || version == null){
        version = treatment == null
            ? "com.amazon.weblab.mobile.version.Default"
            : "com.amazon.weblab.mobile.version.Locked";
      }
      // If the configured map has no treatment either, the name is left out of the result.
      if (treatment == null) {
        treatment = attributes.getWeblabs().get(name);
      }
      if(treatment != null){
        boolean mayTrigger = assignment.isMayTrigger();
        localAssignments.put(name, newAssignment(name, treatment, version, requestTime,
            expiryTime, mayTrigger));
      }
    }
    return new WeblabAssignments(localAssignments);
  }

  /**
   * Fetches assignments.
   * @param session Session providing the marketplace used for routing. Can't be null
   * unless no weblab names are given.
   * @param identity Identity of the user.
   * @param treatmentNames Weblab names to be fetched. Have to be non null.
   */
  @Override
  public WeblabAssignments fetchAssignments(SessionContext session, Identity identity,
                                            Collection<String> treatmentNames) throws WeblabException {
    WeblabAssignments result;
    // Empty names give an empty result without a request, which is why session may be null in that
    // case.
    if (treatmentNames.isEmpty()) {
      result = new WeblabAssignments(Collections.<String, Treatment>emptyMap());
    } else {
      if (session == null) {
        throw new IllegalArgumentException("sessionInfo can't be null.");
      }
      String resolvedBasePath = sessionKeyResolver.getEndpoint(session.getMarketplace(), this.endpoint);
      final AssignmentRequest request = new WeblabAssignmentRequest(this.attributes, session,
              identity, treatmentNames);
      try {
        final double startTime = System.currentTimeMillis();
        AssignmentResponse response = httpClient.execute(resolvedBasePath, request);
        final double deltaTime = System.currentTimeMillis() - startTime;
        Map<String, WeblabAssignment> assignmentMap = response.getAssignments();
        // An empty map counts as a failure rather than an empty result. This includes the empty
        // response created for a 204.
        if(assignmentMap == null || assignmentMap.isEmpty()){
          String message = "Service doesn't return assignments.";
          Log.e("MWAC", message);
          throw new WeblabException(message);
        }
        WeblabTestHelper.log("Successfully retrieved " + assignmentMap.size() + " assignments from the service.");
        result = buildAssignments(treatmentNames, assignmentMap, response.getTtl());
      } catch (IOException e) {
        String message = "Exception retrieving assignments from service.";
        Log.e("MWAC", message, e);
        throw new WeblabException(e);
      }
    }
    return result;
  }
}
