package com.evvirex.geostan;

/**
 * The ConfidenceInfo class provides a means of determining the level of confidence in a geocoded
 * address.  A high level of confidence hints that the geocoded coordinate could indeed be that
 * of the input address. Each criteria (e.g., street name, ZIP etc.) is not given equal weight; this is
 * why we do not provide a numerical value. Instead, we merely hint at the level of confidence.
 */
public class ConfidenceInfo {

	/**
	 * Starts at 22 for every new instance.
	 */
	public long geostanVer=22;							// The GeoStan version that fills this structure
	/**
	 * Holds one of the ConfidenceSurfaceType constants below.
	 */
	public int type;						// The confidence surface type
	public long longitude, latitude;		// Coordinates of the centroid
	/**
	 * Ring pair k of the first block is at indices 2+2k (lon) and 3+2k (lat), because indices 0
	 * and 1 hold the centroid.
	 */
	public long[] segmentCoords;			// array of segment coords returned from the database
	// note: the first two longs in this array are the lon/lat centroid values mentioned in the detailed descriptions below
	// After that, it has blocks of longs containing the actual ring coordinates for the accuracy ellipse. Each such block is an array
	// of longs where each even-numbered long (0, 2, 4, etc.) is the lon value of an (x,y) and each odd-numbered long
	// (1, 3, 5, etc.) is the accompanying lat value of a coordinate (x,y) pair
	public long[] pointsPerSeg;	// Length of each segment in coordinate count
	public long numSegs;					// Number of segments
	
	// Type of confidence surface
	public class ConfidenceSurfaceType {
		
		//
		// Confidence in x,y values:
		//
		public static final int CST_UNDEFINED=0;				// Undefined
		/**
		 * Values run from 0 to 13 without gaps.
		 */
		public static final int CST_ERROR=1;					// Unsuccessful geocode
		//
		// Confidence in the entire 7-char ZIP code (determined because the last-line in the address contained
		// a valid city, state, ZIP,ZIP4,ZipCheckDegree: that is, the entire ZIP code was present and unambiguous)
		//
		public static final int CST_INTERSECTION=2;				// Successful intersection match (all types: address ranged, address unranged, point, area)
		public static final int CST_ADDRESS=3;					// Successful address ranged lookup
		//
		// Confidence in the city,state,ZIP3 and the street address.
		//
		public static final int CST_POINT=4;					// address unranged, point-matched
		/**
		 * Region n maps to CST_AREA1 + n - 1; region 3 gives 7.
		 */
		public static final int CST_AREA1=5;					// address unranged, area-matched using region # 1
		public static final int CST_AREA2=6;					// address unranged, area-matched using region # 2
		public static final int CST_AREA3=7;					// address unranged, area-matched using region # 3
		public static final int CST_AREA4=8;					// address unranged, area-matched using region # 4
		//
		// Confidence in the city,state,ZIP3 only; there was no street address supplied.
		//
		public static final int CST_POSTAL1=9;					// Full postal match using region # 1
		/**
		 * Region n maps to CST_POSTAL1 + n - 1; region 2 gives 10.
		 */
		public static final int CST_POSTAL2=10;					// Full postal match using region # 2
		public static final int CST_POSTAL3=11;					// Full postal match using region # 3
		public static final int CST_POSTAL4=12;					// Full postal match using region # 4
		
		/**
		 * The highest value, so a new type goes above 13.
		 */
		public static final int CST_STREETCENTROID=13;			// Centroid of the ranged street portion of the match

	}

};
