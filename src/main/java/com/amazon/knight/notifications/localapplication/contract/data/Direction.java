package com.amazon.knight.notifications.localapplication.contract.data;

/**
 * The way a voice list navigation moves the selection.
 */
public enum Direction {
    UP,
    DOWN
}
