/*
 * Collects the constants that GEOSTAN callers share: configuration parameter names, integer field
 * IDs for address and geographic result fields, status, match and location codes, and option
 * values grouped in nested classes. A static initializer runs once when the class loads. It fills
 * two tables, one from field ID to buffer length and one from field name text to ID, and then
 * exposes both as read-only views. getFieldLength answers from the first table and rejects IDs
 * that have no entry. The nested classes add small checks: range tests for match modes, find
 * options and datums, bit tests and edits on find option masks, code-to-name lookups for data
 * types and datums, and a test for data set file flags. Nothing shown writes the tables after the
 * static initializer ends.
 */
package com.evvirex.geostan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants shared by GEOSTAN<sup>&#174;</sup> programs: configuration parameter names,
 * field IDs with their buffer lengths, status returns, and option values.
 */
abstract public class GeoStanBase {

	// *************
	// CONFIGURATION
	// *************
	
	/**
	 * String constant representing the configuration parameter that specifies the GEOSTAN license
	 * key to use.
	 */
	public static final String LICENSE = "License";
	/**
	 * String constant representing the configuration parameter that holds the password to use to 
	 * decrypt encrypted code files that may be included with a customized GeoStan installation. 
	 */
	public static final String PASSWORD = "Password";
	/**
	 * String constant representing the configuration parameter that specifies the path to search for the key notice file
	 * and data files.
	 */
	public static final String DATA_PATH = "DataPath";
	/**
	 * String constant representing the configuration parameter that specifies the prefixes of the USPS and auxiliary
	 * datasets, separated by a comma.
	 */
	public static final String DATA_SET = "DataSet";
	
	/**
	 * String constant representing the configuration parameter that specifies the DPV license key at runtime.
	 */		
	public static final String DPV_LICENSE_KEY = "DpvLicenseKey";
	/**
	 * String constant representing the configuration parameter that specifies the LACS<sup>Link</sup> license key at runtime.
	 */			
	public static final String LACS_LICENSE_KEY = "LacsLicenseKey";

	// ***********************************************
	// INTEGER CONSTANTS FOR PFGETADDRRES/PFGETGEOREC
	// ***********************************************

	public static final int ADDRLINE = 1;
	/**
	 * Field IDs from here through DFLT fall between 1 and 100 and are not contiguous: 12, 13, 18
	 * and 49 to 51, among others, have no constant. Any ID handed to getFieldLength needs a
	 * matching putFieldLength line in the static block below, or the lookup throws.
	 */
	public static final int BLOCK = 2;
	public static final int CART = 3;
	public static final int CHECK_DIGIT = 4;
	public static final int CITY = 5;
	public static final int DIST = 6;
	public static final int DPBC = 7;
	public static final int HIRANGE = 8;
	public static final int HOUSE_NUMBER = 9;
    /**
     * Its ID follows the 5xx numbering of the later fields even though it is declared beside
     * HOUSE_NUMBER. The static block still gives it its own 12-character length and its own name
     * entry.
     */
    public static final int HOUSE_NUMBER2 = 566;
	public static final int LAST_LINE = 10;
	public static final int LAT = 11;
	public static final int LOC_CODE = 14;
	public static final int LON = 15;
	public static final int LORANGE = 16;
	public static final int MATCH_CODE = 17;
	public static final int MM_RESULT_CODE = 19;
	public static final int NAME = 20;
	public static final int NAME2 = 21;
	public static final int POSTDIR = 22;
	public static final int POSTDIR2 = 23;
	public static final int PREDIR = 24;
	public static final int PREDIR2 = 25;
	public static final int STATE = 26;
	public static final int TYPE = 27;
	public static final int TYPE2 = 28;
	public static final int UNIT_NUMBER = 29;
	public static final int UNIT_TYPE = 30;
	public static final int ZIP = 31;
	public static final int ZIP4 = 32;
	public static final int ZIP9 = 33;
	public static final int ZIP10 = 34;
	public static final int INTERSECTION = 35;
	public static final int HIUNIT = 36;
	public static final int LOUNIT = 37;
	public static final int SCORE = 38;
	public static final int STREET_SIDE = 39;
	public static final int SEGMENT_PARITY = 40;
	public static final int RANGE_PARITY = 41;
	public static final int BLOCK_LEFT = 42;
	public static final int BLOCK_RIGHT = 43;
	public static final int SEGMENT_DIRECTION = 44;
	public static final int LOZIP4 = 45;
	public static final int HIZIP4 = 46;
	public static final int MSA = 47;
	public static final int CMSA = 48;
	public static final int MSA_NUMBER = 52;
	public static final int CMSA_NUMBER = 53;
	public static final int REC_TYPE = 57;
	public static final int CTYST_KEY = 58;
	public static final int FIRM_NAME = 59;
	public static final int SEG_LORANGE = 60;
	public static final int SEG_HIRANGE = 61;
	public static final int URB_NAME = 62;
	public static final int QCITY = 63;
	public static final int COUNTY = 64;
	public static final int COUNTY_FIPS = 64; // same as COUNTY
	public static final int COUNTY_NAME = 65;
	public static final int ROAD_CLASS = 66;
	public static final int IS_ALIAS = 67;
	public static final int LINE1 = 68;
	public static final int LINE2 = 69;
	public static final int LINE3 = 70;
	public static final int LINE4 = 71;
	public static final int LINE5 = 72;
	public static final int LINE6 = 73;
	public static final int LOT_CODE = 74;
	public static final int LOT_NUM = 75;
	public static final int LACS_FLAG = 76;
	public static final int GOVT_FLAG = 77;
	public static final int ALT_FLAG = 78;
	public static final int ZIP_CLASS = 79;
	public static final int ZIP_FACILITY = 80;
	public static final int ZIP_CITY_DELV = 81;
	public static final int ZIP_CARRT_SORT = 82;
	public static final int ZIP_UNIQUE = 83;
	public static final int MAIL_STOP = 84;
	public static final int ADDR2 = 85;
	public static final int RESOLVED_LINE = 87;
	public static final int SEG_LENGTH = 86;
	public static final int PMB_DESIGNATOR = 88;
	public static final int PMB_NUMBER = 89;
	public static final int HI_RISE_DFLT = 98;
	public static final int R_RTE_DFLT = 99;
	public static final int DFLT = 100;
	
	/**
	 * 256 lies between the low block (1 to 100) and the 5xx block, and it has no length or name
	 * registered. getFieldLength(USE_ALIAS) therefore throws IllegalArgumentException.
	 */
	public static final int USE_ALIAS = 256;
	
	/**
	 * Every ID declared from 512 upward, through PROPERTY_ACCOUNT_ID at 623, gets both a length
	 * and a name in the static block. A new ID here needs the same two lines there.
	 */
	public static final int UNIT_NUMBER2 = 512;
	public static final int UNIT_TYPE2 = 513;
	public static final int PREF_CITY = 514;
	public static final int NAME_CITY = 515;
	public static final int EWS_MATCH = 516;
	public static final int SEGMENT_ID = 517;
	public static final int BLOCK_SFX = 518;
	public static final int BLOCK_SFX_LEFT = 519;
	public static final int BLOCK_SFX_RIGHT = 520;
	public static final int CBSA_NUMBER = 521;
	public static final int CBSA_NAME = 522;
	public static final int CSA_NUMBER = 523;
	public static final int CSA_NAME = 524;
	public static final int CBSA_DIVISION_NUMBER = 525;
	public static final int CBSA_DIVISION_NAME = 526;
	public static final int METRO_FLAG = 527;
	public static final int DPV_CONFIRM = 528;
	public static final int DPV_CMRA = 529;
	public static final int DPV_FALSE_POS = 530;
	public static final int DPV_FOOTNOTE1 = 531;
	public static final int DPV_FOOTNOTE2 = 532;
	public static final int DPV_FOOTNOTE3 = 533;
	public static final int DPV_FOOTNOTE4 = 534;
	public static final int DPV_FOOTNOTE5 = 535;
	public static final int DPV_FOOTNOTE6 = 536;
	public static final int UNIT_RANGE_PARITY = 537;
	public static final int LACSLINK_IND = 538;
	public static final int LACSLINK_RETCODE = 539;
	public static final int DATATYPE = 540;
	public static final int POINT_ID = 541;
	public static final int SEARCH_DIST = 542;
	public static final int SQUEEZE_DIST = 543;
	public static final int NEAREST_DIST = 544;
	public static final int PERCENT_GEOCODE = 545;
	public static final int OFFSET_DIST = 546;

