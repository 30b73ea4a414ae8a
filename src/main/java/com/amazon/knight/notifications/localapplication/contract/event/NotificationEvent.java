package com.amazon.knight.notifications.localapplication.contract.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import lombok.Data;
import lombok.SneakyThrows;

@Data
public abstract class NotificationEvent {

    /**
     * Shared by all subclasses, which is fine because ObjectMapper is thread-safe once configured;
     * this one keeps Jackson defaults.
     */
    protected static final ObjectMapper mapper = new ObjectMapper();

    private String id;

    /**
     * Kept out of the JSON, so reading convertToJSON output back never meets these properties.
     */
    @JsonIgnore
    public abstract String getName();

    @JsonIgnore
    public abstract String getNamespace();

    /**
     * Method for NotificationEvent objects to serialize themselves to a JSON string.
     *
     * @return a JSON string representing the NotificationEvent object
     */
    @SneakyThrows
    public String convertToJSON() {
        return mapper.writeValueAsString(this);
    }

    /**
     * Method for NotificationEvent objects to serialize themselves to an ObjectNode.
     *
     * @return an ObjectNode representing the NotificationEvent object
     */
    public ObjectNode serialize() {
        // Conversion failures throw IllegalArgumentException rather than a checked exception.
        return mapper.convertValue(this, ObjectNode.class);
    }
}
