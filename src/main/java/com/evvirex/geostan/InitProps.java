package com.evvirex.geostan;

/* This is the initialization property list for a GeoStan object
 */
public class InitProps extends GeoProps {

	//
	// Constants used as a key to get/set init properties
	//
	public static final int INIT_LICFILENAME = 1;
	public static final int INIT_DATAPATH = 2;
	public static final int INIT_Z4FILE = 3;
	public static final int INIT_PASSWORD = 4;
	public static final int INIT_GSVERSION = 5;
	public static final int INIT_OPTIONS_ADDR_CODE = 6;
	public static final int INIT_OPTIONS_Z9_CODE = 7;
	public static final int INIT_OPTIONS_SPATIAL_QUERY = 8;
	public static final int INIT_OPTIONS_DEBUG_LOG = 9;
	public static final int INIT_OPTIONS_APN_CODE = 10;
	public static final int INIT_OPTIONS_ELEVATION_CODE = 11;
	public static final int INIT_RELDATE = 12;
	public static final int INIT_CACHESIZE = 13;
	public static final int INIT_DPV = 14;
	public static final int INIT_LACSLINK = 15;
	public static final int INIT_FILE_MEMORY_LIMIT = 16;
	public static final int INIT_DPV_DATA_ACCESS = 17;
	public static final int INIT_DPV_DIRECTORY = 18;
	public static final int INIT_DPV_SECURITYKEY = 19;
	public static final int INIT_LACSLINK_DIRECTORY = 20;
	public static final int INIT_LACSLINK_SECURITY_KEY = 21;
	public static final int INIT_GEOSTAN_ID = 22;
	public static final int INIT_SUITELINK = 23;
	public static final int INIT_SUITELINK_DIRECTORY = 24;
	public static final int INIT_GS_ID = 25;
	public static final int INIT_OPTIONS_ZIP_PBKEYS = 26;
	public static final int INIT_RDI_DIRECTORY = 27;
	/**
	 * GeoProps drops init metadata beyond this ID. Adding an init key means raising this and the
	 * expected count of 119 in GeoProps.
	 */
	public static final int INIT_LAST_ENTRY = INIT_RDI_DIRECTORY;

	/**
	 * This constant is the number of elements for the InitProps object
	 */
	public static final int NUM_INIT_ELEMENTS = INIT_LAST_ENTRY;

	// Creates an init property list filled with the defaults
	public InitProps() {

		// super() only loads metadata. The list type must be set before reset, because set checks
		// it.
		super();
		m_listType = PropListType.INIT_TYPE;

		// Get all defaults
		this.reset();
	}

	// This constructor makes a copy of the properties held
	// by the passed in property list.
	public InitProps(InitProps other) {

		// The copy keeps the other list's values and does not reset to defaults.
		super(other);
		m_listType = PropListType.INIT_TYPE;
	}

	public boolean equals(Object obj) {

		// The type test must come first, because GeoProps.equals casts its argument.
		if (!(obj instanceof InitProps)) {
			return false;
		}

		if (super.equals(obj)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears all properties and restores the defaults.
	 * 
	 * @exception IllegalArgumentException
	 *                if a default property is not valid for this list
	 */
	public void reset() throws IllegalArgumentException {

		this.clear();
		// The int overload needs a LONG_PROP_TYPE key. Without the long cast, INIT_GS_ID, a
		// POINTER_TYPE key, would pick the int overload and throw IllegalArgumentException.
		this.set(InitProps.INIT_GEOSTAN_ID, 0);
		this.set(InitProps.INIT_GS_ID, (long) 0);
		m_bDirty = true;
	}

}
