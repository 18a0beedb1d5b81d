package com.evvirex.geostan;

/**
 * This class is used to get and set the properties that are used by the various find (geocoding) methods
 * of the GeoStan class. Once you have created a FindProps object, its properties are set for the GeoStan
 * object for use by the find methods.
 *
 */
public class FindProps extends GeoProps {

  public static final int STREETOFFSET_DEFAULT = 50;       // def. search distance for point matches around a street
  public static final int CORNEROFFSET_DEFAULT = 50;       // def. search distance for point matches around an intersection

  /**
   * Index into GeoStanBase.DataSetStatus.DATUM_NAMES; reset stores the name found there, not this
   * number.
   */
  public static final int CLIENTCRS_DEFAULT = 1;           // GEOSTAN_WGS84_CRS default client CRS

  public static final boolean MIXEDCASE_DEFAULT = false;   // default Mixed Case
  public static final boolean WIDE_SEARCH_DEFAULT = false; // default wide search conditions


/** {@value} */      public static final int FIND_ADDRCODE = 1000;
/** {@value} */      public static final int FIND_Z9_CODE = 1001;
/** {@value} */      public static final int FIND_WIDE_SEARCH = 1002;
/** {@value} */      public static final int FIND_SEARCH_AREA = 1003;
/** {@value} */      public static final int FIND_Z7_CODE = 1004;
/** {@value} */      public static final int FIND_Z5_CODE = 1005;
/** {@value} */      public static final int FIND_CENTERLN_PROJ_OF_POINT = 1006;
/** {@value} */      public static final int FIND_APN_SEARCH = 1007;
/** {@value} */      public static final int FIND_PREFER_POBOX = 1008;
/** {@value} */      public static final int FIND_PREFER_STREET = 1009; 
/** {@value} */      public static final int FIND_BUILDING_SEARCH = 1010;
/** {@value} */      public static final int FIND_NEAREST_ADDRESS = 1011;
/** {@value} */      public static final int FIND_NEAREST_INTERSECTION = 1012;
/** {@value} */      public static final int FIND_NEAREST_UNRANGED = 1013;
/** {@value} */      public static final int FIND_Z_CODE = 1014;                // sets FIND_Z5_CODE, FIND_Z7_CODE and FIND_Z9_CODE together
/** {@value} */      public static final int FIND_SEARCH_DIST = 1015;           // search distance for GeoStan_FindNearestXXX
/** {@value} */      public static final int FIND_STREET_OFFSET = 1016;         // parallel distance around a street for point matches
/** {@value} */      public static final int FIND_CORNER_OFFSET = 1017;         // search distance around intersection for point matches
/** {@value} */      public static final int FIND_MATCH_MODE = 1018;            // default match mode for the City State matching
/** {@value} */      public static final int FIND_ZIP_SEARCH = 1019;            // zip code to use in the extra search
/** {@value} */      public static final int FIND_CITY_SEARCH = 1020;           //  city to use in an extra search
/** {@value} */      public static final int FIND_SDX_SEARCH = 1021;            //  sdx number to use in an extra search
/** {@value} */      public static final int FIND_STATE_SEARCH = 1022;          // state to use in an extra search
/** {@value} */      public static final int FIND_EXTRA_SEARCH = 1023;          // type of extra search FIND_*_SEARCH value
/** {@value} */      public static final int FIND_CLIENT_CRS = 1024;            // coordinate reference system for client:  geo, utm18, etc.
/** {@value} */      public static final int FIND_MUST_MATCH_ADDRNUM = 1025;   // input must match address number
/** {@value} */      public static final int FIND_MUST_MATCH_MAINADDR = 1026;   // input must match main address
/** {@value} */      public static final int FIND_MUST_MATCH_STATE = 1027;
/** {@value} */      public static final int FIND_MUST_MATCH_ZIPCODE = 1028;

/** {@value} */      public static final int FIND_MUST_MATCH_CITY = 1029;
/** {@value} */      public static final int FIND_AVAILABLE_FOR_USE = 1030;
/** {@value} */      public static final int FIND_EXPANDED_SEARCH_RADIUS = 1031;
/** {@value} */      public static final int FIND_EXPND_SRCH_LIM_TO_STATE = 1032;

/** {@value} */      public static final int FIND_DPV = 1033;   // do dpv lookup
/** {@value} */      public static final int FIND_ALTERNATE_LOOKUP = 1034;
/** {@value} */      public static final int FIND_LACSLINK = 1035; // do lacslink lookup
/** {@value} */      public static final int FIND_STREET_CENTROID = 1036;
/** {@value} */	  public static final int FIND_RET_INTERSECTION_NUM = 1037;
/** {@value} */      public static final int FIND_MIXED_CASE = 1038;
/** {@value} */      public static final int FIND_CENTERLINE_OFFSET = 1039;
/** {@value} */      public static final int FIND_POINT_ZIP_MATCH = 1040;
/** {@value} */      public static final int FIND_ADDR_POINT_INTERP = 1041;
/** {@value} */      public static final int FIND_FIRST_LETTER_EXPANDED = 1042;
/** {@value} */      public static final int FIND_ADDRESS_RANGE = 1043;
/** {@value} */      public static final int FIND_SUITELINK = 1044;
/** {@value} */      public static final int FIND_DB_ORDER = 1045;
/** {@value} */      public static final int FIND_CORRECT_LASTLINE = 1046;
/** {@value} */      public static final int FIND_PREFER_ZIP_OVER_CITY = 1047;
/** {@value} */      public static final int FIND_CLOSEST_POINT = 1048;                 // get the point closest to the given input lat/lon
/** {@value} */      public static final int FIND_APPROXIMATE_PBKEY = 1049;             // approximate rooflines geocoder
/** {@value} */      public static final int FIND_MATCH_CODE_EXTENDED = 1050;           // extends match code for use with cleanser
/** {@value} */      public static final int FIND_ENABLE_CLASSIC_SORT = 1051;           // private use; to be set only by program.
/** {@value} */      public static final int FIND_LAST_ENTRY = 1051;
/** {@value} */      public static final int NUM_FIND_ELEMENTS = FIND_LAST_ENTRY - FIND_ADDRCODE + 1;



