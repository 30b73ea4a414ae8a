package com.amazon.m.weblab;

/**
 * Serves the treatment of a weblab.
 */
public interface TreatmentSource {
	TreatmentHandle getTreatment(String name);
}
