package com.evvirex.geostan.CASS;

public class DPVInit {

	/**
	 * These are the accepted values for dataAccess. Nothing in this class rejects other numbers.
	 */
	public final static int FULL_FILEIO = 1;
	public final static int FULL_MEMORY = 2;
	public final static int SPLIT_FILEIO = 3;
	public final static int FLAT_FILEIO = 4;

	/**
	 * These are the accepted values for options.
	 */
	public final static int DPV_FILE_SECURITY  = 1;
	public final static int DPV_FILE_ALL  = 2;
	
	public int structVersion; // mandatory
	public int options; // DPV_FILE_SECURITY or DPV_FILE_ALL
	public int dataAccess; // FULL_FILEIO, FULL_MEMORY, SPLIT_FILEIO or FLAT_FILEIO
	public int memoryBufferSize; // in bytes
	/**
	 * Status is written back by the init call, not read as input.
	 */
	public int Status; // returned
	public String pDirectory; // directory for DPV files
	public String securityKey;
}