  /**
   * The list type is assigned before reset(), because reset() goes through set() and its key
   * checks.
   */
  public FindProps() {
      m_listType = PropListType.FIND_TYPE;
      reset();                                       // always start with the default settings
  }

  /**
   * The hash and handle are copied along, so the copy's getHandle matches the original's and
   * equals can take the handle shortcut.
   */
  public FindProps(FindProps other) {
      super(other);
      m_listType = PropListType.FIND_TYPE;
      m_hash = other.m_hash;
      m_handle = other.m_handle;
  }

  /**
   * Set the String property specified by the given list key.
   *
   * @param key the key of the property to set; this key must be one of the FIND_* values defined above.
   * @param value the value to set for the property
   * @throws IllegalArgumentException if one of the GeoStan interfaces is called with an invalid argument
   */
  public void set(int key, String value) throws IllegalArgumentException {
      checkValidKeyValueList(key, PropType.STRING_PROP_TYPE);
      // Keys are stored boxed as Integer.
      Object old = m_Props.put(new Integer(key), value);
      // Marks the list dirty unless the very same object, or null for null, was already stored. An
      // equal but distinct String still marks it dirty.
      if (value != old || (old != null && !old.equals(value))) {
          m_bDirty = true;
          // Zeroing the cached hash forces hashCode to recompute, and makes getHandle return 0
          // until then.
          m_hash = 0;
      }      
  }

    /**
     * Set the boolean property specified by the given list key.
     *
     * @param key the key of the property to set; this key must be one of the FIND_* values defined above.
     * @param value the boolean value to set for this property
     * @throws IllegalArgumentException if one of the GeoStan interfaces is called with an invalid argument
     */
    public void set(int key, boolean value) throws IllegalArgumentException {
      checkValidKeyValueList(key, PropType.BOOL_PROP_TYPE);
      // A new Boolean each time is never the same object as the old entry, so every boolean set
      // marks the list dirty.
      Boolean valueObject = new Boolean(value);
      // FIND_Z_CODE is never stored under its own key; only the three Z entries change. getBool
      // and contains rebuild its value from them.
      if (key == FIND_Z_CODE) {
          // special case, set all the z-code values
          Object old5 = m_Props.put(new Integer(FIND_Z5_CODE), valueObject);
          Object old7 = m_Props.put(new Integer(FIND_Z7_CODE), valueObject);
          Object old9 = m_Props.put(new Integer(FIND_Z9_CODE), valueObject);
          if (valueObject != old5 || (old5 != null && !old5.equals(valueObject))
              || valueObject != old7 || (old7 != null && !old7.equals(valueObject))
              || valueObject != old9 || (old9 != null && !old9.equals(valueObject))) {

              m_bDirty = true;
              m_hash = 0;
          }
      }
      else {
          Object old = m_Props.put(new Integer(key), valueObject);
          if (valueObject != old || (old != null && !old.equals(valueObject))) {
              m_bDirty = true;
              m_hash = 0;
          }
      }
  }

