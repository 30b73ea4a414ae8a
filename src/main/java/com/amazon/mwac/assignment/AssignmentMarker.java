/*
 * Empty marker interface: it declares no methods, so implementing it adds no behavior.
 */
package com.amazon.mwac.assignment;

public interface AssignmentMarker {}