	/**
	 * Auxiliary user data field (ID 547).
	 */
	public static final int AUX_USERDATA = 547;

	public static final int MCD_NAME = 548;
	public static final int MCD_NUMBER = 549;
	
	public static final int BEARING = 550;
	
	/**
	 * The tax parcel ID.
	 */
	public static final int APN_ID = 551;
	
	/**
	 * The elevation of the point in feet.
	 */
	public static final int PARCEN_ELEVATION = 552;
	/**
	 * The elevation of the point in meters.
	 */
	public static final int PARCEN_ELEVATION_METERS = 596;
	
	/**
	 * String representation of the 2 digit FIPS state code.
	 */
	public static final int STATE_FIPS = 553;
	
	/**
	 * The distance from the centerline to the point.
	 */
	public static final int CENTERLINE_OFFSET_DIST = 554;
	
	/**
	 * Short form of the city.
	 */
	public static final int CITY_SHORT = 555;
	/**
	 * Short form of the last line.
	 */
	public static final int LASTLINE_SHORT = 556;
	/**
	 * Short form of the address line.
	 */
	public static final int ADDRLINE_SHORT = 557;
	/**
	 * Short form of the street name.
	 */
	public static final int NAME_SHORT = 558;
	/**
	 * Short form of the pre-directional (S, N, SW, etc.)
	 */
	public static final int PREDIR_SHORT = 559;
	/**
	 * Short form of the post-directional (S, N, SW, etc.)
	 */
	public static final int POSTDIR_SHORT = 560;
	/**
	 * Short form of the street type.
	 */
	public static final int TYPE_SHORT = 561;
	/**
	 * Short form of the second street name.
	 */
	public static final int NAME2_SHORT = 562;
	/**
	 * Short form of the pre-directional (S, N, SW, etc.)
	 */
	public static final int PREDIR2_SHORT = 563;
	/**
	 * Short form of the post-directional (S, N, SW, etc.)
	 */
	public static final int POSTDIR2_SHORT = 564;
	/**
	  * Short form of the second street type.
	  */
	public static final int TYPE2_SHORT = 565;
    /**
     * If the result is a close match, the possible reasons are given by a bitmap.
     */
    public static final int CLOSE_MATCH = 567;
    public static final int SUITELINK_RET_CODE = 568;
	public static final int DPV_VACANT = 569;
	public static final int DPV_NO_STAT = 570;
	public static final int MATCHED_DB = 571;
	public static final int DPV_SHUTDOWN = 572;
	public static final int LACSLINK_SHUTDOWN = 573;
	
	public static final int SEGMENT_ID2 = 574;
	public static final int SEG_LORANGE2 = 575;
	public static final int SEG_HIRANGE2 = 576;
	public static final int SEGMENT_PARITY2 = 577;
	public static final int SEGMENT_DIRECTION2 = 578;
	public static final int BLOCK_LEFT2 = 579;
	public static final int BLOCK_RIGHT2 = 580;
	public static final int BLOCK_SFX_LEFT2 = 581;
	public static final int BLOCK_SFX_RIGHT2 = 582;
	public static final int ROAD_CLASS2 = 583;
	public static final int COUNTY2 = 584;
	public static final int COUNTY_NAME2 = 585;
	public static final int CBSA_NUMBER2 = 586;
	public static final int CBSA_NAME2 = 587;
	public static final int CSA_NUMBER2 = 588;
	public static final int CSA_NAME2 = 589;
	public static final int CBSA_DIVISION_NUMBER2 = 590;
	public static final int CBSA_DIVISION_NAME2 = 591;
	public static final int METRO_FLAG2 = 592;
	public static final int DATATYPE2 = 593;
	public static final int USPS_ID = 594;
	public static final int PB_KEY = 595;
	
	public static final int RESBUS = 597;
	
	/** The address type of the match. */
	public static final int ADDRTYPE = 598;
	
	/** The lot size in square feet. */
	public static final int LOTSIZE = 599;
	
	/** The lot size in square meters. */
	public static final int LOTSIZE_METERS = 600;
	
	/** TIGER File ID */
	public static final int TFID = 601;
	
	/** URBANICITY of the geographic location. */
	public static final int URBANICITY = 602;
	
	/** The Urban Area ID */
	public static final int UACE = 603;
	
	/** The Urban Area Population */
	public static final int UACEPOP = 604;
	
	public static final int INC_IND = 605;
	
	/** The place code */
	public static final int PLACE = 606;
	
	/** The MEC (Minimum Enclosing Circle) Latitude */
	public static final int MEC_LAT = 607;
	
	/** The MEC Longitude */
	public static final int MEC_LON = 608;
	
	/** The MEC Radius in Degrees */
	public static final int MEC_RAD = 609;
	
	/** The MEC Radius in Meters */
	public static final int MEC_RAD_METERS = 610;
	
	public static final int RDI_RETCODE = 611;
	
	public static final int BLOCK_2010 = 621;
	
	public static final int PARENT_ID = 622;
	public static final int PROPERTY_ACCOUNT_ID = 623;

	// **************
	// STATUS RETURNS
	// **************

	public static final short STATUS_SUCCESS = 0; // Success
	public static final short STATUS_ERROR = 1; // General error
	/**
	 * Status returns are shorts, unlike the int field IDs. They are declared out of numeric order,
	 * and no constant has the value 7.
	 */
	public static final short STATUS_ADDRESS_NOT_FOUND = 2;
	public static final short STATUS_ADDRESS_NOT_RESOLVED = 4;
	public static final short STATUS_LASTLINE_NOT_FOUND = 3;
	public static final short STATUS_NOT_FOUND = 5;
	public static final short STATUS_ERROR_SPECIAL = 6;
	public static final short STATUS_WARNING = 8;
	public static final short STATUS_GSD_DATA_MISSING = 9;
	public static final short STATUS_SYSTEM_ERROR = 10;
	public static final short STATUS_NOT_LICENSED = 11;

	// Location codes of point matches
	public static final int LOC_POINT_PARCEL = 2;
	/**
	 * These are values of a location code, not field IDs. They have no entries in the length or
	 * name tables, and their numbers can coincide with field IDs: LOC_POINT_PARCEL is 2, the same
	 * number as BLOCK.
	 */
	public static final int LOC_POINT_GPS = 4;
	public static final int LOC_POINT_STRUCTURE = 5;
	public static final int LOC_POINT_MANUAL = 7;
	public static final int LOC_POINT_FRONT_DOOR = 8;
	public static final int LOC_POINT_DRIVEWAY_OFFSET = 9;
	public static final int LOC_POINT_STREET_ACCESS = 10;
	public static final int LOC_POINT_BASE_PARCEL = 21;
	public static final int LOC_POINT_PARCEL_BACKFILL = 22;
	public static final int LOC_POINT_VIRTUAL = 23;
	public static final int LOC_POINT_INFERRED_BACKFILL = 24;

