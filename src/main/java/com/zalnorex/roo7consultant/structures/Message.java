package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

/**
 * One chat message. type is "sent" for a message from the user and "received" for one from the
 * consultant.
 */
public class Message extends BaseStructure {
    public String id;
    public String message;
    public String user_id;
    public String consultant_id;
    public String type;
    public String service_id;
    public String active;
    public String created_at;

    public Message(String id, String message, String user_id, String consultant_id, String type, String service_id, String active, String created_at) {
        this.id = id;
        this.message = message;
        this.user_id = user_id;
        this.consultant_id = consultant_id;
        this.type = type;
        this.service_id = service_id;
        this.active = active;
        this.created_at = created_at;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
