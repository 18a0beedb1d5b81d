package com.evvirex.geostan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An Iterator for traversing the cities matching a state and a city pattern in a GeoStan DataSet.<p>
 *
 * Retrieve a CityIterator by calling GeoStan.getCityIterator. Traverse the cities with the iterator's
 * hasNext and next methods. Once hasNext has been called with no error and returns true, City information
 * from the last City retrieved by next is retrievable by the getData method.<p>
 *
 * CityIterators do not provide the remove method.<p>
 *
 */
public class CityIterator implements Iterator {

	/**
	 * Create a CityIterator for the given GeoStan, state, and city pattern.
	 *
	 * @param geostan the GeoStan object that created this object
	 * @param state the state to search for in the CityIterator 
	 * @param cityPattern the pattern of the city to search for in the iterator
	 */
	CityIterator(GeoStan geostan, String state, String cityPattern) {
		this.geostan = geostan;
		this.state = state;
		this.cityPattern = cityPattern;
		// Makes the first hasNext or next call do the search.
		needNext = true;
	}
	
	/**
	 * Get the state used by this iterator.
	 *
	 * @return state.
	 */
	public String getState() {
		return state;
	}
	
	/**
	 * Get the city pattern used by this iterator.
	 *
	 * @return city pattern.
	 */
	public String getCityPattern() {
		return cityPattern;
	}

    /**
     * Remove is unsupported for this Iterator.
     *
     * @throws UnsupportedOperationException
     */
	public void remove() {
		throw new UnsupportedOperationException("City elements cannot be removed.");
	}

    /**
     * Get whether this iterator contains more elements.
     *
     * @return true if more elements are available.
     */
	public boolean hasNext() {
		// Fetches at most once per element, so calling hasNext again does not skip a City.
		if (needNext) {
			getNext();
			needNext = false;
		}
		// A null or invalid City (record number 0) ends the iteration.
		return (nextCity != null && nextCity.isValid()) ? true : false;
	}

    /**
     * Get the next City of the iterator.
     *
     * @return the next City of the iterator.
     */
	public Object next() {
		// If next comes without a hasNext, it fetches here itself. After a hasNext it uses the
		// cached City and sets needNext so the following call fetches again.
		if (needNext) {
			getNext();
		}
		else {
			needNext = true;
		}
		if (nextCity != null && nextCity.isValid()) {
			return nextCity;
		}
		else {
			throw new NoSuchElementException("Invalid City object");
		}
	}
	
	// Advances this iterator.
	private void getNext() {
		if (geostan == null) {
			throw new NoSuchElementException("Invalid GeoStan object");
		}
		try {
			// Only the first fetch passes the state and pattern. findNextCity takes no arguments,
			// so it continues the search that the GeoStan object is holding.
			if (!gotFirst) {
				nextCity = geostan.findFirstCity(state, cityPattern);
				gotFirst = true;
			}
			else {
				nextCity = geostan.findNextCity();
			}		
		}
		catch (GeoStanException ex) {
			// Iterator methods cannot throw checked exceptions, so a search failure is thrown from
			// hasNext or next as NoSuchElementException.
			throw new NoSuchElementException(ex.getMessage());
		}
		return;
	}
		
	private GeoStan geostan = null;
	private String state = null;
	private String cityPattern = null;
	private boolean needNext = false;
	private City nextCity = null;
	private boolean gotFirst = false;
}