	/**
	 * Read-only view of the ID-to-length table, keyed and valued by Short.
	 * Collections.unmodifiableMap wraps fieldLengths instead of copying it, so the view shows
	 * exactly what the static block stored. Any put or remove through the view throws
	 * UnsupportedOperationException.
	 */
	static final Map FIELD_LENGTHS;
	/**
	 * Read-only view in the opposite direction: field name text maps to its Short ID. For example,
	 * "CITY" maps to 5, so a field given by name can be turned back into an ID.
	 */
	static final Map FIELD_IDS;

	/**
	 * Backing tables that only the static block writes, through putFieldLength and putFieldName.
	 * The 200 is an initial capacity, not a limit; a HashMap grows past it. These declarations
	 * must stay above the static block, because Java runs static initializers in text order. If
	 * they were moved below it, the maps would still be null when the first put runs, and class
	 * loading would fail with a NullPointerException.
	 */
	static final private Map fieldLengths = new HashMap(200);
	static final private Map fieldIds = new HashMap(200);
	
	static {
		// Registration order does not affect lookups, since each put goes to a hash map by key.
		// Putting the same ID again replaces its earlier length.
		putFieldLength(ADDRLINE, 256);
		putFieldLength(BLOCK, 16);
		putFieldLength(CART, 5);
		putFieldLength(CHECK_DIGIT, 2);
		putFieldLength(CITY, 29);
		putFieldLength(DIST, 11);
		putFieldLength(DPBC, 3);
		putFieldLength(HIRANGE, 12);
		putFieldLength(HOUSE_NUMBER, 12);
		putFieldLength(HOUSE_NUMBER2, 12);
		putFieldLength(LAST_LINE, 61);
		putFieldLength(LAT, 11);
		putFieldLength(LOC_CODE, 5);
		putFieldLength(LON, 12);
		putFieldLength(LORANGE, 12);
		putFieldLength(MATCH_CODE, 5);
		putFieldLength(MM_RESULT_CODE, 11);
		putFieldLength(NAME, 41);
		putFieldLength(NAME2, 41);
		putFieldLength(POSTDIR, 3);
		putFieldLength(POSTDIR2, 3);
		putFieldLength(PREDIR, 3);
		putFieldLength(PREDIR2, 3);
		putFieldLength(STATE, 29);
		putFieldLength(TYPE, 5);
		putFieldLength(TYPE2, 5);
		putFieldLength(UNIT_NUMBER, 12);
		putFieldLength(UNIT_TYPE, 5);
		putFieldLength(ZIP, 6);
		putFieldLength(ZIP4, 5);
		putFieldLength(ZIP9, 10);
		putFieldLength(ZIP10, 11);
		putFieldLength(INTERSECTION, 2);
		putFieldLength(HIUNIT, 12);
		putFieldLength(LOUNIT, 12);
		putFieldLength(SCORE, 12);
		putFieldLength(STREET_SIDE, 2);
		putFieldLength(SEGMENT_PARITY, 2);
		putFieldLength(RANGE_PARITY, 2);
		putFieldLength(BLOCK_LEFT, 16);
		putFieldLength(BLOCK_RIGHT, 16);
		putFieldLength(SEGMENT_DIRECTION, 2);
		putFieldLength(LOZIP4, 5);
		putFieldLength(HIZIP4, 5);
		putFieldLength(MSA, 66);
		putFieldLength(CMSA, 81);
		putFieldLength(MSA_NUMBER, 5);
		putFieldLength(CMSA_NUMBER, 5);
		putFieldLength(REC_TYPE, 2);
		putFieldLength(CTYST_KEY, 7);
		putFieldLength(FIRM_NAME, 41);
		putFieldLength(SEG_LORANGE, 12);
		putFieldLength(SEG_HIRANGE, 12);
		putFieldLength(URB_NAME, 31);
		putFieldLength(QCITY, 10);
		putFieldLength(COUNTY, 6);
		// COUNTY_FIPS has the same ID as COUNTY, 64. This put therefore overwrites the entry just
		// made, with the same length of 6, and the table keeps a single entry for ID 64.
		putFieldLength(COUNTY_FIPS, 6);
		putFieldLength(COUNTY_NAME, 128);
		putFieldLength(ROAD_CLASS, 3);
		putFieldLength(IS_ALIAS, 4);
		putFieldLength(LINE1, 104);
		putFieldLength(LINE2, 104);
		putFieldLength(LINE3, 104);
		putFieldLength(LINE4, 104);
		putFieldLength(LINE5, 104);
		putFieldLength(LINE6, 104);
		putFieldLength(LOT_CODE, 2);
		putFieldLength(LOT_NUM, 5);
		putFieldLength(LACS_FLAG, 2);
		putFieldLength(GOVT_FLAG, 2);
		putFieldLength(ALT_FLAG, 2);
		putFieldLength(ZIP_CLASS, 2);
		putFieldLength(ZIP_FACILITY, 2);
		putFieldLength(ZIP_CITY_DELV, 2);
		putFieldLength(ZIP_CARRT_SORT, 2);
		putFieldLength(ZIP_UNIQUE, 2);
		putFieldLength(MAIL_STOP, 61);
		putFieldLength(ADDR2, 61);
		putFieldLength(RESOLVED_LINE, 5);
		// Because an entry exists, getFieldLength(SEG_LENGTH) returns 0 rather than throwing the
		// IllegalArgumentException used for unregistered IDs.
		putFieldLength(SEG_LENGTH, 0); // invalid
		putFieldLength(PMB_DESIGNATOR, 5);
		putFieldLength(PMB_NUMBER, 9);
		putFieldLength(HI_RISE_DFLT, 2);
		putFieldLength(R_RTE_DFLT, 2);
		putFieldLength(DFLT, 2);
		
		putFieldLength(UNIT_NUMBER2, 12);
		putFieldLength(UNIT_TYPE2, 5);
		putFieldLength(PREF_CITY, 29);
		putFieldLength(NAME_CITY, 29);
		putFieldLength(EWS_MATCH, 2);
		putFieldLength(SEGMENT_ID, 11);
		putFieldLength(BLOCK_SFX, 2);
		putFieldLength(BLOCK_SFX_LEFT, 2);
		putFieldLength(BLOCK_SFX_RIGHT, 2);
		putFieldLength(CBSA_NUMBER, 6);
		putFieldLength(CBSA_NAME, 128);
		putFieldLength(CSA_NUMBER, 4);
		putFieldLength(CSA_NAME, 128);
		putFieldLength(CBSA_DIVISION_NUMBER, 6);
		putFieldLength(CBSA_DIVISION_NAME, 128);
		putFieldLength(METRO_FLAG, 2);
		putFieldLength(DPV_CONFIRM, 2);
		putFieldLength(DPV_CMRA, 2);
		putFieldLength(DPV_FALSE_POS, 2);
		putFieldLength(DPV_FOOTNOTE1, 3);
		putFieldLength(DPV_FOOTNOTE2, 3);
		putFieldLength(DPV_FOOTNOTE3, 3);
		putFieldLength(DPV_FOOTNOTE4, 3);
		putFieldLength(DPV_FOOTNOTE5, 3);
		putFieldLength(DPV_FOOTNOTE6, 3);
		putFieldLength(UNIT_RANGE_PARITY, 2);
		putFieldLength(LACSLINK_IND, 2);
		putFieldLength(LACSLINK_RETCODE, 3);
		putFieldLength(DATATYPE, 3);
		putFieldLength(POINT_ID, 11);
		putFieldLength(SEARCH_DIST, 5);
		putFieldLength(SQUEEZE_DIST, 11);	// up to 10 chars + nul
		putFieldLength(NEAREST_DIST, 8);
		putFieldLength(PERCENT_GEOCODE, 6);
		putFieldLength(OFFSET_DIST, 4);
		putFieldLength(AUX_USERDATA, 301);
		putFieldLength(MCD_NAME, 41);
		putFieldLength(MCD_NUMBER, 6);
		putFieldLength(BEARING, 6);
		
		putFieldLength(APN_ID, 51);
		putFieldLength(PARCEN_ELEVATION, 7);
		putFieldLength(PARCEN_ELEVATION_METERS, 7);
		putFieldLength(STATE_FIPS, 3);
		putFieldLength(CENTERLINE_OFFSET_DIST, 4);
		
		// Most short forms take the same length as their full field: CITY_SHORT gets 29 like CITY,
		// and NAME_SHORT gets 41 like NAME. ADDRLINE_SHORT is the exception, with 61 against 256
		// for ADDRLINE.
		putFieldLength(CITY_SHORT, 29);
		putFieldLength(LASTLINE_SHORT, 61);
		putFieldLength(ADDRLINE_SHORT, 61);
		putFieldLength(NAME_SHORT, 41);
		putFieldLength(PREDIR_SHORT, 3);
		putFieldLength(POSTDIR_SHORT, 3);
		putFieldLength(TYPE_SHORT, 5);
		putFieldLength(NAME2_SHORT, 41);
		putFieldLength(PREDIR2_SHORT, 3);
		putFieldLength(POSTDIR2_SHORT, 3);
		putFieldLength(TYPE2_SHORT, 5);
		putFieldLength(CLOSE_MATCH, 2);
		putFieldLength(SUITELINK_RET_CODE, 3);
		putFieldLength(DPV_VACANT, 2);
		putFieldLength(DPV_NO_STAT, 2);
		putFieldLength(MATCHED_DB, 6);
		putFieldLength(DPV_SHUTDOWN, 2);
		putFieldLength(LACSLINK_SHUTDOWN, 2);

		// Each second-segment field gets the same length as its first counterpart. SEGMENT_ID2
		// gets 11 like SEGMENT_ID, BLOCK_LEFT2 gets 16 like BLOCK_LEFT, and COUNTY_NAME2 gets 128
		// like COUNTY_NAME. The pairs agree throughout this group.
		putFieldLength(SEGMENT_ID2, 11);
		putFieldLength(SEG_LORANGE2, 12);
		putFieldLength(SEG_HIRANGE2, 12);
		putFieldLength(SEGMENT_PARITY2, 2);
		putFieldLength(SEGMENT_DIRECTION2, 2);
		putFieldLength(BLOCK_LEFT2, 16);
		putFieldLength(BLOCK_RIGHT2, 16);
		putFieldLength(BLOCK_SFX_LEFT2, 2);
		putFieldLength(BLOCK_SFX_RIGHT2, 2);
		putFieldLength(ROAD_CLASS2, 3);
		putFieldLength(COUNTY2, 6);
		putFieldLength(COUNTY_NAME2, 128);
		putFieldLength(CBSA_NUMBER2, 6);
		putFieldLength(CBSA_NAME2, 128);
		putFieldLength(CSA_NUMBER2, 4);
		putFieldLength(CSA_NAME2, 128);
		putFieldLength(CBSA_DIVISION_NUMBER2, 6);
		putFieldLength(CBSA_DIVISION_NAME2, 128);
		putFieldLength(METRO_FLAG2, 2);
		putFieldLength(DATATYPE2, 3);
		putFieldLength(USPS_ID, 11);
		putFieldLength(PB_KEY, 13);
		
		putFieldLength(RESBUS, 2);
		putFieldLength(ADDRTYPE, 2);
		
		putFieldLength(LOTSIZE, 11);
		putFieldLength(LOTSIZE_METERS, 11);
		putFieldLength(TFID, 10);
		putFieldLength(URBANICITY, 2);
		putFieldLength(UACE, 6);
		putFieldLength(UACEPOP, 11);
		putFieldLength(INC_IND, 2);
		putFieldLength(PLACE, 8);
		putFieldLength(MEC_LAT, 13);
		putFieldLength(MEC_LON, 13);
		putFieldLength(MEC_RAD, 12);
		putFieldLength(MEC_RAD_METERS, 12);
		putFieldLength(RDI_RETCODE, 2);
		putFieldLength(BLOCK_2010, 16);
		putFieldLength(PARENT_ID, 13);
		putFieldLength(PROPERTY_ACCOUNT_ID, 51);

		// Each name string is the constant's own identifier, so FIELD_IDS maps "ZIP" to 31, for
		// example. Names are the keys here, so a repeated name keeps only the last ID put for it.
		// Two names may share one ID, as COUNTY and COUNTY_FIPS both map to 64.
		putFieldName(ADDRLINE, "ADDRLINE");
		putFieldName(BLOCK, "BLOCK");
		putFieldName(CART, "CART");
		putFieldName(CHECK_DIGIT, "CHECK_DIGIT");
		putFieldName(CITY, "CITY");
		putFieldName(DIST, "DIST");
		putFieldName(DPBC, "DPBC");
		putFieldName(HIRANGE, "HIRANGE");
		putFieldName(HOUSE_NUMBER, "HOUSE_NUMBER");
		putFieldName(HOUSE_NUMBER2, "HOUSE_NUMBER2");
		putFieldName(LAST_LINE, "LAST_LINE");
		putFieldName(LAT, "LAT");
		putFieldName(LOC_CODE, "LOC_CODE");
		putFieldName(LON, "LON");
		putFieldName(LORANGE, "LORANGE");
		putFieldName(MATCH_CODE, "MATCH_CODE");
		putFieldName(MM_RESULT_CODE, "MM_RESULT_CODE");
		putFieldName(NAME, "NAME");
		putFieldName(NAME2, "NAME2");
		putFieldName(POSTDIR, "POSTDIR");
		putFieldName(POSTDIR2, "POSTDIR2");
		putFieldName(PREDIR, "PREDIR");
		putFieldName(PREDIR2, "PREDIR2");
		putFieldName(STATE, "STATE");
		putFieldName(TYPE, "TYPE");
		putFieldName(TYPE2, "TYPE2");
		putFieldName(UNIT_NUMBER, "UNIT_NUMBER");
		putFieldName(UNIT_TYPE, "UNIT_TYPE");
		putFieldName(ZIP, "ZIP");
		putFieldName(ZIP4, "ZIP4");
		putFieldName(ZIP9, "ZIP9");
		putFieldName(ZIP10, "ZIP10");
		putFieldName(INTERSECTION, "INTERSECTION");
		putFieldName(HIUNIT, "HIUNIT");
		putFieldName(LOUNIT, "LOUNIT");
		putFieldName(SCORE, "SCORE");
		putFieldName(STREET_SIDE, "STREET_SIDE");
		putFieldName(SEGMENT_PARITY, "SEGMENT_PARITY");
		putFieldName(RANGE_PARITY, "RANGE_PARITY");
		putFieldName(BLOCK_LEFT, "BLOCK_LEFT");
		putFieldName(BLOCK_RIGHT, "BLOCK_RIGHT");
		putFieldName(SEGMENT_DIRECTION, "SEGMENT_DIRECTION");
		putFieldName(LOZIP4, "LOZIP4");
		putFieldName(HIZIP4, "HIZIP4");
		putFieldName(MSA, "MSA");
		putFieldName(CMSA, "CMSA");
		putFieldName(MSA_NUMBER, "MSA_NUMBER");
		putFieldName(CMSA_NUMBER, "CMSA_NUMBER");
		putFieldName(REC_TYPE, "REC_TYPE");
		putFieldName(CTYST_KEY, "CTYST_KEY");
		putFieldName(FIRM_NAME, "FIRM_NAME");
		putFieldName(SEG_LORANGE, "SEG_LORANGE");
		putFieldName(SEG_HIRANGE, "SEG_HIRANGE");
		putFieldName(URB_NAME, "URB_NAME");
		putFieldName(QCITY, "QCITY");
		putFieldName(COUNTY, "COUNTY");
		putFieldName(COUNTY_FIPS, "COUNTY_FIPS");
		putFieldName(COUNTY_NAME, "COUNTY_NAME");
		putFieldName(ROAD_CLASS, "ROAD_CLASS");
		putFieldName(IS_ALIAS, "IS_ALIAS");
		putFieldName(LINE1, "LINE1");
		putFieldName(LINE2, "LINE2");
		putFieldName(LINE3, "LINE3");
		putFieldName(LINE4, "LINE4");
		putFieldName(LINE5, "LINE5");
		putFieldName(LINE6, "LINE6");
		putFieldName(LOT_CODE, "LOT_CODE");
		putFieldName(LOT_NUM, "LOT_NUM");
		putFieldName(LACS_FLAG, "LACS_FLAG");
		putFieldName(GOVT_FLAG, "GOVT_FLAG");
		putFieldName(ALT_FLAG, "ALT_FLAG");
		putFieldName(ZIP_CLASS, "ZIP_CLASS");
		putFieldName(ZIP_FACILITY, "ZIP_FACILITY");
		putFieldName(ZIP_CITY_DELV, "ZIP_CITY_DELV");
		putFieldName(ZIP_CARRT_SORT, "ZIP_CARRT_SORT");
		putFieldName(ZIP_UNIQUE, "ZIP_UNIQUE");
		putFieldName(MAIL_STOP, "MAIL_STOP");
		putFieldName(ADDR2, "ADDR2");
		putFieldName(RESOLVED_LINE, "RESOLVED_LINE");
		putFieldName(SEG_LENGTH, "SEG_LENGTH");
		putFieldName(PMB_DESIGNATOR, "PMB_DESIGNATOR");
		putFieldName(PMB_NUMBER, "PMB_NUMBER");
		putFieldName(HI_RISE_DFLT, "HI_RISE_DFLT");
		putFieldName(R_RTE_DFLT, "R_RTE_DFLT");
		putFieldName(DFLT, "DFLT");

		putFieldName(UNIT_NUMBER2, "UNIT_NUMBER2");
		putFieldName(UNIT_TYPE2, "UNIT_TYPE2");
		putFieldName(PREF_CITY, "PREF_CITY");
		putFieldName(NAME_CITY, "NAME_CITY");
		putFieldName(EWS_MATCH, "EWS_MATCH");
		putFieldName(SEGMENT_ID, "SEGMENT_ID");
		putFieldName(BLOCK_SFX, "BLOCK_SFX");
		putFieldName(BLOCK_SFX_LEFT, "BLOCK_SFX_LEFT");
		putFieldName(BLOCK_SFX_RIGHT, "BLOCK_SFX_RIGHT");
		putFieldName(CBSA_NUMBER, "CBSA_NUMBER");
		putFieldName(CBSA_NAME, "CBSA_NAME");
		putFieldName(CSA_NUMBER, "CSA_NUMBER");
		putFieldName(CSA_NAME, "CSA_NAME");
		putFieldName(CBSA_DIVISION_NUMBER, "CBSA_DIVISION_NUMBER");
		putFieldName(CBSA_DIVISION_NAME, "CBSA_DIVISION_NAME");
		putFieldName(METRO_FLAG, "METRO_FLAG");
		putFieldName(DPV_CONFIRM, "DPV_CONFIRM");
		putFieldName(DPV_CMRA, "DPV_CMRA");
		putFieldName(DPV_FALSE_POS, "DPV_FALSE_POS");
		putFieldName(DPV_FOOTNOTE1, "DPV_FOOTNOTE1");
		putFieldName(DPV_FOOTNOTE2, "DPV_FOOTNOTE2");
		putFieldName(DPV_FOOTNOTE3, "DPV_FOOTNOTE3");
		putFieldName(DPV_FOOTNOTE4, "DPV_FOOTNOTE4");
		putFieldName(DPV_FOOTNOTE5, "DPV_FOOTNOTE5");
		putFieldName(DPV_FOOTNOTE6, "DPV_FOOTNOTE6");
		putFieldName(UNIT_RANGE_PARITY, "UNIT_RANGE_PARITY");
		putFieldName(LACSLINK_IND, "LACSLINK_IND");
		putFieldName(LACSLINK_RETCODE, "LACSLINK_RETCODE");
		putFieldName(DATATYPE, "DATATYPE");
		putFieldName(POINT_ID, "POINT_ID");
		putFieldName(SEARCH_DIST, "SEARCH_DIST");
		putFieldName(SQUEEZE_DIST, "SQUEEZE_DIST");
		putFieldName(NEAREST_DIST, "NEAREST_DIST");
		putFieldName(PERCENT_GEOCODE, "PERCENT_GEOCODE");
		putFieldName(OFFSET_DIST, "OFFSET_DIST");
		putFieldName(AUX_USERDATA, "AUX_USERDATA");
		putFieldName(MCD_NAME, "MCD_NAME");
		putFieldName(MCD_NUMBER, "MCD_NUMBER");
		putFieldName(BEARING, "BEARING");
		
		putFieldName(APN_ID, "APN_ID");
		putFieldName(PARCEN_ELEVATION, "PARCEN_ELEVATION");
		putFieldName(PARCEN_ELEVATION_METERS, "PARCEN_ELEVATION_METERS");
		putFieldName(STATE_FIPS, "STATE_FIPS");
		putFieldName(CENTERLINE_OFFSET_DIST, "CENTERLINE_OFFSET_DIST");
		
		putFieldName(CITY_SHORT, "CITY_SHORT");
		putFieldName(LASTLINE_SHORT, "LASTLINE_SHORT");
		putFieldName(ADDRLINE_SHORT, "ADDRLINE_SHORT");
		putFieldName(NAME_SHORT, "NAME_SHORT");
		putFieldName(PREDIR_SHORT, "PREDIR_SHORT");
		putFieldName(POSTDIR_SHORT, "POSTDIR_SHORT");
		putFieldName(TYPE_SHORT, "TYPE_SHORT");
		putFieldName(NAME2_SHORT, "NAME2_SHORT");
		putFieldName(PREDIR2_SHORT, "PREDIR2_SHORT");
		putFieldName(POSTDIR2_SHORT, "POSTDIR2_SHORT");
		putFieldName(TYPE2_SHORT, "TYPE2_SHORT");
		putFieldName(CLOSE_MATCH, "CLOSE_MATCH");
		putFieldName(SUITELINK_RET_CODE, "SUITELINK_RET_CODE");
		putFieldName(DPV_VACANT, "DPV_VACANT");
		putFieldName(DPV_NO_STAT, "DPV_NO_STAT");
		putFieldName(MATCHED_DB, "MATCHED_DB");
		putFieldName(DPV_SHUTDOWN, "DPV_SHUTDOWN");
		putFieldName(LACSLINK_SHUTDOWN, "LACSLINK_SHUTDOWN");
		putFieldName(SEG_LENGTH, "SEG_LENGTH");
		
		putFieldName(SEGMENT_ID2, "SEGMENT_ID2");
		putFieldName(SEG_LORANGE2, "SEG_LORANGE2");
		putFieldName(SEG_HIRANGE2, "SEG_HIRANGE2");
		putFieldName(SEGMENT_PARITY2, "SEGMENT_PARITY2");
		putFieldName(SEGMENT_DIRECTION2, "SEGMENT_DIRECTION2");
		putFieldName(BLOCK_LEFT2, "BLOCK_LEFT2");
		putFieldName(BLOCK_RIGHT2, "BLOCK_RIGHT2");
		putFieldName(BLOCK_SFX_LEFT2, "BLOCK_SFX_LEFT2");
		putFieldName(BLOCK_SFX_RIGHT2, "BLOCK_SFX_RIGHT2");
		putFieldName(ROAD_CLASS2, "ROAD_CLASS2");
		putFieldName(COUNTY2, "COUNTY2");
		putFieldName(COUNTY_NAME2, "COUNTY_NAME2");
		putFieldName(CBSA_NUMBER2, "CBSA_NUMBER2");
		putFieldName(CBSA_NAME2, "CBSA_NAME2");
		putFieldName(CSA_NUMBER2, "CSA_NUMBER2");
		putFieldName(CSA_NAME2, "CSA_NAME2");
		putFieldName(CBSA_DIVISION_NUMBER2, "CBSA_DIVISION_NUMBER2");
		putFieldName(CBSA_DIVISION_NAME2, "CBSA_DIVISION_NAME2");
		putFieldName(METRO_FLAG2, "METRO_FLAG2");
		putFieldName(DATATYPE2, "DATATYPE2");
		putFieldName(USPS_ID, "USPS_ID");
		putFieldName(PB_KEY, "PB_KEY");
		
		putFieldName(RESBUS, "RESBUS");
		putFieldName(ADDRTYPE, "ADDRTYPE");
		
		putFieldName(LOTSIZE, "LOTSIZE");
		putFieldName(LOTSIZE_METERS, "LOTSIZE_METERS");
		putFieldName(TFID, "TFID");
		putFieldName(URBANICITY, "URBANICITY");
		putFieldName(UACE, "UACE");
		putFieldName(UACEPOP, "UACEPOP");
		putFieldName(INC_IND, "INC_IND");
		putFieldName(PLACE, "PLACE");
		putFieldName(MEC_LAT, "MEC_LAT");
		putFieldName(MEC_LON, "MEC_LON");
		putFieldName(MEC_RAD, "MEC_RAD");
		putFieldName(MEC_RAD_METERS, "MEC_RAD_METERS");
		putFieldName(RDI_RETCODE, "RDI_RETCODE");
		putFieldName(BLOCK_2010, "BLOCK_2010");
		putFieldName(PARENT_ID, "PARENT_ID");
		putFieldName(PROPERTY_ACCOUNT_ID, "PROPERTY_ACCOUNT_ID");

		// The views are wrapped only after every put has run, so they expose the finished tables.
		// getFieldLength still reads the private fieldLengths map directly rather than going
		// through FIELD_LENGTHS.
		FIELD_LENGTHS = Collections.unmodifiableMap(fieldLengths);
		FIELD_IDS = Collections.unmodifiableMap(fieldIds);
	}
	

