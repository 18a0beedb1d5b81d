package com.evvirex.geostan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <b>Supports a Java-style iterator around all ranges on a segment.</b>
 * <p>
 * Useful for applications that want to find all the ranges on a segment.
 * </p>
 *
 * Example:
 * <pre>
 *	try
 *	{
 *        // s is a Segment
 * 		RangeIterator r = s.createRangeIterator();
 *		while(r.hasNext())
 *		{		
 *			Range rng = (Range) r.next();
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
public class RangeIterator implements Iterator
{
	// Constructor
	
	/**
	 * The constructor is only called from within this package. It stores
	 * the geostan object this instance is associated with and the segment
	 * whose ranges are iterated.
	 */
	RangeIterator(GeoStan geostan, Segment segment)
	{
		this.geostan = geostan;
		this.segment = segment;
		// Set so that the first hasNext or next call fetches the first range.
		needNext = true;
	}
	
	// Methods
	
	/**
	 * This method always throws an <code>UnsupportedOperationException</code> since
     * removing Ranges is not supported.
	 */
	public void remove() {
		throw new java.lang.UnsupportedOperationException
			("Range elements cannot be removed.");
	}
	
	/**
	 * Returns <code>true</code> if the iterator has more elements.
	 * 
	 * @return <code>boolean</code> specifying whether there are
	 *         more elements
	 */
	public boolean hasNext()
	{
		// Fetches at most once per element, so repeated hasNext calls without next give the same
		// answer and do not skip ranges.
		if(needNext == true)
		{
			getNext();	
			needNext = false;
		}
		
		return (nextRange != null && nextRange.isValid()) ?
			true :
			false;
	}
    
	/**
	 * Returns next element from the iteration.
	 * 
	 * @return <code>Object</code> specifying the next element in iteration
     * @throws java.util.NoSuchElementException if the elements are exhausted
	 */
	public Object next()
	{		
		// After hasNext, the fetched range is returned and needNext is set again. Without hasNext,
		// the fetch happens here and needNext stays true, so the following call fetches again.
		if(needNext == true)
		{
			getNext();
		}
		else
		{
			needNext = true;
		}
		
		// A null or invalid range from GeoStan ends the iteration.
		if(nextRange == null || nextRange.isValid() == false)
			throw new java.util.NoSuchElementException("Invalid Range object");
		else
			return nextRange;
	}
	
	/**
	 * Calls GeoStan method to get next range and if not yet started
	 * then starts first Range list.
	 */
	private void getNext()
	{
		// Check the GeoStan object
		if(geostan == null)
			throw new java.util.NoSuchElementException("Invalid GeoStan object");
            
		try
		{
			// The first fetch starts from the segment. Every later fetch continues from the range
			// last fetched.
			if (gotFirst == false)
			{
				if (segment == null)
					throw new java.util.NoSuchElementException("Invalid Segment object");
				else
					nextRange = geostan.findFirstRange(segment);	
				gotFirst = true;
			}
			else
			{
				nextRange = geostan.findNextRange(nextRange);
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
	private Segment segment = null;
	private boolean needNext = false;
	private boolean gotFirst  = false;		
    private Range nextRange = null;
}
