package com.evvirex.geostan.CASS;

/**
 * options takes one of the two constants below. Status is filled in by the init call, not read as
 * input.
 */
public class LACSLinkInit
{
	public final static int LACSLINK_FILE_SECURITY  = 1;
	public final static int LACSLINK_FILE_ALL  = 2;
			
	public int structVersion; // mandatory
	public int options; // LACSLINK_FILE_SECURITY or LACSLINK_FILE_ALL
	public int Status; // returned
	public String pDirectory; // directory for LACSLINK files
	public String securityKey;
	
}
