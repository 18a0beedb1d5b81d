package com.evvirex.geostan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for typed property lists. Metadata for every property is loaded once into a static
 * map and shared. Each subclass sets m_listType so that only keys belonging to its own list are
 * accepted.
 */
public abstract class GeoProps {

	/**
	 * Size of the ID and value buffers used by read, so a single read can bring in at most 100
	 * properties.
	 */
	final static int MAX_PROPERTIES = 100;

	public abstract class PropListType {

		public static final int UNDEF_TYPE = 0;
		public static final int INIT_TYPE = 1;
		public static final int FIND_TYPE = 2;
		public static final int STATUS_TYPE = 3;
	}

	// This section has all of the constants used on the interface
	public class PropType {

		public static final int UNDEF_PROP_TYPE = 0;
		public static final int STRING_PROP_TYPE = 1;
		public static final int LONG_PROP_TYPE = 2;
		public static final int DOUBLE_PROP_TYPE = 3;
		public static final int BOOL_PROP_TYPE = 4;
		public static final int POINTER_TYPE = 5;
		public static final int RESERVED2_PROP_TYPE = 6;
		public static final int RESERVED3_PROP_TYPE = 7;
		public static final int RESERVED4_PROP_TYPE = 8;
		public static final int RESERVED5_PROP_TYPE = 9;
		public static final int RESERVED6_PROP_TYPE = 10;
	}

	// This constructor creates an empty property list then
	// builds the property metadata if it has not been loaded yet
	public GeoProps() {

		// Loads the metadata on first construction. getOnePropInfo returns null for every ID until
		// this has run once.
		m_Props = new HashMap(m_initialCapacity, m_loadFactor);
		buildPropMetadata();
	}

	// This constructor makes a copy of the properties held
	// by the passed in property list.
	public GeoProps(GeoProps other) {

		// HashMap.clone is shallow, but the set methods store only String and boxed primitives,
		// which are immutable, so the copy can change independently.
		m_Props = (HashMap) other.m_Props.clone();
		buildPropMetadata();
	}

	public void clear() {

		m_Props.clear();
		m_bDirty = true;
	}

	// These are the set function to set a property in this property list
	/**
	 * Datatype of the element determines the function used to set it.
	 *
	 * @param key
	 *            The property to set.
	 * @param value
	 *            The new data for the property.
	 */
	public void set(int key, String value) {

		// The key is checked before the put, so a rejected key leaves the map and the dirty flag
		// unchanged.
		checkValidKeyValueList(key, PropType.STRING_PROP_TYPE);
		m_Props.put(new Integer(key), value);
		m_bDirty = true;
	}

	/**
	 * Exception will be thrown if element cannot be set directly. Datatype of
	 * the element determines the function used to set it.
	 *
	 * @param key
	 *            The property to set.
	 * @param value
	 *            The new data for the property.
	 */
	public void set(int key, boolean value) {

		checkValidKeyValueList(key, PropType.BOOL_PROP_TYPE);
		m_Props.put(new Integer(key), new Boolean(value));
		m_bDirty = true;
	}

	/**
	 * An int value belongs to a LONG_PROP_TYPE key and is stored as Integer; getInt reads it back.
	 */
	public void set(int key, int value) {

		checkValidKeyValueList(key, PropType.LONG_PROP_TYPE);
		m_Props.put(new Integer(key), new Integer(value));
		m_bDirty = true;
	}

	/**
	 * A long value belongs to a POINTER_TYPE key and is stored as Long; getLong reads it back.
	 */
	public void set(int key, long value) {

		checkValidKeyValueList(key, PropType.POINTER_TYPE);
		m_Props.put(new Integer(key), new Long(value));
		m_bDirty = true;
	}

