// Stand-in for the remote configuration service client: the attributes a sync is asked with (logged).
package com.arcus.remoteconfig.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class Attributes {
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public synchronized void addAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    @Override
    public synchronized String toString() {
        return mAttributes.toString();
    }
}
