package com.evvirex.geostan;

/**
 * <b>A <code>Segment</code> object represents a single street block between two intersections.</b>
 * <p>Segments are produced by <code>Street.findFirstSegment</code>.</p>
 * @see GeoStan#findFirstSegment
 */

public class Segment
{
	// Constructors 

	/**
	 * Essentially, a private constructor.
	 * @see GeoStan#findFirstSegment
	 * @see GeoStan#findNextSegment
	 */
	Segment(GeoStan geostan, short status)
	{
		// A status of 0 marks a usable segment. Any other value makes isValid return false.
		this.geostan = geostan;
        this.status = status;
    }

	/** Private constructor for dependent objects */
	Segment(GeoStan geostan)
	{
		// Status keeps its initial 1, so a segment built this way is not valid.
		this.geostan = geostan;
	}

	/**
	 * Public constructor to cast a range to a segment.
	 */
	public Segment(Range r)
	{
		// Only the engine and status are copied, so the segment is valid exactly when the range
		// was.
		this.geostan = r.getMyGeostan();
		this.status  = r.getMyStatus();
	}
	
	// Methods
	
	/**
	 * Returns true if this Segment is ready for use. Returns false if the Segment is
	 * not initialized or if it is not valid because of a closed project/geostan object.
	 */
	public boolean isValid()
	{
        // TODO: find some way to scramble the status so that
        // when you close the GeoStan engine this object is
        // still invalid.
		if(geostan != null  &&  status == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns data from fields in the created centerline element record.
	 *
	 * @param fieldID	ID of the requested field.
	 * @return			String value of the wanted field.
	 * @throws GeoStanException If Segment is not valid.
	 */
	public String getData(int fieldID) throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The segment is invalid.");

		// Validity is checked first, so GeoStan is only queried for a segment with status 0.
		return geostan.getSegmentData(this, fieldID);
	}

	/**
	 * Returns the Minimum Bounding Rectangle -- the envelope containing the segment.
     *
	 * @return			Minimum Bounding Rectangle (envelope) containing the segment.
	 * @throws GeoStanException If Segment is not valid.
	 */
	public MinBoundingRect getMinBoundingRect() throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The segment is invalid.");

		return(geostan.getMinBoundingRectFromSegment(this));
	}

	/**
	 * Returns the coordinates of the street block as an array of Coordinate objects.
     *
	 * @return			Array of Coordinates on segment.
	 * @throws GeoStanException If Segment is not valid.
	 */
	public Coordinate[] getCoords() throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The segment is invalid");
            
		return(geostan.getCoordsFromSegment(this));

	}


	/**
	 * Finds the first range on this segment.
	 * @return Range, or null if not found.
	 * @throws GeoStanException If Segment is not valid.
	 */
	Range findFirstRange() throws GeoStanException
	{
		// Replaces the remembered range, so findNextRange continues from the result of this call.
		if(!isValid())
			throw new GeoStanException("The segment is invalid.");
			
		// Overwrite any old Range GeoObj.
		this.range = geostan.findFirstRange(this);
		return range;
	}

	/**
	 * Finds next range on this segment after calling findFirstRange.
	 * @return Range, or null if not found.
	 * @throws GeoStanException If Segment is not valid, or the previous range is no longer valid.
	 */
	Range findNextRange() throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The segment is invalid.");
		// Requires an earlier findFirstRange call, because range is null until then.
		if(!range.isValid())
			throw new GeoStanException("The previous range is invalid");
			
		// Overwrite any old Range GeoObj.
		this.range = geostan.findNextRange(range);
		return range;
	}

	/** 
	 * Generates an instance of the RangeIterator, which will return
	 * all the ranges on this segment.
	 * 
	 * @return	Instance of the RangeIterator class.
	 * @throws GeoStanException If Segment is not valid.
	 * 
	 * @see #findFirstRange
	 * @see #findNextRange
	 */
	public RangeIterator createRangeIterator() throws GeoStanException
	{
		// The iterator keeps its own position and never touches the range field, so it runs apart
		// from findFirstRange and findNextRange.
		if(!isValid())
			throw new GeoStanException("The segment is invalid.");
		else
			return new RangeIterator(geostan, this);
	}

	// Data
	private GeoStan geostan = null;
	private short status = 1;     // Set not zero to mark not valid initially
    /**
     * Set only by findFirstRange and findNextRange, and replaced on each call.
     */
    private Range range = null;   // Most recent range object on this segment
}