	/**
	 * Returns the buffer length registered for a field ID. For example, getFieldLength(CITY) looks
	 * up Short 5 and returns 29, and getFieldLength(AUX_USERDATA) returns 301. Package-private,
	 * like the two views.
	 */
	static short getFieldLength(int element) {

		// The keys were stored as Short, so the int argument is narrowed and boxed as a Short
		// before the lookup. An Integer key never equals a Short key, so boxing it as Integer
		// would make every lookup miss. The narrowing loses nothing for the declared IDs, which
		// all lie below 32767.
		Short id = new Short((short) element);
		Short length = (Short) fieldLengths.get(id);
		// A missing key yields null from the map, which is turned into an IllegalArgumentException
		// that names the ID. An ID such as 12, or USE_ALIAS, fails here instead of returning a
		// length.
		if (length == null) throw new IllegalArgumentException("Illegal field ID: "+element);
		return length.shortValue();
	}
	
	/**
	 * Narrows both numbers to short, giving the same key type that getFieldLength builds. The
	 * declared lengths, at most 301, fit without loss.
	 */
	private static void putFieldLength(int element, int length) {
		fieldLengths.put(new Short((short) element), new Short((short) length));
	}

	/**
	 * Stores in the reverse direction, name to ID, so this table is keyed by String. The ID is
	 * boxed as a Short, like the keys of the length table.
	 */
	private static void putFieldName(int element, String name) {
		Short id = new Short((short) element);
		fieldIds.put(name, id);
	}

