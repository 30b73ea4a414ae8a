/*
 * Four constant result states with no fields or added behavior.
 */
package com.amazon.mwac.assignment;

/**
 * Result's status.
 */
public enum ResultStatus {
    SUCCESSFUL, ERROR, THROTTLED, INTERNAL_SERVER_ERROR
}
