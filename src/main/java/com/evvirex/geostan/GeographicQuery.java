package com.evvirex.geostan;

/* 
 * The GeographicQuery object is returned from the GeographicIterator.next
 * call and contains the items requested for a Geographic query.  
 * 
 * This object handles passing information from user input to the calling of 
 * the base libraries and the display of the results.  Items that start with 
 * "in" are inputs from this compnent to the base libraries and items that 
 * start with "out" are outputs to this component from the base libraries.
 */
public class GeographicQuery {

  
    /**
     * The in fields come from the constructor. The out fields are filled by each
     * findFirst/findNext call on the same object.
     */
    public String inCity;        /* inCity passed in                         */
    public String inCounty;      /* inCounty passed in                       */
    public String inState;       /* inState passed in                        */
    public String outCity;       /* outCity, the city we found the input in  */
    public String outCounty;     /* outCounty, the county we found the outCity */
    public String outState;      /* State for this City/County               */
    public String outLat;        /* Latitude  for the City/County            */
    public String outLong;       /* Longitude for the City/County            */
    public String outRank;       /* Rank for the the City/County             */
    public String outResultCode; /* Result code for the match attempt        */
    public String outLocCode;    /* Location code for the match              */
    /**
     * Filled in by the search along with the other out fields.
     */
    public boolean outClose;     /* Is this Geographic key near close?       */

    // Create a bare geographic query that calling routines will fill in
    // as they use it.
    public GeographicQuery(String city, String county, String state) {
      inCity = city;
      inCounty = county;
      inState = state;
    }
}
