package com.amazon.mwac.assignment;

import java.util.Map;

import com.amazon.m.weblab.model.Treatment;

/**
 * Object class to house a Map of weblab assignments.
 */
public class WeblabAssignments {

    private Map<String, Treatment> assignments;

    /**
     * Stores the given map as is; the getter returns that same instance.
     */
    public WeblabAssignments(Map<String, Treatment> assignments) {
        this.assignments = assignments;
    }

    public Map<String, Treatment> getAssignments() {
        return assignments;
    }

}
