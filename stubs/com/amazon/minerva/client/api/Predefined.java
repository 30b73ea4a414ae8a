// Stand-in for the device's second metrics service (Minerva): the device fields the service adds to an event.
package com.amazon.minerva.client.api;

public enum Predefined {
    OTA_GROUP_NAME, MARKETPLACE_ID, TIME_ZONE, BUILD_TYPE, DEVICE_LANGUAGE, PLATFORM,
    COUNTRY_OF_RESIDENCE, MODEL, SOFTWARE_VERSION, DEVICE_TYPE, DEVICE_ID, CUSTOMER_ID
}
