package com.evvirex.geostan.CASS;

/**
 * Plain int counters that start at zero and are filled by the caller. Nothing here guards against
 * overflow: a count past Integer.MAX_VALUE wraps negative.
 */
public class DPVCompleteStats
{
	public int nDPVInError;	// Total number of addresses processed with DPV errors
	public int nDPVTypeYValid;	// Total number of addresses found with DPV Type = Y
	/**
	 * One counter covers two DPV type codes, S and R. Split it before reporting S and R apart.
	 */
	public int nDPVTypeSValid;	// Total number of addresses found with DPV Type = S or R (Street. Apt. Matching)
	public int nDPVTypeDValid;	// Total number of addresses found with DPV Type = D (Non DPBC match)
	public int nCMRAValid;	// Total number of addresses found valid Commercial Mail Receiving Agencies
	public int nCMRAInError;	// Total number of commercial mail receiving agencies found incorrect
	/**
	 * Each footnote counter is named by its two-letter code. The codes U1, F1, G1 and R7 are
	 * declared further down, away from this group.
	 */
	public int nFootnoteAA;	// Total number of DPV Footnote of code AA found
	public int nFootnoteA1;	// Total number of DPV Footnote of code A1 found
	public int nFootnoteM1;	// Total number of DPV Footnote of code M1 found
	public int nFootnoteM3;	// Total number of DPV Footnote of code M3 found
	public int nFootnoteP1;	// Total number of DPV Footnote of code P1 found
	public int nFootnoteP3;	// Total number of DPV Footnote of code P3 found
	public int nFootnoteBB;	// Total number of DPV Footnote of code BB found
	public int nFootnoteRR;	// Total number of DPV Footnote of code RR found
	public int nFootnoteCC;	// Total number of DPV Footnote of code CC found
	public int nFootnoteN1;	// Total number of DPV Footnote of code N1 found
	public int nFootnoteR1;	// Total number of DPV Footnote of code R1 found
	/**
	 * Street, high-rise, RR/HC and firm addresses each have a Valid, CMRAPresented and CMRAValid
	 * counter. PO Box and General Delivery have only a Valid counter.
	 */
	public int nStreetValid;	// Total number of valid street addresses processed
	public int nStCMRAPresented;	// Total number of Street Commercial Mail Receiving Agencies presented to find
	public int nStCMRAValid;	// Total number of Street Commercial Mail Receiving Agencies found valid
	public int nHRValid;	// Total number of valid high-rise addresses processed
	public int nHRCMRAPresented;	// Total number of High-rise CMRAs presented to find
	public int nHRCMRAValid;	// Total number of High-rise CMRAs found valid
	public int nPOBoxValid;	// Total number of valid PO Box addresses processed
	public int nRRHCValid;	// Total number of valid RR/HC addresses processed
	public int nRRHCCMRAPresented;	// Total number of RR/HC CMRAs presented to find
	public int nRRHCCMRAValid;	// Total number of RR/HC CMRAs found valid
	public int nFirmValid;	// Total number of valid Firm addresses processed
	public int nFirmCMRAPresented;	// Total number of Valid Firm CMRAs presented to find
	public int nFirmCMRAValid;	// Total number of valid Firm CMRAs found
	public int nGenDelValid;	// Total number of valid General Delivery addresses processed
	/**
	 * Prime failures are counted for street, high-rise, PO Box, RR/HC and firm addresses.
	 * Secondary failures are counted only for street, high-rise and firm.
	 */
	public int nStreetPrimeFail;	// Total number of street addresses that failed to find the prime street
	public int nHRPrimeFail;	// Total number of high-rise addresses that failed to find the prime high-rise
	public int nPOBoxFail;	// Total number of PO Box addresses that failed to find the prime PO Box
	public int nRRHCPrimeFail;	// Total number of RR/HC addresses that failed to find the prime RR/HC
	public int nFirmPrimeFail;	// Total number of Firm addresses that failed to find the prime Firm
	public int nStreetSecondaryFail;	// Total number of street addresses that failed to find the proper secondary
	public int nHRSecondaryFail;	// Total number of high-rise addresses that failed to find the proper secondary
	public int nFirmSecondaryFail;	// Total number of Firm addresses that failed to find the proper secondary
	public int nDPVNoStatFound;	// Total number of Non-USPS addresses from Bar-Code Reader processed
	public int nFootnoteU1;	// Total number of DPV Footnote of code U1 found
	public int nFootnoteF1;	// Total number of DPV Footnote of code F1 found
	public int nFootnoteG1;	// Total number of DPV Footnote of code G1 found
	public int nDpvSeedHits;	// Total number of address that were seeds to DPV
	public int nDPVZipsOnFile;	// Total number of DPV ZIP Codes on list
	public int nTotalDPVProcessed;	// Total number of records processed
	public int nTotalDPVwithZip4;	// Total number of records processed that have ZIP+4. (Implies record was a USPS address)
	public int nTotalZip4Suppressed;	// Total number of ZIP+4 found for addresses but not reported
	public int nDPVVacantFound;	// Total number of addresses processed that were vacant
	public int nFootnoteR7;	// Total number of DPV Footnote of code R7 found
	
