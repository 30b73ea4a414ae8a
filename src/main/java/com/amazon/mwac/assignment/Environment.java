package com.amazon.mwac.assignment;

/**
 * Environment values, each with its label.
 */
public enum Environment {
    /**
     * Label differs from the constant name, e.g. PROD has the label "production".
     */
    PROD("production"), PILOT("pilot"), DEVELOPMENT("development");

    String label;

    Environment(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }
}
