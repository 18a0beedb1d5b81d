package com.evvirex.geostan;

/**
 * The City class provides a means of uniquely identifying a city and
 * retrieving data about that city. City objects are retrieved with the findFirstCity and findNextCity methods.<p>
 *
 * Use the isValid method to see whether it is valid for use by the getData method.<p>
 */
public class City {
	
	/**
	 * Create a City object with a record number of 0, which is not valid for use.
	 *
	 * @param geostan the GeoStan object that created this City
	 */
    City(GeoStan geostan) {
    	// Record number 0 marks the City as invalid.
    	this(geostan, 0L);
    }
	
	/**
	 * Create a City object with the specified geostan object and record number.
	 *
	 * @param geostan the GeoStan object that created this City
	 * @param recordNumber the record number
	 */
	City(GeoStan geostan, long recordNumber) {
		this.geostan = geostan;
		this.recordNumber = recordNumber;
	}
	
	/**
	 * Check whether a City is valid, meaning that it has a non-null GeoStan and a non-zero record number
	 *
	 * @return true if the City is valid, false if not.
	 */
	public boolean isValid() {
		// getData needs both a GeoStan and a non-zero record number.
		return geostan != null && recordNumber != 0;
	}
	
	/**
	 * Return the record number of this City.
	 *
	 * @return the record number
	 */
	public long getRecordNumber() {
		return recordNumber;		
	}
	
	/**
	 * Get a data field from this City.
	 *
	 * @param field the field you want (QCITY, CITY, STATE, CTYPOINT, CTYMINLON, CTYMINLAT, CTYMAXLON, CTYMAXLAT)
	 * @return a String containing the requested field, or null if an error occurred.
	 * @exception GeoStanException thrown when this City object contains an invalid record number or is associated with
	 *		  a null GeoStan object.
	 */
	public String getData(int field)
		throws GeoStanException {
		if (!isValid()) {
			throw new GeoStanException("The city is invalid.");
		}
		return geostan.getCityData(this, field);
	}
	
	/**
	 * Return the MinBoundingRect of the city
	 *
	 * @return the MinBoundingRect of the city.
	 * @exception GeoStanException thrown if no QCity string could be retrieved for this city.
	 */
	public MinBoundingRect getMinBoundingRect()
		throws GeoStanException {
		MinBoundingRect result = null;
		String qcity = geostan.getCityData(this, GeoStanBase.CityField.CITY_QCITY);
		// A null or empty QCity string is reported as a GeoStanException.
		if (qcity != null && !qcity.equals("")) {
			// Only the first six characters are passed on; a shorter non-empty QCity throws
			// StringIndexOutOfBoundsException.
			result = geostan.getMinBoundingRect(qcity.substring(0,6));
		}
		else throw new GeoStanException("Invalid QCity string");
		return result;
	}
	
	private GeoStan geostan = null;
	private long recordNumber = 0L;
}
