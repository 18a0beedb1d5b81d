/*
 * Defines the integer ids of the status properties that GeoStan returns, numbered 2000 through
 * 2039, and a GeoProps list that is typed as a status list. Both constructors set m_listType to
 * STATUS_TYPE. The empty constructor then calls clear. The copy constructor gets its contents from
 * the GeoProps copy constructor. Equality is limited to other StatusProps objects and otherwise
 * left to GeoProps.
 */
package com.evvirex.geostan;

/**
 * <b>This class contains constants for status property integers that are returned by GeoStan.</b>
 * @see GeoProps
 */
public class StatusProps extends GeoProps
{
    /**
     * The ids are consecutive from here with no gaps. A new id belongs after the current last one,
     * and STATUS_LAST_ENTRY must then point to it.
     */
    public static final int STATUS_FILE_GEO_DIR = 2000;
    public static final int STATUS_FILE_STATE_XLAT = 2001;
    public static final int STATUS_FILE_CITY_DIR = 2002;
    public static final int STATUS_FILE_ZCF_DIR = 2003;
    public static final int STATUS_FILE_PARSE_TABLES = 2004;
    public static final int STATUS_FILE_POSTTYPE_XLAT = 2005;
    public static final int STATUS_FILE_ZIP4CENT_DIR = 2006;
    public static final int STATUS_FILE_CBSA_DIR = 2007;
    public static final int STATUS_FILE_ALIAS = 2008;
    public static final int STATUS_FILE_LICENSE = 2009;
    public static final int STATUS_FILE_EXPIRED = 2010;
    public static final int STATUS_FILE_SPATIAL_QUERY = 2011;
    public static final int STATUS_FILE_ZIPMOVE = 2012;
    public static final int STATUS_FILE_LOT = 2013;
    public static final int STATUS_ERROR_INFO = 2014;
    public static final int STATUS_FILE_ZIP9_IDX = 2015;
    public static final int STATUS_FILE_EWS = 2016;
    public static final int STATUS_FILE_AUXILIARY = 2017;
    public static final int STATUS_FILE_APN = 2018;
    public static final int STATUS_FILE_ELEVATION = 2019;
    public static final int STATUS_FILE_MEM_LIM_EXCDD = 2020;
    public static final int STATUS_FILE_MEM_SYS_EXCDD = 2021;
    public static final int STATUS_DPV_FILE_SECURITY = 2022;
    public static final int STATUS_DPV_FILE_ALL = 2023;
    public static final int STATUS_DPV_FILE_FORMAT = 2024;
    public static final int STATUS_LACSLINK_FILE_SECUR = 2025;
    public static final int STATUS_LACSLINK_FILE_ALL = 2026;
    public static final int STATUS_STATUS_BITFIELD = 2027;
    public static final int STATUS_FILE_MEMORY_USED = 2028;
    public static final int STATUS_FILE_UD = 2029;
    public static final int STATUS_FILE_REVERSE_ALIAS = 2030;
    public static final int STATUS_SUITELINK_FILE_ALL = 2031;
    public static final int STATUS_FILE_EVVIREX_ALIAS = 2032;
    public static final int STATUS_FILE_REVERSE_PBKEY = 2033;
    public static final int STATUS_FILE_EXP_CENTROIDS = 2034;
    public static final int STATUS_FILE_ZIP_PBKEYS = 2035;
    public static final int STATUS_FILE_POI_IDX = 2036;
    public static final int STATUS_FILE_MLD_EXTENDED_ATTR = 2037;
    public static final int STATUS_RDI_FILE_ALL = 2038;
    public static final int STATUS_FILE_PREMIUM_POI_IDX = 2039;


    public static final int STATUS_LAST_ENTRY = STATUS_FILE_PREMIUM_POI_IDX;
    /**
     * Counts the ids inclusively: 2039 - 2000 + 1 = 40. The count is right only while the ids stay
     * consecutive.
     */
    public static final int NUM_STATUS_ELEMENTS = STATUS_LAST_ENTRY - STATUS_FILE_GEO_DIR + 1;

    /** Creates an empty status list. */
    public StatusProps()
    {
        m_listType = PropListType.STATUS_TYPE;
        clear();
    }

    /** Creates a copy of the given status list. */
    public StatusProps(StatusProps the_list)
    {
        // m_listType is assigned after the GeoProps copy constructor has run, so the copy is
        // always typed as a status list.
        super(the_list);
        m_listType = PropListType.STATUS_TYPE;
    }


    public boolean equals(Object other)
    {
        // Anything that is not a StatusProps, including null, is rejected before the GeoProps
        // comparison runs, so a plain GeoProps with the same entries never equals this list.
        if(!(other instanceof StatusProps)) return false;
        if(super.equals(other)) return true;
        else return false;
    }
}
