/*
 * Serializable base whose two filtersWith overloads match everything unless a subclass overrides
 * them.
 */
package com.welrerel.structure_modules;

import java.io.Serializable;

public abstract class BaseStructure implements Serializable {
    public boolean filtersWith(String filterFactor){
        return true;
    }
    public boolean filtersWith(BaseRecyclerViewFilter filterFactor){
        return true;
    }
}
