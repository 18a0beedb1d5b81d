package com.evvirex.geostan;

/**
 * A coordinate class for storing longitude and latitude values.<p>
 * 
 * Returned by the functions:
 * <ul>
 * <li>GeoStan.getCentroid
 * <li>GeoStan.getBarycenter
 * <li>GeoStan.getSDXPoint
 * </ul>
 *
 */
public class Coordinate {
    /**
     * Both values stay 0.0, so isValid returns false.
     */
    public Coordinate() {
    }

    /**
     * Create a Coordinate object with the given longitude and latitude values.
     *
     * @param longitude the longitude value to set for this Coordinate
     * @param latitude the latitude value to set for this Coordinate
     */
    public Coordinate(double longitude, double latitude) {
        // Every way of setting a value truncates it to six decimal places.
        this.longitude = adjustPrecision(longitude);
        this.latitude = adjustPrecision(latitude);
    }

    /**
     * Return whether this Coordinate is considered valid. A Coordinate is valid if its
     * longitude and latitude values are both significantly different from 0.0.
     *
     * @return true if this Coordinate is valid, false if not.
     */
    public boolean isValid() {
        // Double.MIN_VALUE is the smallest positive double, so this only asks for non-zero. After
        // truncation, a value with magnitude under 0.000001 is exactly 0, so a point with latitude
        // 0 or longitude 0 is reported invalid.
        return Math.abs(longitude) > Double.MIN_VALUE && Math.abs(latitude) > Double.MIN_VALUE;
    }

    /**
     * Get this Coordinate object's longitude value.
     *
     * @return the longitude value of this Coordinate object.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Get this Coordinate object's latitude value.
     *
     * @return the latitude value of this Coordinate object.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Set this Coordinate object's longitude value.
     *
     * @param longitude the value to set for the longitude.
     */
    public void setLongitude(double longitude) {
        this.longitude = adjustPrecision(longitude);
    }

    /**
     * Set this Coordinate object's latitude value.
     *
     * @param latitude the value to set for the latitude.
     */
    public void setLatitude(double latitude) {
        this.latitude = adjustPrecision(latitude);
    }

    // Private method to truncate the given number to 6 decimal places.
    private double adjustPrecision(double num) {
    	// Truncates toward zero rather than rounding: 12.3456789 becomes 12.345678, and -1.0000009
    	// becomes -1.0.
    	return ((long)(num * 1000000.0))/1000000.0;
    }

    private double longitude = 0.0;
    private double latitude = 0.0;
}
