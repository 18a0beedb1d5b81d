package com.evvirex.geostan.CASS;

import java.io.Serializable;

/**
 * Fields default to a single space, not null. toString wraps each value in single quotes so that
 * blank or padded values stay visible.
 */
public class FalsePositiveDetail implements Serializable
{	
	public String StreetPreDirectional = " "; // Street Predirectional Field
	public String StreetName = " "; // street name field
	public String StreetSuffixAbbreviation = " "; // Street Suffix field
	public String StreetPostDirectional = " "; // Street Postdirectional Field
	public String AddressPrimaryNumber = " "; // Address Primary Number Field
	public String AddressSecondaryAbbreviation = " "; // Address Secondary
	// Abbreviation Field
	public String AddressSecondaryNumber = " "; // Address Secondary Number Field
	public String MatchedZIPCode = " "; // Matched Zip Code
	public String MatchedPlus4 = " "; // Matched Plus 4
	public String FILLER = " "; // FILLER
	
	/**
	 * Ends with a newline after FILLER, so dumps of several details stay on separate lines.
	 */
	@Override
	public String toString()
	{
		StringBuffer   sb = new StringBuffer("FalsePositiveDetail:");
		sb.append("\n\tStreetPreDirectional = '" + StreetPreDirectional + "'");
		sb.append("\n\tStreetName = '" + StreetName + "'");
		sb.append("\n\tStreetSuffixAbbreviation = '" + StreetSuffixAbbreviation + "'");
		sb.append("\n\tStreetPostDirectional = '" + StreetPostDirectional + "'");
		sb.append("\n\tAddressPrimaryNumber = '" + AddressPrimaryNumber + "'");
		sb.append("\n\tAddressSecondaryAbbreviation = '" + AddressSecondaryAbbreviation + "'");
		sb.append("\n\tAddressSecondaryNumber = '" + AddressSecondaryNumber + "'");
		sb.append("\n\tMatchedZIPCode = '" + MatchedZIPCode + "'");
		sb.append("\n\tMatchedPlus4 = '" + MatchedPlus4 + "'");
		sb.append("\n\tFILLER = '" + FILLER + "'\n");
		return sb.toString();
	}
	
}