	// These are the functions for getting a property out of this property list
	/**
	 * Exception will be thrown if the element was not found in this property
	 * list
	 *
	 * @param key
	 *            The property to get.
	 * @return The Object associated with the property.
	 */
	public Object getAsObj(int key) throws GeoStanException {

		// An unknown key, or a key from another list, throws IllegalArgumentException.
		// GeoStanException is thrown only when a valid key has no value.
		checkValidKeyList(key);
		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		}
		return obj;
	}

	/**
	 * Datatype of the element determines the function used to get it. Exception
	 * will be thrown if the element was not found in this property list.
	 *
	 * @param key
	 *            The property to get.
	 * @return The data for the property.
	 */
	public String getStr(int key) throws GeoStanException {

		checkValidKeyValueList(key, PropType.STRING_PROP_TYPE);
		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		}
		return (String) obj;
	}

	public boolean getBool(int key) throws GeoStanException {

		checkValidKeyValueList(key, PropType.BOOL_PROP_TYPE);
		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		}
		// The unboxing cast holds because set(int, boolean) is the only writer for BOOL_PROP_TYPE
		// keys.
		return (Boolean) obj;
	}

	public int getInt(int key) throws GeoStanException {

		checkValidKeyValueList(key, PropType.LONG_PROP_TYPE);
		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		}
		return (Integer) obj;
	}

	public long getLong(int key) throws GeoStanException {

		checkValidKeyValueList(key, PropType.POINTER_TYPE);
		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		}
		return (Long) obj;
	}

	/**
	 * Exception will be thrown if the element was not found in this property
	 * list
	 *
	 * @param key
	 *            The property to get.
	 * @return The data for the property as a string.
	 */
	public String getAsStr(int key) throws GeoStanException {

		checkValidKeyList(key);

		Object obj = m_Props.get(new Integer(key));
		if (obj == null) {
			throw new GeoStanException("Property list does not contain prop ID: " + key);
		} else
			return obj.toString();
	}

	/**
	 * This function returns the number of properties in this property list.
	 *
	 * @return the number of properties in this property list.
	 */
	public int size() {

		return m_Props.size();
	}

	/**
	 * This function returns this set of properties in this list.
	 *
	 * @return the set of properties in this list.
	 */
	public Set entrySet() {

		return m_Props.entrySet();
	}

	/**
	 * This function removes this property from the property list
	 *
	 * @param key
	 *            The property to remove.
	 */
	public void remove(int key) {

		checkValidKeyList(key);
		m_Props.remove(new Integer(key));
		m_bDirty = true;
	}

	/**
	 * Values are compared by their toString forms. The cast assumes obj is a GeoProps; InitProps
	 * checks the type before calling this.
	 */
	public boolean equals(Object obj) {

		if (super.equals(obj)) {
			return true;
		} else {
			GeoProps other = (GeoProps) obj;
			// Equal sizes plus every key of this list being present in other means the key sets
			// match, so a one-way loop is enough.
			if (this.size() != other.size()) {
				return false;
			}
			Iterator thisPropIterator = this.entrySet().iterator();
			while (thisPropIterator.hasNext()) {
				Map.Entry thisEntry = (Map.Entry) thisPropIterator.next();
				Integer thisPropID = (Integer) thisEntry.getKey();
				String thisValue = thisEntry.getValue().toString();
				String otherValue = null;
				try {
					// A key that other lacks raises GeoStanException, which means the lists are
					// unequal.
					otherValue = other.getAsStr(thisPropID);
				} catch (GeoStanException ex) {
					return false;
				}
				if (!thisValue.equals(otherValue)) {
					return false;
				}
			}
			return true;
		}
	}

	public int hashCode() {

		return m_Props.hashCode();
	}

	public boolean contains(int key) {

		checkValidKeyList(key);
		return m_Props.containsKey(new Integer(key));
	}

	public OnePropInfo getPropInfo(int propID) {

		return getOnePropInfo(propID);
	}

	/**
	 * Returns null for an unknown ID, and for any ID before the first GeoProps has been
	 * constructed.
	 */
	public static OnePropInfo getOnePropInfo(int propID) {

		return (OnePropInfo) m_propMetaData.get(new Integer(propID));
	}

	public class OnePropInfo {

		int m_ID;
		int m_containingList;
		int m_type;
		String m_name;
		String m_desc;

		public OnePropInfo(int propID, int containingList, int propType) {

			m_ID = propID;
			m_containingList = containingList;
			m_type = propType;
		}
	}

	/**
	 * Loads the shared metadata once, checking for null inside the lock. m_propMetaData is
	 * assigned only after every check passes, so a failure leaves it null and the next
	 * construction tries again.
	 */
	private void buildPropMetadata() {

		synchronized (m_synchObject) {
			if (m_propMetaData == null) {
				int length;
				try {
					length = getPropMetadataCount();
				} catch (UnsatisfiedLinkError e) {
					// Reports a missing native library with a hint about the library path.
					throw new UnsatisfiedLinkError("Geostan dlls not loaded, check library path");
				}

				// Total number of init, find and status properties known to this layer
				int computedLength = 119;
				// The native library may know more properties than this layer; the extras are
				// filtered out below. It must not know fewer.
				if (computedLength > length) {
					String errmsg = "GeoStan Java layer has more properties than GoeStan. GeoStan property count: "
							+ length + ", GeoStan Java property count: " + computedLength + ".  Check GeoStan version.";
					throw new IllegalStateException(errmsg);
				}

				int[] IDs = new int[length];
				int[] containingLists = new int[length];
				int[] valueTypes = new int[length];
				// The three parallel arrays are filled so that index i describes one property: its
				// ID, its list and its value type.
				getPropMetadata(length, IDs, containingLists, valueTypes, false);
				HashMap propMetaData = new HashMap();
				for (int i = 0; i < IDs.length; i++) {
					int id = IDs[i];
					int propType = containingLists[i];
					int objectType = valueTypes[i];

					// Only keep the properties up to the last entry known for each list
					boolean isValid = false;
					// Only entries up to each list's LAST_ENTRY are kept, so extra properties from
					// the native side are ignored. Entries from any other list are dropped.
					if (propType == PropListType.INIT_TYPE) {
						if (id <= InitProps.INIT_LAST_ENTRY) {
							isValid = true;
						}
					}
					if (propType == PropListType.FIND_TYPE) {
						if (id <= FindProps.FIND_LAST_ENTRY) {
							isValid = true;
						}
					}
					if (propType == PropListType.STATUS_TYPE) {
						if (id <= StatusProps.STATUS_LAST_ENTRY) {
							isValid = true;
						}
					}
					if (isValid) {
						GeoProps.OnePropInfo element = new GeoProps.OnePropInfo(id, propType, objectType);
						// A later put with the same ID replaces an earlier one, so duplicate IDs
						// show up as a short count in the check below.
						propMetaData.put(id, element);
					}
				}
				// The filtered map must hold exactly the 119 properties this layer knows; anything
				// else is rejected before the map is published.
				if (propMetaData.keySet().size() != computedLength) {
					String errmsg = "GeoStan Property load count mismatch, expected: " + computedLength + " loaded: "
							+ propMetaData.keySet().size();
					throw new IllegalStateException(errmsg);
				}
				m_propMetaData = propMetaData;
			}
		}
	}

	/**
	 * Checks only that the key exists and belongs to this list. The value type is not checked.
	 */
	protected void checkValidKeyList(int propID) {

		GeoProps.OnePropInfo info = getOnePropInfo(propID);
		if (info == null) {
			throw new IllegalArgumentException("Non-existant property key: " + propID);
		}
		if (info.m_containingList != m_listType) {
			throw new IllegalArgumentException(
					"This property key is not valid for this containing property list: " + propID);
		}
	}

	/**
	 * The checks run in order: existence, then value type, then containing list.
	 */
	protected void checkValidKeyValueList(int propID, int propType) {

		GeoProps.OnePropInfo info = getOnePropInfo(propID);
		if (info == null) {
			throw new IllegalArgumentException("Non-existant property key: " + propID);
		}
		if (info.m_type != propType) {
			throw new IllegalArgumentException("This property key does not support the value passed in: " + propID);
		}
		if (info.m_containingList != m_listType) {
			throw new IllegalArgumentException(
					"This property key is not valid for this containing property list: " + propID);
		}
	}

	synchronized native int getPropMetadataCount();

	/**
	 * outString is used only when outFileName is null, and then it must not be null. The method
	 * always returns true.
	 */
	public boolean write(String outFileName, StringBuffer outString) {
		int numElements = this.size();
		int[] propIDs = new int[numElements];
		String[] propValues = new String[numElements];
		// Both arrays are sized to size(), which is exactly the number flattenProperties fills.
		this.flattenProperties(propIDs, propValues);
		if (outFileName == null) {
			outString.append(this.writeProps(outFileName, propIDs, propValues));
		} else {
			this.writeProps(outFileName, propIDs, propValues);
		}
		return true;
	}

	public boolean read(String inFileName, String inString) {
		int[] propIDs = new int[MAX_PROPERTIES];
		String[] propValues = new String[MAX_PROPERTIES];
		// A failed native read returns false before anything is cleared, so the list keeps its
		// contents.
		if (!this.readProps(inFileName, inString, m_listType, propIDs, propValues)) {
			return false;
		}
		// The old map is cloned before clear so it can be restored if rebuilding fails.
		HashMap oldProps = (HashMap) m_Props.clone();
		this.clear();
		try {
			// A NumberFormatException from parsing, or an IllegalArgumentException from set, lands
			// in the catch below.
			this.reconstituteProperties(propIDs, propValues);
		} catch (RuntimeException e) {
			m_Props = oldProps;		// a value that does not parse leaves the list as it was
			throw e;
		}
		return true;
	}

	native String writeProps(String fileName, int[] propIDs, Object[] propValues);

	native boolean readProps(String fileName, String inString, int listType, int[] propIDs, Object[] propValues);

	/**
	 * Both arrays must have at least size() slots. Entries come out in HashMap iteration order.
	 */
	public void flattenProperties(int[] propIDs, String[] propValues) {
		Iterator propIterator = this.entrySet().iterator();
		int i = 0;
		while (propIterator.hasNext()) {
			Map.Entry anEntry = (Map.Entry) propIterator.next();
			Integer propID = (Integer) anEntry.getKey();
			propIDs[i] = propID.intValue();
			propValues[i++] = anEntry.getValue().toString();
		}
	}

	/**
	 * Stops at the first ID of -1 or at the end of the array. Unknown IDs and other value types
	 * are skipped. Boolean.valueOf turns anything but "true" (any case) into false, and a value
	 * such as "12a" makes parseInt throw.
	 */
	public void reconstituteProperties(int[] propIDs, String[] propValues) {

		for (int j = 0; j < propIDs.length && propIDs[j] != -1; j++) {
			int nextPropID = propIDs[j];
			String nextPropValue = propValues[j];
			GeoProps.OnePropInfo info = getOnePropInfo(nextPropID);
			if (info != null) {
				switch (info.m_type) {
				case PropType.STRING_PROP_TYPE:
					set(nextPropID, nextPropValue);
					break;
				case PropType.LONG_PROP_TYPE:
					set(nextPropID, Integer.parseInt(nextPropValue));
					break;
				case PropType.BOOL_PROP_TYPE:
					set(nextPropID, Boolean.valueOf(nextPropValue).booleanValue());
					break;
				case PropType.POINTER_TYPE:
					set(nextPropID, Long.parseLong(nextPropValue));
					break;
				}
			}
		}
	}

	synchronized native boolean getPropMetadata(int count, int[] IDs, int[] containingLists, int[] valueTypes,
			boolean bIgnore);

	//
	// This section has the data that is used to maintain contents of the
	// property list
	//
	protected boolean m_bDirty = false;
	protected HashMap m_Props = null;
	/**
	 * Subclasses assign this after super(). While it stays UNDEF_TYPE, every key check fails.
	 */
	protected int m_listType = PropListType.UNDEF_TYPE;

	/**
	 * HashMap rounds a capacity of 50 up to a 64-slot table, so with the load factor of 0.75 it
	 * resizes after 48 entries.
	 */
	private int m_initialCapacity = 50;
	private float m_loadFactor = 0.75f;

	/**
	 * Shared by all lists, and null until the first successful build.
	 */
	private static HashMap m_propMetaData = null;

	/**
	 * Guards the one-time metadata build across threads.
	 */
	private static Object m_synchObject = new Object();
}
