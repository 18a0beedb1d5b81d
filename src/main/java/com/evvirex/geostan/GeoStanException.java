package com.evvirex.geostan;

/**
 * Checked exception for a missing property value and for native library load failures.
 */
public class GeoStanException extends Exception {
	/**
	 * The only purpose of this class is to distinguish the source of the
	 * exception. Since all exceptions are derived from Exception, by putting
	 * the derived class in the signature, caller may catch only
	 * GeoStanExceptions.
	 */
	public GeoStanException(String message) {

		super(message);
	}

}
