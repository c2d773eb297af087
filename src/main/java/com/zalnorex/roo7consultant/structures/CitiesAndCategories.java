/*
 * Bundles the city and category lists; the constructor replaces the empty starting lists with its
 * arguments, so passing null leaves a null field.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

import java.util.ArrayList;

public class CitiesAndCategories extends BaseStructure {
    public ArrayList<City> cities = new ArrayList<>();
    public ArrayList<Category> categories = new ArrayList<>();

    public CitiesAndCategories(ArrayList<City> cities, ArrayList<Category> categories) {
        this.cities = cities;
        this.categories = categories;
    }
}