	/**
	 * Match mode values with a membership check. The defined values are 0, 1, 2 and 4 to 8; no
	 * mode uses 3.
	 */
	public static class MatchMode {
		public final static short MODE_EXACT = 0; // exact address must exist in directory
		public static final short MODE_CLOSE = 1; // normal close match rules
		public static final short MODE_RELAX = 2; // more match rules than close
		public static final short MODE_CASS = 4; // rules for CASS certification
		public static final short MODE_CASS_NODATE = 5;
		public static final short MODE_PARTIAL = 6; // valid for interactive match only
		public static final short MODE_CUSTOM = 7; // configurable rules for matching
		public static final short MODE_INTERACTIVE = 8; // interactive match

		/**
		 * Every listed case falls through to the break and leaves result true. Any other short,
		 * such as 3 or -1, reaches default and returns false.
		 */
		public static boolean isValid(short option) {
			boolean result = true;
			switch (option) {
			case MODE_EXACT:
			case MODE_CLOSE:
			case MODE_RELAX:
			case MODE_CASS:
			case MODE_CASS_NODATE:
			case MODE_PARTIAL:
			case MODE_CUSTOM:
			case MODE_INTERACTIVE:
				break;
			default:
				result = false;
			}
			return result;
		}
	}
	
	/**
	 * Bit-flag constants for find options, plus helpers that test, set, clear and print them on a
	 * short mask. Options combine by OR: ADDR_CODE | GEO_CODE gives 0x0401 (1025).
	 */
	public static class Find {
		/**
		 * Private switch that traces hasOption and setOption on standard output. It starts false,
		 * and nothing in the shown code assigns it.
		 */
		private static boolean debug = false;
		// match result options
		public final static short ADDR_CODE = 0x0001;
		public final static short GEO_CODE = 0x0400;
		// ZIP code match levels; Z_CODE is all three combined
		public final static short Z9_CODE = 0x0002;
		public final static short Z7_CODE = 0x0010;
		public final static short Z5_CODE = 0x0020;
		/**
		 * The value is 0x0002 | 0x0010 | 0x0020 = 0x0032 (50). hasOption treats it as present only
		 * when all three bits are set, not when any one of them is.
		 */
		public final static short Z_CODE = Z9_CODE | Z7_CODE | Z5_CODE;
		// search options
		public final static short ALWAYS_FIND_CANDIDATES = 0x0040;
		public final static short WIDE_SEARCH = 0x0004;
		public final static short FINANCE_SEARCH = 0x0008;
		public final static short PREFER_POBOX = 0x0100;
		public final static short PREFER_STREET = 0x0200;
		public final static short BUILDING_SEARCH = 0x0800;
		public final static short NEAREST_ADDRESS = 0x1000;
		public final static short NEAREST_UNRANGED = 0x4000;
		public final static short NEAREST_INTERSECTION = 0x2000;
		public final static short APN_SEARCH = 0x0080;
		public final static short STREET_ZIP_SEARCH = 0x0010;
		public final static short STREET_CITY_SEARCH = 0x0020;
		public final static short STREET_SDX_SEARCH = 0x0040;
		public final static short STREET_STATE_SEARCH = 0x0080;
		public final static short STREET_EXTRA_SEARCH = 0x0100;
		public final static short STREET_FIRM_SEARCH = 0x0200;
		

