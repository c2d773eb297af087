/*
 * Holds a reservation row with the same fourteen fields as ChatRequest minus firstMSG, named in
 * camelCase, and does not override filtersWith. The constructor copies each argument into its
 * field in declaration order. All values are strings, so dates, status and flags are kept exactly
 * as supplied.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class Reservation extends BaseStructure {
    public String id;
    public String type;
    public String userId;
    public String consultantId;
    public String dateTime;
    public String status;
    public String paymentType;
    public String feedback;
    public String feedbackComment;
    public String active;
    public String userName;
    public String consultantName;
    public String userPicture;
    public String typeName;

    public Reservation(String id, String type, String userId, String consultantId, String dateTime, String status, String paymentType, String feedback, String feedbackComment, String active, String userName, String consultantName, String userPicture, String typeName) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.consultantId = consultantId;
        this.dateTime = dateTime;
        this.status = status;
        this.paymentType = paymentType;
        this.feedback = feedback;
        this.feedbackComment = feedbackComment;
        this.active = active;
        this.userName = userName;
        this.consultantName = consultantName;
        this.userPicture = userPicture;
        this.typeName = typeName;
    }
}
