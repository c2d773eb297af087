/*
 * Holds a consultant's profile details as strings: category, bio, place, three service flags,
 * display titles and availability.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class ConsultantDetails extends BaseStructure {
    public String categoryID;
    public String bio;
    public String place;
    public String isAttend;
    public String isCall;
    public String isMessage;
    public String categoryTitle, placeTitle;
    public String availablity;

    public ConsultantDetails(String categoryID, String bio, String place, String isAttend, String isCall, String isMessage, String categoryTitle, String placeTitle, String availablity) {
        this.categoryID = categoryID;
        this.bio = bio;
        this.place = place;
        this.isAttend = isAttend;
        this.isCall = isCall;
        this.isMessage = isMessage;
        this.categoryTitle = categoryTitle;
        this.placeTitle = placeTitle;
        this.availablity = availablity;
    }

    /**
     * Copy constructor that takes every field from cd except availablity, which comes from the
     * argument. This gives a new object with different availability and leaves the source object
     * unchanged.
     */
    public ConsultantDetails(ConsultantDetails cd, String availablity) {
        this.categoryID = cd.categoryID;
        this.bio = cd.bio;
        this.place = cd.place;
        this.isAttend = cd.isAttend;
        this.isCall = cd.isCall;
        this.isMessage = cd.isMessage;
        this.categoryTitle = cd.categoryTitle;
        this.placeTitle = cd.placeTitle;
        this.availablity = availablity;
    }
}
