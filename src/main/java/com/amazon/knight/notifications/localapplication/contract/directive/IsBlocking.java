/*
 * Holds the isBlocking key string and boxed Boolean constants for its two values.
 */
package com.amazon.knight.notifications.localapplication.contract.directive;

public class IsBlocking {
    public static final String KEY = "isBlocking";

    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;

}
