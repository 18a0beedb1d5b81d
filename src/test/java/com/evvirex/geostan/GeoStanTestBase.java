/*
 * Shared JUnit set-up: every test gets a freshly opened GeoStan on the sample data in g, and it is
 * terminated afterwards. The static helpers build the init Properties, open instances on other
 * data paths, run one geocode from a cleared state, and make temporary directories.
 */
package com.evvirex.geostan;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;

/**
 * Shared set-up of the tests: a GeoStan over the sample data of the stand-in (stubs/geostan).
 */
abstract class GeoStanTestBase {
   static final String LIB_DIR = System.getProperty("geostan.lib.dir", "target");
   static final String DATA = "stubs/geostan/data";

   /** A GeoStan opened on the sample data for each test. */
   GeoStan g;

   @Before
   public void setUp() throws GeoStanException {
      g = open();
   }

   @After
   public void tearDown() {
      g.term();
   }

   /**
    * DataPath lists two logical names, and DataSet picks the Sample one, so getDataPaths reports
    * only dataPath. A null password leaves the property out, which init rejects.
    */
   static Properties props(String dataPath, String password) {
      Properties p = new Properties();
      p.setProperty("PATH", LIB_DIR);
      if (password != null)
         p.setProperty("Password", password);
      p.setProperty("DataPath", "[Other]elsewhere|[Sample]" + dataPath);
      p.setProperty("DataSet", "Sample");
      p.setProperty("DpvLicenseKey", "dpv-key");
      p.setProperty("LacsLicenseKey", "lacs-key");
      return p;
   }

   static GeoStan open(String dataPath) throws GeoStanException {
      return new GeoStan(props(dataPath, "12345"));
   }

   static GeoStan open() throws GeoStanException {
      return open(DATA);
   }

   /**
    * Clears first so that fields from an earlier find, or a CITY/STATE set directly, do not mix
    * into this address.
    */
   static short find(GeoStan g, String addressLine, String lastLine) throws GeoStanException {
      g.clear();
      g.setData(addressLine, GeoStanBase.ADDRLINE);
      g.setData(lastLine, GeoStanBase.LAST_LINE);
      return g.find();
   }

   static File tempDir() throws IOException {
      // deleteOnExit removes the directory at JVM exit only if it is empty by then.
      File dir = Files.createTempDirectory("geostan").toFile();
      dir.deleteOnExit();
      return dir;
   }
}
