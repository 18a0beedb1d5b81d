package com.evvirex.geostan;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <b>Supports a Java-style iterator around all streets in a GeoStan project.</b>
 *
 * Example:
 * <pre>
 *	try
 *	{
 * 		// sIter is a StreetIterator
 *		while(sIter.hasNext())
 *		{
 *			Street str = (Street) sIter.next();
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
* */
public class StreetIterator implements Iterator
{
    // Constructor

    /**
     * The constructor is only called from within this package. It stores
     * the geostan object this instance is associated with and the search
     * parameters; a null number is stored as an empty string.
     */
    StreetIterator (GeoStan geostan, short option, String locale, String name, String number)
    {
        this.geostan = geostan;
        this.option = option;
        this.locale = locale;
        this.name = name;
        // A null number is stored as an empty string, so getNumber and findFirstStreet never see
        // null. Locale and name are stored as given.
        this.number = number == null ? "" : number;
        needNext = true;
    }

    public short getOption() {return option;}

    public String getLocale() {return locale;}

    public String getName() {return name;}

    public String getNumber() {return number;}

    /**
     * This method always throws an <code>UnsupportedOperationException</code> since
     * removing Streets is not supported.
     */
    public void remove()
    {
        throw new java.lang.UnsupportedOperationException
            ("Street elements cannot be removed.");
    }

    /**
     * Returns <code>true</code> if the iterator has more elements.
     *
     * @return <code>boolean</code> specifying whether there are
     *         more elements
     */
    public boolean hasNext()
    {
        if (needNext == true)
        {
            // Fetches at most once per element, so repeated hasNext calls do not skip streets.
            getNext();
            needNext = false;
        }

        // A null or invalid street from GeoStan ends the iteration.
        return ((nextStreet != null) && (nextStreet.isValid())) ? true : false;
    }

    /**
     * Returns next element from the iteration.
     *
     * @return <code>Object</code> specifying the next element in iteration
     * @throws java.util.NoSuchElementException if the elements are exhausted
     */
    public Object next()
    {
        // After hasNext, the fetched street is returned and needNext is set again. Without
        // hasNext, the fetch happens here and needNext stays true.
        if (needNext == true)
            getNext();
        else
            needNext = true;

        if ((nextStreet == null) || (nextStreet.isValid() == false))
            throw new NoSuchElementException("Invalid Street object");
        else
            return nextStreet;
    }

    /**
     * Calls GeoStan method to get next street and if not yet started
     * then starts first street list.
     */
    private void getNext()
    {
        // Check the GeoStan Object
        if (geostan == null)
            throw new NoSuchElementException("Invalid GeoStan object");

        try
        {
            if (gotFirst == false)
            {
                // The search parameters are used only for this first fetch. Later fetches continue
                // from the previous street.
                nextStreet = geostan.findFirstStreet (option, locale, name, number);
                gotFirst = true;
            }
            else
                nextStreet = geostan.findNextStreet (nextStreet);
        }
        catch (GeoStanException ex)
        {
            // Iterator methods cannot throw checked exceptions, so only the message is carried
            // over.
            throw new NoSuchElementException (ex.getMessage());
        }
    }

    // Data
    private GeoStan geostan = null;
    private short option = 0;
    private String locale = null;
    private String name = null;
    private String number = null;
    // needNext is true if getNext needs
    // to be called.
    private boolean needNext = false;
    private boolean gotFirst = false;
    private Street nextStreet = null;
}
