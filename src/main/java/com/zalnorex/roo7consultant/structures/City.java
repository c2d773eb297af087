/*
 * Plain data holder for a city: its id, English and Arabic names, a city code, the id of its
 * country and an active flag, all stored as strings.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class City extends BaseStructure {
    public String id;
    public String en_name;
    public String ar_name;
    public String city_code;
    public String country_id;
    public String active;

    public City(String id, String en_name, String ar_name, String city_code, String country_id, String active) {
        this.id = id;
        this.en_name = en_name;
        this.ar_name = ar_name;
        this.city_code = city_code;
        this.country_id = country_id;
        this.active = active;
    }
}
