package com.amazon.mobile.weblab;

/**
 * Thrown when a weblab is added beyond the maximum number an application may hold.
 */
public class WeblabLimitException extends RuntimeException {
    public WeblabLimitException(String message) {
        super(message);
    }
}
