package com.amazon.m.weblab;

/**
 * A weblab's treatment as served by a {@link TreatmentSource}.
 */
public interface TreatmentHandle {
	String getValue();
}
