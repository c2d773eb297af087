/*
 * Holds a chat request row as public strings, filled either from fifteen values or from a Request
 * plus a user name. It overrides filtersWith so that list searches match on the user name or on
 * the first message.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class ChatRequest extends BaseStructure {
    public String id;
    public String type;
    public String user_id;
    public String consultant_id;
    public String date_time;
    public String status;
    public String payment_type;
    public String feedback;
    public String feedback_comment;
    public String active;
    public String user_name;
    public String consultant_name;
    public String user_picture;
    public String type_name;
    /**
     * First message text, which filtersWith searches along with user_name.
     */
    public String firstMSG;

    /**
     * Case-insensitive substring match, so "ali" matches a user_name of "Alice". An empty find
     * matches every entry because contains("") is true.
     */
    @Override
    public boolean filtersWith(String find) {
        return user_name.toLowerCase().contains(find.toLowerCase()) ||
                firstMSG.toLowerCase().contains(find.toLowerCase());
    }

    public ChatRequest(String id, String type, String user_id, String consultant_id, String date_time, String status, String payment_type, String feedback, String feedback_comment, String active, String user_name, String consultant_name, String user_picture, String type_name, String firstMSG) {
        this.id = id;
        this.type = type;
        this.user_id = user_id;
        this.consultant_id = consultant_id;
        this.date_time = date_time;
        this.status = status;
        this.payment_type = payment_type;
        this.feedback = feedback;
        this.feedback_comment = feedback_comment;
        this.active = active;
        this.user_name = user_name;
        this.consultant_name = consultant_name;
        this.user_picture = user_picture;
        this.type_name = type_name;
        this.firstMSG = firstMSG;
    }

    /**
     * Copies the six shared fields from the Request, sets status to "New" and sets every other
     * field to an empty string. As a result, filtersWith matches a non-empty search only on the
     * user name.
     */
    public ChatRequest(Request request, String userName) {
        this.id = request.id;
        this.type = request.type;
        this.user_id = request.user_id;
        this.consultant_id = request.consultant_id;
        this.date_time = request.date_time;
        this.status = "New";
        this.payment_type = request.payment_type;
        this.feedback = "";
        this.feedback_comment = "";
        this.active = "";
        this.user_name = userName;
        this.consultant_name = "";
        this.user_picture = "";
        this.type_name = "";
        this.firstMSG = "";
    }
}
