package com.amazon.mwac.assignment;

import com.amazon.metrics.config.Duration;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Representation of http response after a request for fetching assignments is fired.
 * It represent all the assignments returned by the service, as well as the corresponding
 * root cache-control value.
 */
class AssignmentResponse {
  private final Duration ttl;
  private final Map<String, WeblabAssignment> assignments;

  /**
   * Used for 204 responses. It has no assignments and a null ttl.
   */
  private AssignmentResponse(){
    assignments = new HashMap<String, WeblabAssignment>();
    ttl = null;
  }

  /**
   * Construct the response after it is returned by the service.
   * @param httpResponseHeader Http header attributes returned by the service. Not null. Must
   * have cache-control key-value pair.
   * @param httpResponseEntity Http payload returned by the service. Not null.
   * @param identifier Weblab identifier
   * @throws IOException Thrown when the headers are invalid or deserializing the payload failed.
   */
  AssignmentResponse(Map<String, List<String>> httpResponseHeader, String httpResponseEntity, String
      identifier) throws IOException {
    // Content-Type only has to start with application/json, so a value such as "application/json;
    // charset=UTF-8" passes.
    if (httpResponseEntity == null) {
      throw new IOException("Service payload should only be null if using createEmptyResponse") ;
    } else if (httpResponseHeader == null) {
      throw new IOException("Headers should not be null");
    } else if (httpResponseHeader.get("Content-Type") == null ||
               httpResponseHeader.get("Content-Type").isEmpty() ||
               httpResponseHeader.get("Content-Type").get(0) == null) {
      throw new IOException("Service doesn't return a content type.");
    } else if (!httpResponseHeader.get("Content-Type").get(0).startsWith("application/json")) {
      throw new IOException(String.format("Service returns type %s, expecting %s",
          httpResponseHeader.get("Content-Type").get(0), "application/json"));
    }
    ttl = parseCacheControl(httpResponseHeader);
    assignments = AssignmentParser.parseAssignments(httpResponseEntity, identifier);
  }

  /**
   * Parse cache-control from the header.
   * @param httpResponseHeader Header attributes including cache-control. Not null.
   * @return parsed ttl from the cache-control
   * @throws IOException Thrown if cache-control is missing or invalid.
   */
  private Duration parseCacheControl(Map<String, List<String>> httpResponseHeader) throws
      IOException {
    List<String> cacheControlHeaders = httpResponseHeader.get("Cache-Control");
    if (cacheControlHeaders == null || cacheControlHeaders.isEmpty() || cacheControlHeaders
        .get(0) == null) {
      throw new IOException("Missing cache control key");
    }
    String cacheControlHeader = httpResponseHeader.get("Cache-Control").get(0);
    // Only the first Cache-Control value is read, and it must be a single max-age pair.
    // "max-age=300" gives 300 seconds. "no-cache" splits into one part, and "max-age=60, private"
    // leaves "60, private", which is not a number; both end in IOException.
    String[] keyValuePair = cacheControlHeader.split("=");
    if (keyValuePair.length == 2 && "max-age".equals(keyValuePair[0].trim())) {
      String maxAgeValue = keyValuePair[1].trim();
      try {
        long maxAge = Long.parseLong(maxAgeValue);
        return new Duration(maxAge, TimeUnit.SECONDS);
      } catch (NumberFormatException e) {
        // swallow exception and throw an error below
      }
    }
    throw new IOException(String.format("Service returns cache control %s, expecting %s.",
        cacheControlHeader, "max-age=<cache_control_value>"));
  }

  /**
   * Create {@link AssignmentResponse} with no assignments.
   * @return Response instance.
   */
  static AssignmentResponse createEmptyResponse(){
    return new AssignmentResponse();
  }

  /**
   * Retrieves the root cache-control value.
   * @return Cache-control value as duration. Null for an empty response.
   */
  Duration getTtl() {
    return ttl;
  }

  /**
   * Retrieves the map of assignments keyed by their weblab names.
   * @return Assignment map. Not null.
   */
  Map<String, WeblabAssignment> getAssignments() {
    return assignments;
  }
}
