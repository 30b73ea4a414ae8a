package com.amazon.mwac.assignment;

import java.util.Collection;

import com.amazon.m.weblab.model.Identity;
import com.amazon.m.weblab.model.SessionContext;
import com.amazon.m.weblab.model.WeblabException;

/**
 * Fetches the assignments of a collection of weblabs.
 */
public interface AssignmentFetcher {

    /**
     * Fetch the given weblabs from the weblab service.
     * @return a WeblabAssignments object holding the fetched assignments.
     * @param sessionContext sessionContext
     */
    WeblabAssignments fetchAssignments(SessionContext sessionContext, Identity identity, Collection<String> weblabs) throws WeblabException;
}
