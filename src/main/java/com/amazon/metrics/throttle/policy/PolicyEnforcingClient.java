package com.amazon.metrics.throttle.policy;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.mwac.assignment.AssignmentFetcher;
import com.amazon.mwac.assignment.ResultStatus;
import com.amazon.mwac.assignment.ServerErrorException;
import com.amazon.mwac.assignment.ThrottledException;
import com.amazon.mwac.assignment.WeblabAssignments;
import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Client side configurable throttling.
 * After every request, the first policy that asks to be applied becomes
 * the active one; a final policy allows every request.
 * Default policies require that:
 * - There's a required delay between server errors
 * - There's a required delay between throttle responses
 *
 */
public final class PolicyEnforcingClient implements AssignmentFetcher {
    private final AssignmentFetcher delegate;
    /**
     * Both enforcers share the same policy instances, so policy state such as the server error
     * backoff is shared. Each keeps its own history and active policy.
     */
    private final PolicyEnforcer<WeblabAssignments> responseEnforcer;
    private final PolicyEnforcer<Object> genericEnforcer;

    public PolicyEnforcingClient(AssignmentFetcher delegate, String adpEndpointUrl) {
        this(delegate, createDefaultPolicies(), adpEndpointUrl);
    }

    PolicyEnforcingClient(AssignmentFetcher delegate, List<Policy> policies,
                          String adpEndpointUrl) {
        this.delegate = delegate;
        this.responseEnforcer = new PolicyEnforcer<WeblabAssignments>(policies, adpEndpointUrl);
        this.genericEnforcer = new PolicyEnforcer<Object>(policies, adpEndpointUrl);
    }

    private static List<Policy> createDefaultPolicies() {
        // Order is priority: recordRequest picks the first policy whose shouldApply is true, so
        // server error backoff is checked before throttle cooldown.
        List<Policy> policies = new ArrayList<Policy>(2);
        policies.add(new ServerErrorBackoffPolicy());
        policies.add(new ThrottleCooldownPolicy());
        return policies;
    }

    /**
     * Validate request arguments are not null.
     * */
    private void validateArguments(SessionContext sessionContext, Identity identity, Collection<String> weblabIds) {
        if (sessionContext == null) throw new IllegalArgumentException("Session can't be null");
        if (identity == null) throw new IllegalArgumentException("Session can't be null");
        if (weblabIds == null) throw new IllegalArgumentException("Weblab list can't be null");
    }

    /**
     * Performs throttling, fetching the weblab assignments when possible.
     *
     * @return fetched data from the delegate facade.
     */
    @Override
    public WeblabAssignments fetchAssignments(final SessionContext sessionContext,
                                              final Identity identity, final Collection<String> weblabIds) throws WeblabException {
        // Nulls are rejected here, before a RequestRecord could hold them.
        validateArguments(sessionContext, identity, weblabIds);

        return responseEnforcer.enforce(new Operation<WeblabAssignments>(){
            @Override
            public WeblabAssignments execute() throws WeblabException {
                return PolicyEnforcingClient.this.delegate.fetchAssignments(
                        sessionContext, identity, weblabIds);
            }
        }, sessionContext, identity, weblabIds);
    }

    protected interface Operation<T> {
        T execute() throws WeblabException;
    }

    /**
     * Used by the PolicyEnforcingClient for enforcing the client side
     * throttling policies. It decides based on internal list of
     * policies and the current observed request history which policy is
     * allowed to fulfill the request and provides a method for executing
     * the operation using the request enforcer.
     *
     * @param <T>  type of the response
     */
    protected static class PolicyEnforcer<T> {
        /**
         * Always ends with AllowAllPolicy, so the selection loop in recordRequest always finds a
         * match.
         */
        private final List<Policy> policies = new ArrayList<Policy>();
        private RequestHistory history;
        /**
         * Starts as AllowAllPolicy, so the first request is allowed with an empty history. The
         * other policies index the last record and need at least one.
         */
        private Policy activePolicy;
        private String adpEndpointUrl;

        PolicyEnforcer(List<Policy> policies, String adpEndpointUrl) {
            addPolicies(policies);
            // Must run after addPolicies. The size is the largest requirement among the listed
            // policies; with the defaults it is 1, so only the last response is kept.
            computeHistorySize();
            this.adpEndpointUrl = adpEndpointUrl;
        }