	/**
	 * Prints the counters in declaration order, ending with a newline after nFootnoteR7. A new
	 * field must be added both to the declarations and here, or the dump will silently leave it
	 * out.
	 */
	@Override
	public String toString()
	{
		StringBuffer   sb = new StringBuffer("DPVCompleteStats:");
		
		sb.append("\n\tnDPVInError = " + nDPVInError);
		sb.append("\n\tnDPVTypeYValid = " + nDPVTypeYValid);
		sb.append("\n\tnDPVTypeSValid = " + nDPVTypeSValid);
		sb.append("\n\tnDPVTypeDValid = " + nDPVTypeDValid);
		sb.append("\n\tnCMRAValid = " + nCMRAValid);
		sb.append("\n\tnCMRAInError = " + nCMRAInError);
		sb.append("\n\tnFootnoteAA = " + nFootnoteAA);
		sb.append("\n\tnFootnoteA1 = " + nFootnoteA1);
		sb.append("\n\tnFootnoteM1 = " + nFootnoteM1);
		sb.append("\n\tnFootnoteM3 = " + nFootnoteM3);
		sb.append("\n\tnFootnoteP1 = " + nFootnoteP1);
		sb.append("\n\tnFootnoteP3 = " + nFootnoteP3);
		sb.append("\n\tnFootnoteBB = " + nFootnoteBB);
		sb.append("\n\tnFootnoteRR = " + nFootnoteRR);
		sb.append("\n\tnFootnoteCC = " + nFootnoteCC);
		sb.append("\n\tnFootnoteN1 = " + nFootnoteN1);
		sb.append("\n\tnFootnoteR1 = " + nFootnoteR1);
		sb.append("\n\tnStreetValid = " + nStreetValid);
		sb.append("\n\tnStCMRAPresented = " + nStCMRAPresented);
		sb.append("\n\tnStCMRAValid = " + nStCMRAValid);
		sb.append("\n\tnHRValid = " + nHRValid);
		sb.append("\n\tnHRCMRAPresented = " + nHRCMRAPresented);
		sb.append("\n\tnHRCMRAValid = " + nHRCMRAValid);
		sb.append("\n\tnPOBoxValid = " + nPOBoxValid);
		sb.append("\n\tnRRHCValid = " + nRRHCValid);
		sb.append("\n\tnRRHCCMRAPresented = " + nRRHCCMRAPresented);
		sb.append("\n\tnRRHCCMRAValid = " + nRRHCCMRAValid);
		sb.append("\n\tnFirmValid = " + nFirmValid);
		sb.append("\n\tnFirmCMRAPresented = " + nFirmCMRAPresented);
		sb.append("\n\tnFirmCMRAValid = " + nFirmCMRAValid);
		sb.append("\n\tnGenDelValid = " + nGenDelValid);
		sb.append("\n\tnStreetPrimeFail = " + nStreetPrimeFail);
		sb.append("\n\tnHRPrimeFail = " + nHRPrimeFail);
		sb.append("\n\tnPOBoxFail = " + nPOBoxFail);
		sb.append("\n\tnRRHCPrimeFail = " + nRRHCPrimeFail);
		sb.append("\n\tnFirmPrimeFail = " + nFirmPrimeFail);
		sb.append("\n\tnStreetSecondaryFail = " + nStreetSecondaryFail);
		sb.append("\n\tnHRSecondaryFail = " + nHRSecondaryFail);
		sb.append("\n\tnFirmSecondaryFail = " + nFirmSecondaryFail);
		sb.append("\n\tnDPVNoStatFound = " + nDPVNoStatFound);
		sb.append("\n\tnFootnoteU1 = " + nFootnoteU1);
		sb.append("\n\tnFootnoteF1 = " + nFootnoteF1);
		sb.append("\n\tnFootnoteG1 = " + nFootnoteG1);
		sb.append("\n\tnDpvSeedHits = " + nDpvSeedHits);
		sb.append("\n\tnDPVZipsOnFile = " + nDPVZipsOnFile);
		sb.append("\n\tnTotalDPVProcessed = " + nTotalDPVProcessed);
		sb.append("\n\tnTotalDPVwithZip4 = " + nTotalDPVwithZip4);
		sb.append("\n\tnTotalZip4Suppressed = " + nTotalZip4Suppressed);
		sb.append("\n\tnDPVVacantFound = " + nDPVVacantFound);
		sb.append("\n\tnFootnoteR7 = " + nFootnoteR7 + "\n");
				
		return sb.toString();
	}

}