  /**
   * Set the integer property specified by the given list key.
   *
   * @param key the key of the property to set; this key must be one of the FIND_* values defined above.
   * @param value the value to set for the property; mostly used for setting default city state match mode
   * @throws IllegalArgumentException if the passed value for the property as set above not in range  
   */
  public void set(int key, int value) throws IllegalArgumentException {
      checkValidKeyValueList(key, PropType.LONG_PROP_TYPE);
      // The check runs on the value cast to short, so 65537 is checked as 1.
      if (key == FIND_MATCH_MODE && !GeoStanBase.MatchMode.isValid((short)value)) {
          throw new IllegalArgumentException("Invalid match mode: " + value);
      }

      Integer valueObject = new Integer(value);

      // The boxed value is always a new object, so this also always marks the list dirty.
      Object old = m_Props.put(new Integer(key), valueObject);
      if (valueObject != old || (old != null && !old.equals(valueObject))) {
          m_bDirty = true;
          m_hash = 0;
      }
  }

  /**
   * Get the value of the boolean property specified by the given key.
   *
   * @param key the key of the property to get; this key must be one of the FIND_* values defined above.
   * @return the property's value; if key is FIND_Z_CODE and it is not set, returns true if any of
   *			FIND_Z5_CODE, FIND_Z7_CODE and FIND_Z9_CODE is true.
   * @throws GeoStanException if the given property was not previously set with this property object.
   */
  public boolean getBool(int key) throws GeoStanException {
      checkValidKeyValueList(key, PropType.BOOL_PROP_TYPE);
      Object obj = m_Props.get(new Integer(key));
      if (obj == null) {
          // FIND_Z_CODE is true if any of the three Z keys is true, false if any is set but none
          // is true, and throws if none is set.
          if (key == FIND_Z_CODE) {
              // special case, only return true if one of the low 3 values is true
              obj = m_Props.get(new Integer(FIND_Z5_CODE));
              if (obj != null && ((Boolean)obj).booleanValue() == true) {
                  return true;
              }
              obj = m_Props.get(new Integer(FIND_Z7_CODE));
              if (obj != null && ((Boolean)obj).booleanValue() == true) {
                  return true;
              }
              obj = m_Props.get(new Integer(FIND_Z9_CODE));
              if (obj != null && ((Boolean)obj).booleanValue() == true) {
                  return true;
              }
              if (m_Props.containsKey(new Integer(FIND_Z5_CODE)) || m_Props.containsKey(new Integer(FIND_Z7_CODE))
                  || m_Props.containsKey(new Integer(FIND_Z9_CODE))) {
                  return false;                   // set, but none of them is true
              }
          }
          throw new GeoStanException("Property list does not contain prop ID: " + key);
      }
      return ((Boolean)obj).booleanValue();
  }


  /**
   * Remove the given property from this FindProps list, as if it had never been set. For example, if the property
   * FIND_NEAREST_ADDRESS was set in this list, then removing it would result in a subsequent
   * getBool(FIND_NEAREST_ADDRESS) method call failing.
   *
   * @param key the key of the property to remove; this key must be one of the FIND_* values defined above.
   */
  public void remove(int key) {
      // Removing FIND_Z_CODE removes all three Z keys. The list is marked dirty even if the key
      // was absent.
      checkValidKeyList(key);
      if (key == FIND_Z_CODE) {
          m_Props.remove(new Integer(FIND_Z5_CODE));
          m_Props.remove(new Integer(FIND_Z7_CODE));
          m_Props.remove(new Integer(FIND_Z9_CODE));
      }
      else {
          m_Props.remove(new Integer(key));
      }
      m_bDirty = true;    
      m_hash = 0;
  }

  public void clear() {
      super.clear();
      // Zero the cached hash so the handle stops matching the cleared list.
      m_hash = 0;
  }

