/*
 * Serializable tag/value pair, and the bound on T keeps the value's type Serializable as well.
 */
package com.welrerel.structure_modules;

import java.io.Serializable;

public class ExtraParameter<T extends Serializable> implements Serializable{
    public  String  tag;
    public  T       parameter;

    public ExtraParameter(String tag, T parameter) {
        this.tag = tag;
        this.parameter = parameter;
    }
}
