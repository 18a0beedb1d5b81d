package com.evvirex.geostan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 * The GeogaphicIterator class allow the caller to get all of the geographic 
 * matches for the input city, county state.  For example with Pittsburgh, PA
 * you might get the match for: Pittsburgh and Forest county and PA, plus 
 * Pittsburgh and Butler county and PA, etc.
 */
public class GeographicIterator implements Iterator {

    /**
     * This constructor is only accessible from within this package
     * 
     * @param geostan This is the calling GeoStan object (required)
     * @param city This is the inCity portion of the query
     * @param county This is the inCounty portion of the query
     * @param state This is the inState portion of the querys
     */
    GeographicIterator(GeoStan geostan, String city, String county, String state) {

        m_Geostan    = geostan;
        m_GeoQuery   = makeGeographicQuery(city, county, state);
        m_bNeedNext  = true;
    }
    
    /**
     * This constructor is only accessible from within this package and
     * builds an extended geographic query
     * 
     * @param geostan This is the calling GeoStan object (required)
     * @param city This is the inCity portion of the query
     * @param county This is the inCounty portion of the query
     * @param state This is the inState portion of the query
     * @param geoVer This is the inGeoLibVer portion of the query
     */
    GeographicIterator(GeoStan geostan, String city, String county, String state, long geoVer) {

        m_Geostan    = geostan;
        m_GeoQuery   = makeGeographicQuery(city, county, state, geoVer);
        m_bNeedNext  = true;
    }

    protected GeographicQuery makeGeographicQuery(String city, String county, String state) {
        return new GeographicQuery(city, county, state);
    }
    
    protected GeographicQuery makeGeographicQuery(String city, String county, String state, long geostanVer) {
        return new GeographicQueryEx(city, county, state, geostanVer);
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    public void remove() {        
        throw new UnsupportedOperationException("Geographic elements cannot be removed.");
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        
        // The fetched match is cached, so repeated hasNext calls do not advance the native search.
        if (m_bNeedNext) {
            getNext();
            m_bNeedNext = false;
        }
        
        // Only a status of 0 means another match is available
        return m_NextGeographicStatus == 0;
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    public Object next() {
        
        // If hasNext already fetched a match, that one is used; otherwise the next match is
        // fetched here.
        if (m_bNeedNext) {
            getNext();
        } else {
            m_bNeedNext = true;
        }
        
        // A status of 1 marks an invalid match
        if (m_NextGeographicStatus == 1) {
            // Only status 1 throws. next returns the query for any other status, including an
            // exhausted search.
            throw new NoSuchElementException("Invalid geographic match");
        }
        
        // The same query object is returned every time and overwritten by each fetch. Copy its out
        // fields before calling next again.
        return m_GeoQuery;
    }

    private void getNext() {
        
        if (m_Geostan == null) {
            throw new NoSuchElementException("Invalid GeoStan object");
        }

        try {
            // The first fetch must go through findFirstGeographic; all later fetches use
            // findNextGeographic.
            if (!m_bGotFirst) {
                m_NextGeographicStatus = m_Geostan.findFirstGeographic(m_GeoQuery);
                m_bGotFirst = true;
            } else {
                m_NextGeographicStatus = m_Geostan.findNextGeographic(m_GeoQuery);    
            }
            
        } catch (GeoStanException ex) {
            // Iterator methods cannot throw checked exceptions, so the GeoStanException is
            // wrapped.
            throw new NoSuchElementException(ex.getMessage());
        }   
    }
        
    //
    // Private data
    //
    private GeoStan m_Geostan       = null;
    private boolean m_bNeedNext     = false;
    private GeographicQuery m_GeoQuery = null;
    private boolean m_bGotFirst     = false;
    /**
     * Starts at 0, so hasNext reports true only after a real fetch has set it.
     */
    private short   m_NextGeographicStatus = 0;
}