		/**
		 * Validates a find option value.
		 *
		 * @param option
		 * @return true if option is a known find option
		 */
		public static boolean isValid(short option) {
			// Only the single option constants listed, plus Z_CODE, pass. A combined mask such as
			// 0x0401 matches no case and returns false, so this checks one option at a time, not a
			// whole find value.
			boolean result = true;
			switch (option) {
			case ADDR_CODE:
			case Z9_CODE:
			case Z7_CODE:
			case Z5_CODE:
			case Z_CODE:
			case ALWAYS_FIND_CANDIDATES:
			case WIDE_SEARCH:
			case FINANCE_SEARCH:
			case PREFER_POBOX:
			case PREFER_STREET:
			case BUILDING_SEARCH:
			case NEAREST_ADDRESS:
			case NEAREST_UNRANGED:
			case NEAREST_INTERSECTION:
			case APN_SEARCH:
			case GEO_CODE:
				break;
			default:
				result = false;
			}
			return result;
		}

		/**
		 * @param value
		 * @param option
		 * @return true if the provided option is enabled in value
		 */
		public static boolean hasOption(short value, short option) {
			// Rejecting invalid options first makes hasOption return false for any combined mask
			// passed as option, even when every one of its bits is set in value.
			if (!isValid(option))
				return false;
			if (debug) {
				System.out.println("hasOption: "+" value = " + value + ", option = " + option
						+ ", result = " + (((value & option) == 0) ? "N" : "Y"));
			}
			// Z_CODE needs all three ZIP bits. With value 0x0012 (Z9 and Z7 set), this returns
			// false, while hasOption(0x0012, Z7_CODE) returns true through the single-bit test
			// below.
			if (option == Z_CODE) {
				return (((value & Z5_CODE) != 0) && ((value & Z7_CODE) != 0) && ((value & Z9_CODE) != 0));
			} else {
				return ((value & option) != 0);
			}
		}

