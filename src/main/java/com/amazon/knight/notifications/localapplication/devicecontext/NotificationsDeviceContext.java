package com.amazon.knight.notifications.localapplication.devicecontext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import lombok.Data;

/**
 * The list on screen (its id and rows), sent as the notificationsListState context.
 */
@Data
public class NotificationsDeviceContext {

    private static final ObjectMapper mapper = new ObjectMapper();

    private String listId;
    private List<NotificationListItem> items;

    /**
     * @return an ObjectNode representing this context
     */
    public ObjectNode toObjectNode() {
        return mapper.convertValue(this, ObjectNode.class);
    }
}
