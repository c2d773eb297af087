/*
 * Plain data holder for a consultant account; the constructor copies its eleven string arguments
 * into the matching public fields, which callers may still change afterwards.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class ConsultantUser extends BaseStructure {
    public String id;
    public String code;
    public String name;
    public String email;
    public String mobile;
    public String picture;
    public String martialStatus;
    public String gender;
    public String type;
    public String active;
    public String password;

    /**
     * Arguments follow field order, and every one is a String, so a swapped pair compiles without
     * error and lands in the wrong field.
     */
    public ConsultantUser(String id, String code, String name, String email, String mobile, String picture, String martialStatus, String gender, String type, String active, String password) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.picture = picture;
        this.martialStatus = martialStatus;
        this.gender = gender;
        this.type = type;
        this.active = active;
        this.password = password;
    }
}
