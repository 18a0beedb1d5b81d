package com.evvirex.geostan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <b>Supports a Java-style iterator around all segments in a street or on a map.</b>
 * <p>
 * A street-based iterator returns the segments of a street. A map-based iterator
 * returns the segments within a Minimum Bounding Rectangle.
 * </p>
 * Example:
 * <pre>
 *	try
 *	{
 *		// st is a Street
 *		SegmentIterator siter = st.createSegmentIterator();
 *		while(siter.hasNext())
 *		{		
 *			Segment s = (Segment) siter.next();
 *			...
 *		}
 *	}
 *	catch(GeoStanException ex)
 *	{
 *		System.out.println(ex);
 *	}
 * </pre>
 *
 * @see java.util.Iterator
 * @see GeoStan
 */
public class SegmentIterator implements Iterator
{
	// Constructor
	
	/**
	 * Street-based iterator. The constructor is only called from within this
	 * package and stores the geostan object this instance is associated with.
	 */
	SegmentIterator(GeoStan geostan, Street street)
	{
		// Street-based mode. mbr stays null, and getNext uses that to choose the street search.
		this.geostan = geostan;
		this.street = street;
		needNext = true;
	}
	
	/**
	 * Map-based iterator. The constructor is only called from within this
	 * package and stores the geostan object this instance is associated with.
	 */
	SegmentIterator(GeoStan geostan, MinBoundingRect mbr)
	{
		// Map-based mode. getNext chooses the bounding-rectangle search only when mbr is non-null.
		this.geostan = geostan;
		this.mbr = mbr;
		needNext = true;
	}
	
	/** Constructor for null iterator -- returns no segments */
	SegmentIterator(GeoStan geostan)
	{
		this.geostan = geostan;
		// This street keeps status 1, so its isValid is false. mbr stays null, so getNext runs the
		// street search on it.
		street = new Street(geostan);	// this is an "invalid" street object
		needNext = true;
	}
	
	// Methods
	
	/**
	 * Get the minimum bounding rectangle for this map segment iterator.
     *
	 * @return MinBoundingRect from this map iterator, or null for a street-based iterator
	 */ 
	public MinBoundingRect getMinBoundingRect()
	{
		// Null for a street-based iterator, because only the map constructor sets mbr.
		return mbr;
	}
    
	/**
	 * This method always throws an <code>UnsupportedOperationException</code> since
     * removing Segments is not supported.
	 */
	public void remove() {
		throw new java.lang.UnsupportedOperationException
			("Segment elements cannot be removed.");
	}
	
	/**
	 * Returns <code>true</code> if the iterator has more elements.
	 * 
	 * @return <code>boolean</code> specifying whether there are
	 *         more elements
	 */
	public boolean hasNext()
	{
		if(needNext == true)
		{
			// Fetches at most once per element, so repeated hasNext calls do not skip segments.
			getNext();	
			needNext = false;
		}
		
		return ((nextSegment != null) && (nextSegment.isValid()) ) ?
			true :
			false;
	}
    
	/**
	 * Returns next element from the iteration.
	 * 
	 * @return <code>Object</code> specifying the next element in iteration
	 */
	public Object next()
	{		
		// After hasNext, the fetched segment is returned and needNext is set again. Without
		// hasNext, the fetch happens here and needNext stays true.
		if(needNext == true)
		{
			getNext();
		}
		else
		{
			needNext = true;
		}
		
		if( (nextSegment == null) || (nextSegment.isValid() == false) )
			throw new java.util.NoSuchElementException("Invalid Segment object");
		else
			return nextSegment;
	}
	
	/**
	 * Calls GeoStan method to get next segment and if not yet started
	 * then starts first segment list.
	 */
	private void getNext()
	{
		// Check the GeoStan object
		if(geostan == null)
			throw new java.util.NoSuchElementException("Invalid GeoStan object");
            
		try
		{
			// The mode is fixed at construction by whether mbr is null. Later fetches continue
			// from the last segment in the same mode.
			if (gotFirst == false)
			{
				if (mbr == null)
				{
					// Street-based segment iterator.
					nextSegment = geostan.findFirstSegment(street);					
				}
				else
				{
					// Map-based segment iterator.
					nextSegment = geostan.findFirstSegmentByMbr(mbr);
				}
				gotFirst = true;
			}
			else
			{
				if (mbr == null)
				{
					// Street-based segment iterator.
					nextSegment = geostan.findNextSegment(nextSegment);
				}
				else
				{
					// Map-based segment iterator.
					nextSegment = geostan.findNextSegmentByMbr(nextSegment);
				}
			}
		}
		catch(GeoStanException ex)
		{
			// Iterator methods cannot throw checked exceptions, so only the message is carried
			// over.
			throw new java.util.NoSuchElementException(ex.getMessage());
		}
	}

	// Data 
	private GeoStan geostan = null;
	private Street street = null;
	private MinBoundingRect mbr = null;
	// needNext is true if getNext needs 
	// to be called.
	private boolean needNext = false;
	private Segment nextSegment = null;
	private boolean gotFirst  = false;		
}
