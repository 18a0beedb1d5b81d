/*
 * Loads the native address-matching libraries into the JVM at most once, recording success in a
 * static flag shared by all loader instances. The directory is made absolute, then the operating
 * system picks the files: on Windows four support DLLs load first, then a 32- or 64-bit main DLL;
 * other systems load one shared library.
 */
package com.evvirex.geostan;

import java.io.File;

class GeoStanLoader {

	public boolean isLoaded() {

		return m_bLoadedLibraries;
	}

	public void loadGeoStanLibrary(String GeoStanLibraryPath) throws GeoStanException {

		// if we already loaded once just return.
		if (m_bLoadedLibraries) {
			return;
		}

		String libPath = GeoStanLibraryPath;
		// A null path becomes empty, which getAbsolutePath turns into the current working
		// directory.
		if (libPath == null) {
			libPath = "";
		}
		libPath = libPath.trim();
		libPath = new File(libPath).getAbsolutePath();

		String osName = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		// System libraries to load are platform dependent
		try {
			if (osName.startsWith("Windows")) {
				String tempPath = libPath.toUpperCase();
				// Debug builds of the support DLLs are chosen when the upper-cased path contains
				// DEBUG anywhere after its first character.
				if (tempPath.indexOf("DEBUG") > 0) {
					System.load(libPath + "/FileMapd.dll");
					System.load(libPath + "/STELINKd.dll");
					System.load(libPath + "/DPVd.dll");
					System.load(libPath + "/LACSd.dll");
				} else {
					System.load(libPath + "/FileMap.dll");
					System.load(libPath + "/STELINK.dll");
					System.load(libPath + "/DPV.dll");
					System.load(libPath + "/LACS.dll");
				}
				if (osArch.indexOf("x86") >= 0) {
					System.load(libPath + "/geostn32MT.dll");
				} else {
					System.load(libPath + "/geostn64MT.dll");
				}
			} else if (osName.startsWith("HP")) {
				System.load(libPath + "/libgeostanMT.sl");
			} else {
				System.load(libPath + "/libgeostanMT.so");
			}
		} catch (UnsatisfiedLinkError ex) {
			// The flag stays false here, so a later call tries every load again.
			throw new GeoStanException(ex.getMessage());
		}

		m_bLoadedLibraries = true;
	}

	private static boolean m_bLoadedLibraries = false;
}
