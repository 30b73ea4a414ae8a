/*
 * Keeps the latest treatment per Client in static maps shared by the process; register overwrites
 * it, while persistent clients also keep their first one.
 */
package com.amazon.m.weblab.registry;

import com.amazon.m.weblab.model.Treatment;

import java.util.concurrent.ConcurrentHashMap;

public class WeblabRegistry {

    private static final ConcurrentHashMap<Client, Treatment> treatments = new ConcurrentHashMap<>();
    static final ConcurrentHashMap<Client, Treatment> persistentTreatments = new ConcurrentHashMap<>();
	private static long lastUpdate = 0L;

	public static void clearTreatments() {
    	// Only the non-persistent map is cleared; persistent entries remain.
    	treatments.clear();
	}

    public static void register(final Client client, final Treatment t) {
    	if (client.isPersistent()) {
    		persistentTreatments.putIfAbsent(client, t);
		}

    	treatments.put(client, t);
	}
}