		/**
		 * Calculates the value of a find option with the given option
		 * turned on or off. The passed value is not changed; an
		 * equivalent short with the option turned on or off is returned.
		 *
		 * @param value
		 * @param option
		 * @param add
		 * @return the adjusted value
		 */

		public static short setOption(short value, short option, boolean add) {
			// Works on a local copy because the short parameter is passed by value, so the caller
			// must use the return value. The compound |= and &= operators narrow their int result
			// back to short without an explicit cast.
			short newValue = value;
			// The hasOption guard decides whether to act. Adding GEO_CODE to 0x0001 gives 0x0401.
			// Adding Z_CODE when only Z9_CODE is set sees the option as absent and ORs in all
			// three bits, giving 0x0032 plus any other bits already present.
			if (add && !hasOption(value, option)) {
				newValue |= option;
				if (debug) {
					System.out.println("added option: " + option);
				}
			} else if (!add && hasOption(value, option)) {
				newValue &= ~option;
				if (debug) {
					System.out.println("removed option: " + option);
				}
			}
			return newValue;
		}
		
		/**
		 * Builds a readable list of the options set in value, each name followed by two spaces.
		 * For example, 0x0403 gives "Value = 1027: ADDR_CODE  GEO_CODE  Z9_CODE  ".
		 */
		public static String dump(short value) {
			String s = "Value = "+ value+ ": ";
			if (hasOption(value, ADDR_CODE)) s+="ADDR_CODE  ";
			if (hasOption(value, GEO_CODE)) s+="GEO_CODE  ";
			// When all three ZIP bits are set, only Z_CODE is printed. Otherwise each ZIP bit
			// present is printed on its own, so 0x0032 shows Z_CODE while 0x0022 shows Z9_CODE
			// followed by Z5_CODE.
			if (hasOption(value, Z_CODE)) s+="Z_CODE  ";
			else {
				if (hasOption(value, Z9_CODE)) s+="Z9_CODE  ";
				if (hasOption(value, Z7_CODE)) s+="Z7_CODE  ";
				if (hasOption(value, Z5_CODE)) s+="Z5_CODE  ";
			}
			if (hasOption(value, ALWAYS_FIND_CANDIDATES)) s+="ALWAYS_FIND_CANDIDATES  ";
			if (hasOption(value, WIDE_SEARCH)) s+="WIDE_SEARCH  ";
			if (hasOption(value, FINANCE_SEARCH)) s+="FINANCE_SEARCH  ";
			if (hasOption(value, PREFER_POBOX)) s+="PREFER_POBOX  ";
			if (hasOption(value, PREFER_STREET)) s+="PREFER_STREET  ";
			if (hasOption(value, BUILDING_SEARCH)) s+="BUILDING_SEARCH  ";
			if (hasOption(value, NEAREST_ADDRESS)) s+="NEAREST_ADDRESS  ";
			if (hasOption(value, NEAREST_UNRANGED)) s+="NEAREST_UNRANGED  ";
			if (hasOption(value, NEAREST_INTERSECTION)) s+="NEAREST_INTERSECTION  ";
			if (hasOption(value, APN_SEARCH)) s+="APN_SEARCH  ";
			return s;
		}
	}
	
	/**
	 * Match result codes, numbered in groups 0 to 4, 10 to 15, 20 to 31 and 40 to 41. Nothing in
	 * this class checks them or turns them into names.
	 */
	public static class MatchCode {

		public final static short MATCH_OK = 0;
		public final static short MATCH_ERROR = 1;
		public final static short MATCH_NO_FILE = 2;
		public static final short MATCH_BAD_FILE = 3;
		public static final short MATCH_FILE_EXPIRED = 4;
		public static final short MATCH_NO_LOCALE = 10;
		public static final short MATCH_ZIP_NOT_FOUND = 11;
		public static final short MATCH_CITY_NOT_FOUND = 12;
		public static final short MATCH_CITY_NOT_RESOLVED = 13;
		public static final short MATCH_NO_LICENSE = 14;
		public static final short MATCH_RECORDS_DEPLETED = 15;
		public static final short MATCH_NO_STREET = 20;
		public static final short MATCH_NO_STREET2 = 21;
		public static final short MATCH_NO_RANGE = 22;
		public static final short MATCH_UNRESOLVED = 23;
		public static final short MATCH_NO_SEGMENT = 24;
		public static final short MATCH_TOO_MANY = 25;
		public static final short MATCH_NO_ADDR_FOUND = 26;
		public static final short MATCH_INVALID_DIRECTION = 27;
		public static final short MATCH_EWS_DENIED = 28;
		public static final short MATCH_STREET_CENTROID = 29;
		public static final short MATCH_MULTI_ST_CENTROID = 30;
		// the street seed is invalid for this match
		public static final short MATCH_INVALID_MATCH_TO_SEED = 31;
		public static final short MATCH_PBKEY_NOT_FOUND = 40;
		public static final short MATCH_PBKEY_NOT_LIC = 41;
	}
	
	/**
	 * Datum codes with two validity checks, one for the numeric code and one for its name. The
	 * codes equal DataSetStatus.DATUM_NAD27 and DATUM_NAD83, and they index that class's
	 * DATUM_NAMES.
	 */
	public static class Datum {

		public final static short DATUM_NAD27 = 0;
		public final static short DATUM_NAD83 = 1;

		/**
		 * Only 0 and 1 pass. DATUM_ERROR (-1) and any other value fall to default and return
		 * false.
		 */
		public static boolean isValid(short datum) {
			boolean result = true;
			switch (datum) {
			case DATUM_NAD27:
			case DATUM_NAD83:
				break;
			default:
				result = false;
			}
			return result;
		}

		/**
		 * Compares against the names in DataSetStatus.DATUM_NAMES using case-sensitive equals.
		 * "NAD83" passes, while "nad83" or " NAD83" fail. A null datum throws NullPointerException
		 * from the first equals call.
		 */
		public static boolean isValid(String datum) {
			boolean result = true;
			if (!datum.equals(DataSetStatus.DATUM_NAMES[DATUM_NAD27])
					&& !datum.equals(DataSetStatus.DATUM_NAMES[DATUM_NAD83]))
				result = false;
			return result;
		}
	}// end of Datum class definition

	/**
	 * Selector codes for data set status queries, data type and datum codes with name lookups, and
	 * bit flags recording which data set files exist, together with a test for those flags.
	 */
	public static class DataSetStatus {

