package com.amazon.mwac.assignment;

/**
 * Exception type for assignment errors.
 */
public class AssignmentException extends com.amazon.m.weblab.model.WeblabException {

    /**
     * Package-private, so only classes in this package can create it.
     */
    AssignmentException(String message) {
        super(message);
    }
}
