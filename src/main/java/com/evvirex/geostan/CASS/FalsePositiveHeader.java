package com.evvirex.geostan.CASS;

import java.io.Serializable;

/**
 * The count fields start at zero and the mailer fields start at a single space, so an unfilled
 * header prints blanks rather than null.
 */
public class FalsePositiveHeader implements Serializable
{
	public int nTotalRecordsProcessed; // Total Number of Address Records Processed
	public int nTotalRecordsMatched; // Total number of matched addresses Processed
	public int nTotalRecordsZIP4Matched; // Total number of Zip+4 matches
	public int nNumberZipCodeOnFile; // Total number of ZIP Code in the job
	public int nNumberFalsePositives; // Total number of false positive files
	public String MailersCompanyName = " "; // Mailing Company Name
	public String MailersAddressLine = " "; // Mailer's address line
	public String MailersCityName = " "; // Mailer and City name
	public String MailersStateName = " "; // Mailer and State name
	public String Mailers9DigitZip = " "; // Mailer's 9 Digit Zip Code
		
	/**
	 * Integers are printed bare and strings in single quotes, so empty or padded mailer fields can
	 * be seen. The dump ends with a newline.
	 */
	@Override
	public String toString()
	{
		StringBuffer   sb = new StringBuffer("FalsePositiveHeader:");
		sb.append("\n\tnTotalRecordsProcessed = " + nTotalRecordsProcessed);
		sb.append("\n\tnTotalRecordsMatched = " + nTotalRecordsMatched);
		sb.append("\n\tnTotalRecordsZIP4Matched = " + nTotalRecordsZIP4Matched);
		sb.append("\n\tnNumberZipCodeOnFile = " + nNumberZipCodeOnFile);
		sb.append("\n\tnNumberFalsePositives = " + nNumberFalsePositives);
		sb.append("\n\tMailersCompanyName = '" + MailersCompanyName + "'");
		sb.append("\n\tMailersAddressLine = '" + MailersAddressLine + "'");
		sb.append("\n\tMailersCityName = '" + MailersCityName + "'");
		sb.append("\n\tMailersStateName = '" + MailersStateName + "'");
		sb.append("\n\tMailers9DigitZip = '" + Mailers9DigitZip + "'\n");
		return sb.toString();
	}
	
}
