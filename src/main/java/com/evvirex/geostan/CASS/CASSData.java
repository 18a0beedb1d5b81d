package com.evvirex.geostan.CASS;

/**
 * Plain holder for CASS list totals and certification text. Every field is public and set
 * directly, with no check on range, length or format.
 */
public class CASSData
{
	/**
	 * The String fields below start as a single space rather than null. toString therefore prints
	 * a blank instead of "null" unless a caller assigns null.
	 */
	public int structVersion; // mandatory
	public int nRecs; // number of records
	public int nZIP4; // total number of ZIP addresses
	public int nZIP; // total number of ZIP codes
	public int nCarrt; // total number of carrier routes
	public int nDpbc; // total number of DPBC
	public String listName = " "; // List certification name (Zip+4 -
									// Z088-L000)
	public String version = " "; // version of the list (e.g. 1.00)
	public String certificationDate = " "; // date of certification
	public String pSearchPath = " "; // pointer to the first search path
	public String templateName = " "; // Template that created the list
	public int nZ4Changed; // Z4 Changed database totals
	public int nLOT; // LOT Total
	public String z4ChangeVersion = " "; // Z4 Change file version number
	public String LOTVersion = " "; // LOT file version number
	public int nHighRiseDefault; // number of high-rise default records
	public int nHighRiseExact; // exact high-rise match
	public int nRuralRouteDefault; // default rural route records
	public int nRuralRouteExact; // exact rural route
	public int nLACS; // number of LACS records
	public String CASS_Z4CompanyName = " "; // Zip 4 Company Name
	public String LOT_DPCCompanyName = " "; // LOT - DPC Company Name
	public String CASS_Z4Config = " "; // dChange/CASS/Z4 Configuration
	public String LOT_DPCConfig = " "; // LOT/DPC Configuration (PEND)
	public String CASS_Z4SoftwareName = " "; // dChange/CASS/Z4 Software Name
	public String LOT_DPCSoftwareName = " "; // LOT/DPC Software Name
	public String listProcessorName = " "; // List Processor Name
	/**
	 * This date is four digits (YYMM), while LOTDatabaseDate and DPVDatabaseDate are six (YYMMDD).
	 * Compare them only after bringing them to the same width.
	 */
	public int zip4DatabaseDate; // YYMM
	public int LOTDatabaseDate; // Database Date YYMMDD
	public int EWS_Denial; // to show if list is for EWS denial
	public int nTotalDPV; // Total number of DPV Records
	public int DPVDatabaseDate; // Database Date YYMMDD
	public int nSuiteLink; // Total number of SuiteLink records on List
	public String cDPVFileFormat = " "; // DPV File Format
	
	/**
	 * Dumps one tab-indented "name = value" line per field, in declaration order. String values
	 * are not quoted, so a blank field shows as trailing space.
	 */
	@Override
	public String toString()
	{
		StringBuffer   sb = new StringBuffer("CASSData:");
		sb.append("\n\tstructVersion = " + structVersion);
		sb.append("\n\tnRecs = " + nRecs);
		sb.append("\n\tnZIP4 = " + nZIP4);
		sb.append("\n\tnZIP = " + nZIP);
		sb.append("\n\tnCarrt = " + nCarrt);
		sb.append("\n\tnDpbc = " + nDpbc);
		sb.append("\n\tlistName = " + listName);
		sb.append("\n\tversion = " + version);
		sb.append("\n\tcertificationDate = " + certificationDate);
		sb.append("\n\tpSearchPath = " + pSearchPath);
		sb.append("\n\ttemplateName = " + templateName);
		sb.append("\n\tnZ4Changed = " + nZ4Changed);
		sb.append("\n\tnLOT = " + nLOT);
		sb.append("\n\tz4ChangeVersion = " + z4ChangeVersion);
		sb.append("\n\tLOTVersion = " + LOTVersion);
		sb.append("\n\tnHighRiseDefault = " + nHighRiseDefault);
		sb.append("\n\tnHighRiseExact = " + nHighRiseExact);
		sb.append("\n\tnRuralRouteDefault = " + nRuralRouteDefault);
		sb.append("\n\tnRuralRouteExact = " + nRuralRouteExact);
		sb.append("\n\tnLACS = " + nLACS);
		sb.append("\n\tCASS_Z4CompanyName = " + CASS_Z4CompanyName);
		sb.append("\n\tLOT_DPCCompanyName = " + LOT_DPCCompanyName);
		sb.append("\n\tCASS_Z4Config = " + CASS_Z4Config);
		sb.append("\n\tLOT_DPCConfig = " + LOT_DPCConfig);
		sb.append("\n\tCASS_Z4SoftwareName = " + CASS_Z4SoftwareName);
		sb.append("\n\tLOT_DPCSoftwareName = " + LOT_DPCSoftwareName);
		sb.append("\n\tlistProcessorName = " + listProcessorName);
		sb.append("\n\tzip4DatabaseDate = " + zip4DatabaseDate);
		sb.append("\n\tLOTDatabaseDate = " + LOTDatabaseDate);
		sb.append("\n\tEWS_Denial = " + EWS_Denial);
		sb.append("\n\tnTotalDPV = " + nTotalDPV);
		sb.append("\n\tDPVDatabaseDate = " + DPVDatabaseDate);
		sb.append("\n\tnSuiteLink = " + nSuiteLink + "\n");
		sb.append("\n\tcDPVFileFormat = " + cDPVFileFormat);
		return sb.toString();
	}
	
}