        private void computeHistorySize() {
            int maxHistory = 0;
            for (Policy policy : policies) {
                maxHistory = Math.max(maxHistory, policy.getRequiredHistorySize());
            }

            history = new RequestHistory(maxHistory);
        }

        /**
         * Performs a check on the current active policy to see if it allows
         * the operation.
         *
         * @param sessionContext  session information
         * @param identity        application information
         * @param weblabIds       required weblabs
         * @throws WeblabException if current request is disallowed
         */
        private synchronized void checkAllowed(SessionContext sessionContext,
                                               Identity identity,
                                               Collection<String> weblabIds) throws WeblabException {
            // A rejection throws before the operation runs and is not recorded, so backoff and
            // cooldown are measured from the last executed request.
            if(activePolicy != null && !activePolicy.isAllowed(
                    sessionContext, identity, weblabIds, history)){
                Log.d("MWAC", activePolicy.getClass().getSimpleName() + " rejected the request");
                throw new WeblabException(activePolicy.getClass().getSimpleName() + " rejected the request");
            } else if (activePolicy != null && activePolicy.getClass() != AllowAllPolicy.class) {
                Log.d("MWAC", activePolicy.getClass().getSimpleName() + " allowed the request");
            }
        }

        /**
         * Operation results are recorded in the request history. The first
         * policy in the list that asks to be applied becomes the active one.
         *
         * @param sessionContext           session information
         * @param identity                 application information
         * @param weblabIds                required weblabs
         * @param status                   operation result status
         */
        private synchronized void recordRequest(SessionContext sessionContext,
                                                Identity identity,
                                                Collection<String> weblabIds,
                                                ResultStatus status) {
            // Uses the same clock the policies compare against.
            history.add(new RequestRecord(sessionContext, identity, weblabIds, status,
                    SystemClock.elapsedRealtime()));

            // Next policy which thinks it needs to be applied steps in.
            for (Policy p : policies) {
                if (p.shouldApply(history)) {
                    activePolicy = p;
                    Log.d("MWAC", activePolicy.getClass().getSimpleName() + " policy was applied");
                    break;
                }
            }
        }

        // For final catch all policy
        private static class AllowAllPolicy implements Policy {
            @Override
            public boolean isAllowed(SessionContext sessionContext,
                                     Identity account,
                                     Collection<String> weblabIds,
                                     RequestHistory requestHistory) {
                return true;
            }

            @Override
            public boolean shouldApply(RequestHistory history) {
                return true;
            }

            @Override
            public int getRequiredHistorySize() {
                return 0;
            }
        }

        private void addPolicies(List<Policy> policies) {
            this.policies.addAll(policies);
            AllowAllPolicy allowAllPolicy = new AllowAllPolicy();
            // Appended last so it only applies when no configured policy asks to.
            this.policies.add(allowAllPolicy);
            activePolicy = allowAllPolicy;
        }

        private T runOperation(Operation<T> operation, SessionContext sessionContext,
                               Identity identity, Collection<String> weblabIds) throws WeblabException {
            // Stays ERROR for any other failure, including other WeblabExceptions and runtime
            // exceptions, since only the two catch blocks change it.
            ResultStatus status = ResultStatus.ERROR;
            try {
                T result = operation.execute();
                status = ResultStatus.SUCCESSFUL;
                return result;
            } catch (ThrottledException throttledException) {
                status = ResultStatus.THROTTLED;
                throw throttledException;
            } catch (ServerErrorException serverErrorException) {
                status = ResultStatus.INTERNAL_SERVER_ERROR;
                throw serverErrorException;
            } finally {
                // Runs on success and on every failure, so each executed request leaves exactly
                // one record.
                recordRequest(sessionContext, identity, weblabIds, status);
            }
        }

        /**
         * Executes a operation with the current enforcing policy.
         *
         * @param operation          bit of code to run
         * @param sessionContext     session information
         * @param identity           application information
         * @param weblabIds          required weblabs
         * @return T result of the operation
         * @throws WeblabException if the current active policy rejects this request
         */
        T enforce(Operation<T> operation, SessionContext sessionContext,
                  Identity identity, Collection<String> weblabIds) throws WeblabException {
            checkAllowed(sessionContext, identity, weblabIds);
            // The check and the recording each hold the lock, but the operation runs between them
            // without it. Concurrent callers may therefore all pass the same check before any
            // result is recorded.
            return runOperation(operation, sessionContext, identity, weblabIds);
        }
    }
}
