package com.evvirex.geostan;

/* 
 * The GeographicQuery object is returned from the GeographicIteratorEx.next
 * call and contains the items requested for a Geographic query.  
 * 
 * This object handles passing information from user input to the calling of 
 * the base libraries and the display of the results.  Items that start with 
 * "in" are inputs from this compnent to the base libraries and items that 
 * start with "out" are outputs to this component from the base libraries.
 */
public class GeographicQueryEx extends GeographicQuery {
    
    /**
     * Set from the constructor and passed to the search together with the other in fields.
     */
    public long inGeoLibVer;     /* any Geostan library version              */
    /**
     * An output filled in by the search, like the inherited out fields.
     */
    public String outFipsCode;   /* FIPS code for selection location         */

    public GeographicQueryEx(String city, String county, String state, long geostanVer) {
        super(city, county, state);
        inGeoLibVer = geostanVer;
    }
}