		/**
		 * The numbered query selectors run from 0 to 12, with 1 and 3 unassigned. Two more
		 * selectors sit at 10000 and above, well away from that range.
		 */
		public final static short STATUS_DATATYPE_NUM = 0;
		public final static short STATUS_DATUM_NUM = 2;
		public final static short STATUS_FILE_CHKSUM_NUM = 4;
		public final static short STATUS_RECORDS_REMAINING = 5;
		public final static short STATUS_DAYS_REMAINING = 6;
		public final static short STATUS_GEO_RECORD_TOTAL = 7;
		public final static short STATUS_GEO_PRECISION = 8;
		public final static short STATUS_DB_COPYRIGHT = 9;
		public final static short STATUS_DB_COUNTRY = 10;
		public final static short STATUS_DB_VERSION = 11;
		public final static short STATUS_DB_FILE_PATH = 12;
		// status is a bit mask of the file flags below
		public final static short GET_FILE_STATUS_FLAGS = 10000;
		public final static short USPS_PUBLISH_DATE = 10001;

		/**
		 * Both unlimited sentinels equal Integer.MAX_VALUE, 2147483647, widened to long.
		 */
		public final static long RECORDS_UNLIMITED = Integer.MAX_VALUE;
		public final static long DAYS_UNLIMITED = Integer.MAX_VALUE;

		public final static short DATATYPE_ERROR = -1;
		/**
		 * Several names are aliases for a single code: GDT and TOMTOM are both 2, and NAVTEQ and
		 * HERE are both 6. A code cannot tell such aliases apart, and getDataTypeName returns one
		 * name for each code.
		 */
		public final static short DATATYPE_USPS = 0;
		public final static short DATATYPE_TIGER = 1;
		public final static short DATATYPE_GDT = 2;
		public final static short DATATYPE_TOMTOM = 2;
		public final static short DATATYPE_POINT_DATA = 3;
		public final static short DATATYPE_SANBORN_POINT = 3;
		public final static short DATATYPE_TELE_ATLAS = 4;
		public final static short DATATYPE_GEOSYS = 5;
		public final static short DATATYPE_NAVTEQ = 6;
		public final static short DATATYPE_HERE = 6;
		public final static short DATATYPE_TANA_POINT = 7;
		public final static short DATATYPE_TOMTOM_POINT = 7;
		public final static short DATATYPE_GDR_POINT = 8;
		public final static short DATATYPE_EVVIREX_POINT = 8;
		public final static short DATATYPE_AUXILIARY = 9;
		public final static short DATATYPE_USER_DICTIONARY = 10;
		public final static short DATATYPE_NAVTEQ_POINT = 11;
		public final static short DATATYPE_HERE_POINT = 11;
		public final static short DATATYPE_MASTER_LOCATION = 12;

		/**
		 * Used as the inclusive upper bound in getDataTypeName. It equals the highest code,
		 * DATATYPE_MASTER_LOCATION (12), and the last index of DATATYPE_NAMES.
		 */
		private static final short N_DATATYPES = 12;

		/**
		 * Returns the name stored at the code's position in DATATYPE_NAMES. For example, 11 gives
		 * "HERE POINT DATA", 2 gives "TOMTOM" and 9 gives "AUXILIARY".
		 */
		static final public String getDataTypeName(short dataTypeCode)
				throws IllegalArgumentException {
			// Codes outside 0 to 12, including DATATYPE_ERROR (-1), throw IllegalArgumentException
			// before the array is indexed, so no ArrayIndexOutOfBoundsException can escape.
			if (dataTypeCode < 0 || dataTypeCode > N_DATATYPES)
				throw new IllegalArgumentException("Invalid data type code: "
						+ dataTypeCode);

			return DATATYPE_NAMES[dataTypeCode];
		}

		/**
		 * The order is the lookup: the entry at index n is the name for code n. Inserting or
		 * reordering entries shifts every later name. The array holds 13 entries, for codes 0 to
		 * 12.
		 */
		final static String[] DATATYPE_NAMES = new String[] { "USPS", "TIGER",
				"TOMTOM", "", "", "", "HERE", "TOMTOM POINT DATA",
				"EVVIREX POINT DATA", "AUXILIARY", "USER DICTIONARY",
				"HERE POINT DATA", "MASTER LOCATION" };

		public final static short DATUM_ERROR = -1;
		public final static short DATUM_NAD27 = 0;
		public final static short DATUM_NAD83 = 1;

		/**
		 * Valid codes are 0 and 1 only, giving "NAD27" and "NAD83". DATUM_ERROR (-1) and anything
		 * above DATUM_NAD83 throw IllegalArgumentException.
		 */
		static final public String getDatumName(short datumCode)
				throws IllegalArgumentException {
			if (datumCode < 0 || datumCode > DATUM_NAD83)
				throw new IllegalArgumentException("Invalid datum code: "
						+ datumCode);

			return DATUM_NAMES[datumCode];
		}

		/**
		 * Indexed by datum code, and also read by Datum.isValid(String). These spellings therefore
		 * decide which datum names that check accepts.
		 */
		final static String[] DATUM_NAMES = new String[] { "NAD27", "NAD83" };

		// Data set file status flags
		public final static short FILE_EXISTS = 1;
		/**
		 * Each flag is a distinct power of two from 1 to 16384. All of them fit in a positive
		 * short and can be combined by OR into one status mask.
		 */
		public final static short SUPP_EXISTS = 2;
		public final static short STATEWIDE_EXISTS = 4;
		public final static short GSL_EXISTS = 8;
		public final static short AUXILIARY_EXISTS = 16;
		public final static short ZIPMOVE_EXISTS = 32;
		public final static short ZIP9_IDX_EXISTS = 64;
		public final static short EWS_MATCH_EXISTS = 128;
		public final static short APN_EXISTS = 256;
		public final static short ELV_EXISTS = 512;
		public final static short UD_EXISTS = 1024;
		public final static short REV_ALIAS_EXISTS = 2048;
		public final static short EVVIREX_ALIAS_EXISTS = 4096;
		public final static short REV_PBKEY_EXISTS = 8192;
		public final static short EXP_CENTROIDS_EXISTS = 16384;
		
		/**
		 * Narrows the status to short, keeping its low 16 bits, then ANDs it with the flag. Every
		 * flag is positive, so the result is never negative, and > 0 means the bit is set. For
		 * example, a status of 5 reports FILE_EXISTS and STATEWIDE_EXISTS but not SUPP_EXISTS. In
		 * 65537, the bit above the low 16 is dropped, leaving 1.
		 */
		public static final boolean hasStatusFlag(long statusReturn, short flag) {
			return ((short)statusReturn & flag) > 0;
		}
	}// end of class dataSetStatus

	/**
	 * Positions 0 to 16 of the fields in a city record. These are indices, separate from field
	 * IDs, even where the numbers coincide: CITY_ZIP is 4, the same number as CHECK_DIGIT.
	 */
	public static class CityField {

		// Field indices of a city record
		public final static short CITY_NAME = 0;
		public final static short CITY_PREFNAME = 1;
		public final static short CITY_MAILIND = 2;
		public final static short CITY_FACILITY = 3;
		public final static short CITY_ZIP = 4;
		public final static short CITY_STATE = 5;
		public final static short CITY_QCITY = 6;
		public final static short CITY_COUNT = 7;
		public final static short CITY_CITYID = 8;
		public final static short CITY_CTYSTKEY = 9;
		public final static short CITY_CLASS = 10;
		public final static short CITY_CITYDELV = 11;
		public final static short CITY_CARRTSORT = 12;
		public final static short CITY_UNIQUE = 13;
		public final static short CITY_RESERVED1 = 14;
		public final static short CITY_RESERVED2 = 15;
		public final static short CITY_IS_ABBREV = 16;
	}// end of class city

}
