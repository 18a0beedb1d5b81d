package com.evvirex.geostan;

import java.util.Iterator;

/*
 * The GeogaphicIteratorEx class allow the caller to get all of the geographic 
 * matches for the input city, county state using an extended query.
 */
public class GeographicIteratorEx extends GeographicIterator 
                 implements Iterator {

    /**
     * This constructor is only accessible from within this package
    	 * 
     * @param geostan This is the calling GeoStan object (required)
     * @param city This is the inCity portion of the query
     * @param county This is the inCounty portion of the query
     * @param state This is the inState portion of the query
     * @param geoVer This is the inGeoLibVer portion of the query
     */
    GeographicIteratorEx(GeoStan geostan, String city, String county, String state, long geoVer) {
        // Call the super with the same parameters
        super(geostan, city, county, state, geoVer);
    }

}
