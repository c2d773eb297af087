/*
 * Plain data holder for a category: an id, English and Arabic titles and an active flag, all kept
 * as strings.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

public class Category extends BaseStructure {
    public String id;
    public String en_title;
    public String ar_title;
    public String active;

    public Category(String id, String en_title, String ar_title, String active) {
        this.id = id;
        this.en_title = en_title;
        this.ar_title = ar_title;
        this.active = active;
    }
}
