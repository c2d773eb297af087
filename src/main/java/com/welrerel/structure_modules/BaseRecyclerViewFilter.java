/*
 * Abstract filter structure whose subclasses must report emptiness and support clearing.
 */
package com.welrerel.structure_modules;

public abstract class BaseRecyclerViewFilter extends BaseStructure {
    public abstract boolean isEmpty();
    public abstract void clear();
}
