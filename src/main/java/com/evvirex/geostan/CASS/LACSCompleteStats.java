package com.evvirex.geostan.CASS;

/**
 * Plain int counters that start at zero and are set by the caller.
 */
public class LACSCompleteStats
{
	public int nTotalProcessed; // total records processed
	public int nTotalAMatches; // total LACS records found (LACS LINK)
	public int nTotal00Matches; // total possible LACS records found (LACS LINK)
	public int nTotal14Matches; // total LACS address found (LACS LINK - Newly built)
	public int nTotal92Matches; // total new address found (LACS LINK)
	public int nTotal09Matches;
		
	/**
	 * Prints the counters in declaration order and ends with a newline.
	 */
	@Override
	public String toString()
	{
		StringBuffer   sb = new StringBuffer("LACSCompleteStats:");
		sb.append("\n\tnTotalProcessed = " + nTotalProcessed);
		sb.append("\n\tnTotalAMatches = " + nTotalAMatches);
		sb.append("\n\tnTotal00Matches = " + nTotal00Matches);
		sb.append("\n\tnTotal14Matches = " + nTotal14Matches);
		sb.append("\n\tnTotal92Matches = " + nTotal92Matches + "\n");
		return sb.toString();
	}
}