  /**
   * Determine whether this property list contains the specified property.
   *
   * @param key the key of the property sought; this key must be one of the FIND_* values defined above.
   * @return <code>true</code> if the property is contained in this property list, <code>false</code> if not
   */
  public boolean contains(int key) {
      checkValidKeyList(key);
      // For FIND_Z_CODE this is true when any of the three Z keys is set.
      if (key == FIND_Z_CODE) {
          try {
              getBool(key);
              return true;
          }
          catch (GeoStanException ex) {
              return false;
          }
      }

      Integer keyInt = new Integer(key);
      return m_Props.containsKey(keyInt);
  }
  
  public int hashCode() {
	  // Zero means the hash has not been computed. A computed hash that happens to be zero is
	  // simply recomputed on each call.
	  if (m_hash != 0) {
		  return m_hash;
	  }
	  // The handle is dropped whenever the hash is rebuilt, so a handle from before a change is
	  // not reused.
	  m_handle = 0;
	  for (int j = FIND_ADDRCODE; j <= FIND_LAST_ENTRY; j++) {
		 Integer findOp = new Integer(j);
		 // Every key from 1000 to 1051 contributes, including unset ones, because
		 // String.valueOf(null) gives "null".
		 m_hash += 37 * (String.valueOf(m_Props.get(findOp))).hashCode();
	  }
	  // add 'thread id', in case 2 geostan's are set up on the same db but different threads,
	  // in which case content will be the same number
	  m_hash += Thread.currentThread().toString().hashCode();
	  // The result is cached, so it keeps the thread of whichever call computed it. Later calls
	  // from other threads get the same value.
	  return m_hash;
  }

  public boolean equals(Object obj) {
	  if (!(obj instanceof FindProps))
		  return false ;
	  // Two lists with the same non-zero handle are equal without comparing properties. The other
	  // list's handle only counts while its hash is cached.
	  if (m_handle != 0 && m_handle == ((FindProps)obj).getHandle())
		  return true;

	  // Otherwise fall back to the property-by-property comparison in GeoProps.
	  if (super.equals(obj))		// slow process
		  return true;
	  return false;
  }

  /**
   * Clear the list, then call set() with these FindProps:
   * <code>FIND_STREET_OFFSET</code>, 50<br>
   * <code>FIND_CORNER_OFFSET</code>, 50<br>
   * <code>FIND_CLIENT_CRS</code>, <code>GEOSTAN_WGS84_CRS</code><br>
   * <code>FIND_MIXED_CASE</code>, <code>false</code><br>
   * <code>FIND_WIDE_SEARCH</code>, <code>false</code><br>
   */
  public void reset() throws IllegalArgumentException {
      // Starts from an empty list, so only the five defaults remain. FIND_CLIENT_CRS is stored as
      // the datum name string.
      clear();
      set(FIND_STREET_OFFSET, STREETOFFSET_DEFAULT);
      set(FIND_CORNER_OFFSET, CORNEROFFSET_DEFAULT);
      set(FIND_CLIENT_CRS, GeoStanBase.DataSetStatus.DATUM_NAMES[CLIENTCRS_DEFAULT]);
      set(FIND_MIXED_CASE, FindProps.MIXEDCASE_DEFAULT);      
      set(FIND_WIDE_SEARCH, WIDE_SEARCH_DEFAULT);

  }

    public abstract class PropSearchType {
        public final static int FIND_SEARCH_AREA_CITY = 0;
        public final static int FIND_SEARCH_AREA_FINANCE = 1;
        public final static int FIND_SEARCH_AREA_EXPANDED = 2;
    }

    /**
     * Values 0 to 3.
     */
    public abstract class StreetFirmPref {
        public final static int PREFER_UNDEFINED = 0;
        public final static int PREFER_STREET_LOOKUP = 1;
        public final static int PREFER_FIRM_LOOKUP = 2;
        public final static int STREET_LOOKUP_ONLY = 3;
    }

    // only used internally
    long getHandle() {
        // A handle only counts while the hash is cached. Any change zeroes the hash, so the handle
        // reads as 0 afterwards.
        if (m_hash != 0) {
            return m_handle;
        }
        return 0;
    }

    /**
     * m_hash is left as it is, so if the hash is not yet computed, getHandle still returns 0.
     */
    void setHandle(long value) {
        m_handle = value;
    }

    private int m_hash = 0;
    private long m_handle = 0;

    /**
     * Created when the class is initialised, so the constructor, reset and the DATUM_NAMES lookup
     * run at class load; a failure there fails class initialisation.
     */
    static private final FindProps PRIMING_FIND_PROPS = new FindProps();

}
