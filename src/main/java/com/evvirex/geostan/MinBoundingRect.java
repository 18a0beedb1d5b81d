package com.evvirex.geostan;

/**
 * A minimum bounding rectangle (envelope), given by its minimum and maximum coordinates.<p>
 *
 * Returned by the functions:
 * <ul>
 * <li>GeoStan.getMinBoundingRect
 * <li>Street.getMinBoundingRect
 * <li>Segment.getMinBoundingRect
 * <li>City.getMinBoundingRect
 * </ul>
 */
public class MinBoundingRect {
    /**
     * Create a MinBoundingRect from its two corners.
     *
     * @param minCoord the corner with the minimum longitude and latitude
     * @param maxCoord the corner with the maximum longitude and latitude
     */
    public MinBoundingRect(Coordinate minCoord, Coordinate maxCoord) {
        // The corners are kept as given, with no check that minCoord lies below and left of
        // maxCoord, so callers must pass them in that order.
        this.minCoord = minCoord;
        this.maxCoord = maxCoord;
    }

    /**
     * Get the corner with the minimum longitude and latitude.
     *
     * @return the minimum Coordinate of this rectangle.
     */
    public Coordinate getMinCoord() {
        return minCoord;
    }

    /**
     * Get the corner with the maximum longitude and latitude.
     *
     * @return the maximum Coordinate of this rectangle.
     */
    public Coordinate getMaxCoord() {
        return maxCoord;
    }

    /**
     * Set only by the constructor, so a rectangle's corners are never replaced.
     */
    private Coordinate minCoord;
    private Coordinate maxCoord;
}
