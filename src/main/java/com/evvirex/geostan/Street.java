package com.evvirex.geostan;

/**
 * <b>A <code>Street</code> object represents a street in a street database, but not a particular place containing an address.</b>
 * <p>Streets are produced by <code>GeoStan.findFirstStreet</code>.</p>
 * @see GeoStan#findFirstStreet
 */
public class Street
{
	// Constructors 

	/**
	 * Essentially, a private constructor.
	 * @see GeoStan#findFirstStreet
	 * @see GeoStan#findNextStreet
	 */
	public Street(GeoStan geostan, short status, byte[] handle)
	{
		// A status of 0 marks a usable street. Any other value makes isValid return false.
		this.geostan = geostan;
        this.status = status;
    }
    
	/** Private constructor for dependent objects */
	Street(GeoStan geostan)
	{
		// Status keeps its initial 1, so a street built this way is not valid. SegmentIterator
		// uses one for its empty iterator.
		this.geostan = geostan;
	}
	
	// Gets and sets
    GeoStan getGeostan() {return geostan;}
    /**
     * Package getters that let Range(Street) copy this street's engine and status.
     */
    short getStatus() {return status;}

	// Methods

	/**
	 * Returns true if this Street is ready for use. Returns false if the street is
	 * not initialized or if it is not valid because of a closed project/geostan object.
	 */
	public boolean isValid()
	{
        // TODO: find some way to scramble the status so that
        // when you close the GeoStan engine this object is
        // still invalid.
		if(geostan != null  &&  status == 0)
			return true;

		return false;
	}

	/**
	 * Returns data from fields in a street record.
	 *
	 * @param fieldID	ID of the requested field.
	 * @return			String value of the wanted field.
	 * @throws GeoStanException If Street is not valid.
	 */
	public String getData(int fieldID) throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The street is invalid.");

		// Validity is checked first, so GeoStan is only queried for a street with status 0.
		return geostan.getStreetData(this, fieldID);
	}

	/**
	 * Finds the first segment on this street.
	 * @return Segment, or null if not found.
	 * @throws GeoStanException If Street is not valid.
	 */
	Segment findFirstSegment() throws GeoStanException
	{
		// Replaces the remembered segment, so findNextSegment continues from the result of this
		// call.
		if(!isValid())
			throw new GeoStanException("The street is invalid.");

		// Overwrite any old Segment GeoObj.
		this.segment = geostan.findFirstSegment(this);
		return segment;
	}


	/* Finds next segment on this street after calling findFirstSegment().
	 * @return Segment, or null if not found.
     * @throws GeoStanException If Street is not valid, or the previous segment is no longer valid.
	 */
	Segment findNextSegment() throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The street is invalid.");
		// Requires an earlier findFirstSegment call, because segment is null until then.
		if(!segment.isValid())
			throw new GeoStanException("The previous segment is invalid");

		// Overwrite any old Segment GeoObj.
		this.segment = geostan.findNextSegment(segment);
		return segment;
	}

	/**
	 * Generates an instance of the SegmentIterator, which will return
	 * all the segments on this street.
	 *
	 * @return Instance of the SegmentIterator class.
	 *
	 * @see #findFirstSegment
	 * @see #findNextSegment
	 * @throws GeoStanException If Street is not valid.
	 */
	public SegmentIterator createSegmentIterator() throws GeoStanException
	{
		// The iterator keeps its own position and never touches the segment field, so it runs
		// apart from findFirstSegment and findNextSegment.
		if(!isValid())
			throw new GeoStanException("The street is invalid.");
		else
			return new SegmentIterator(geostan, this);
	}

	/**
	 * Returns the Minimum Bounding Rectangle -- the envelope containing the street.
	 *
	 * @return			Minimum Bounding Rect (envelope) containing the street.
	 * @throws GeoStanException If Street is not valid.
	 */
	public MinBoundingRect getMinBoundingRect() throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The street is invalid.");

		return(geostan.getMinBoundingRectFromStreet(this));
	}
	
	// Data
	private GeoStan geostan  = null;
	/**
	 * Any non-zero value keeps isValid false.
	 */
	private short   status   = 1;
	private Segment segment  = null;   // Most recent segment object for this street
}
