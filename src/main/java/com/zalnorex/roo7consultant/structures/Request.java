/*
 * Holds a request with payment type, date-time, user and consultant ids, id and type. It is built
 * either from six strings or from a JSON object.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class Request extends BaseStructure {
    public String payment_type;
    public String date_time;
    public String user_id;
    public String consultant_id;
    public String id;
    public String type;

    public Request(String payment_type, String date_time, String user_id, String consultant_id, String id, String type) {
        this.payment_type = payment_type;
        this.date_time = date_time;
        this.user_id = user_id;
        this.consultant_id = consultant_id;
        this.id = id;
        this.type = type;
    }

    /**
     * Reads six string keys. If any getString throws, every field is reset to an empty string,
     * including those already read, so a JSONException never leaves a partly filled object.
     */
    public Request(JSONObject result) {
        try {
            this.payment_type = result.getString("payment_type");
            this.date_time = result.getString("date_time");
            this.user_id = result.getString("user_id");
            this.consultant_id = result.getString("consultant_id");
            this.id = result.getString("id");
            this.type = result.getString("type");
        } catch (JSONException e) {
            this.payment_type = "";
            this.date_time = "";
            this.user_id = "";
            this.consultant_id = "";
            this.id = "";
            this.type = "";
        }
    }
}
