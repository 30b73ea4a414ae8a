package com.amazon.metrics.throttle.policy;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;

import java.util.Collection;

/**
 * Interface of an applied client side throttling policy.
 * Implementers of this interface should implement only the functionality
 * which would control the requests state. Thread safety is provided
 * by the caller.
 *
 * A policy can:
 * - decide to throttle this request
 * - require that history contains a certain number of requests
 * - ask to be applied based on the request history.
 */
interface Policy {
    /**
     * Indicates whether the request should be allowed or not. Decision
     * should be based on the current request details and on request
     * history (previous requests).
     *
     * @param sessionContext  session information
     * @param identity        application information
     * @param weblabIds       weblab ids
     * @param requestHistory  current known initial request history
     * @return true if the current request is allowed, false otherwise
     */
    boolean isAllowed(SessionContext sessionContext, Identity identity,
                      Collection<String> weblabIds, RequestHistory requestHistory);

    /**
     * A policy should be applied if it explicitly asks for it.
     * @param history current known initial request history
     * @return true if the policy should be applied, false otherwise
     */
    boolean shouldApply(RequestHistory history);

    /**
     * Minimum history size required by this policy to function.
     *
     * @return history size required by the policy.
     */
    int getRequiredHistorySize();
}
