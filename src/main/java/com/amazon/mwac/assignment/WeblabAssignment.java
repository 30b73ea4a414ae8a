/*
 * Holder for one weblab's parsed result: treatment, allocation version and trigger flag, exposed
 * only through package-private getters and never changed after construction.
 */
package com.amazon.mwac.assignment;

final class WeblabAssignment {
    private String weblabName;
    private String treatment;
    private String allocationVersion;
    private boolean mayTrigger;

    /**
     * For names listed as invalid, AssignmentParser passes null treatment and version with
     * mayTrigger false.
     */
    WeblabAssignment(String weblabName, String treatment, String allocationVersion, boolean mayTrigger) {
        this.weblabName = weblabName;
        this.treatment = treatment;
        this.allocationVersion = allocationVersion;
        this.mayTrigger = mayTrigger;
    }

    String getTreatment() {
        return treatment;
    }

    String getAllocationVersion() {
        return allocationVersion;
    }

    boolean isMayTrigger() {
        return mayTrigger;
    }
}
