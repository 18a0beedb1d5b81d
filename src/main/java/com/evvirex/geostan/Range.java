package com.evvirex.geostan;

/**
 * <b>A <code>Range</code> object contains min and max numbers for streets and points.</b>
 * <p>Ranges are produced by <code>Segment.createRangeIterator</code>.</p>
 * @see Segment#createRangeIterator
 */
public class Range
{
	/**
	 * Essentially, a private constructor.
	 */
	Range(GeoStan geostan, short status)
	{
		// A status of 0 marks a usable range. Any other value makes isValid return false.
		this.geostan = geostan;
        this.status = status;
    }

	/**
	 * Public constructor to cast a street to a range.
	 */
	public Range(Street st)
	{
		// Copies only the street's engine and status, so the range is valid exactly when the
		// street was at construction time.
		this.geostan = st.getGeostan();
		this.status = st.getStatus();
	}

	/** Private constructor for dependent objects */
	Range(GeoStan geostan)
	{
		// Status keeps its initial 1, so a range built this way is not valid.
		this.geostan = geostan;
	}

	/** Package method to get the GeoStan object that spawned this Range. */
	GeoStan getMyGeostan()
	{
		return geostan;
	}

	/** Package method to get the creation status of this Range. */
	short getMyStatus()
	{
		return status;
	}

	/**
	 * Returns true if this Range is ready for use. Returns false if the Range is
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
	 * Returns data from fields in the created range element record.
	 *
	 * @param fieldID	ID of the requested field.
	 * @return			String value of the wanted field.
	 * @throws GeoStanException If Range is not valid.
	 */
	public String getData(int fieldID) throws GeoStanException
	{
		if(!isValid())
			throw new GeoStanException("The range is invalid.");

		// Validity is checked above, so GeoStan is only asked about a range with status 0.
		return geostan.getRangeData(this, fieldID);
	}

    /**
     * Returns true if the specified range number fits in the range defined by the two
     * other numbers.
     * 
     * @param number        The number (point on a segment in string form).
     * @param rangeLow      Low range number.
     * @param rangeHigh     High range number.
     * @return              True if number is within range, otherwise false.
     * @throws GeoStanException if GeoStan cannot test the numbers.
     */
    public boolean isWithin(String number, String rangeLow, String rangeHigh) throws GeoStanException
    {
        // Does not call isValid. It uses only this range's GeoStan, not the range's own bounds.
        return geostan.testRange(number, rangeLow, rangeHigh);
    }

    /**
     * Returns true if this range contains the specified range number.
     * 
     * @param number        The number (point on a segment in string form).
     * @return              True if number is within range, otherwise false.
     * @throws GeoStanException if the range is not valid or the numbers cannot be tested.
     */
    public boolean contains(String number) throws GeoStanException
    {
        // getData checks validity, so on an invalid range this throws GeoStanException before any
        // number is tested.
        String lowNum = getData(GeoStanBase.LORANGE);
        String highNum = getData(GeoStanBase.HIRANGE);
        return isWithin(number, lowNum, highNum);
    }

    /**
     * Selects this range in GeoStan with the given find options.
     * @param options Find options passed to GeoStan.
     * @return True if successful, false if not.
     * @throws GeoStanException If GeoStan fails to select the range.
     */
    public boolean select(short options) throws GeoStanException
    {
        // No validity check is made here. The range is passed to GeoStan as it is.
        return geostan.selectRange(this, options);
    }

	// Data
	private GeoStan geostan = null;
	/**
	 * Any non-zero value keeps isValid false.
	 */
	private short status = 1;     // Set not zero to mark not valid initially
}
