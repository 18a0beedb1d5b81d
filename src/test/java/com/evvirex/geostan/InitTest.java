/*
 * Tests creating and re-creating a GeoStan in the two init styles, from java.util.Properties and
 * from InitProps with StatusProps. It also covers the type and membership checks of the property
 * lists, writing and reading them as "id=value" text, the library version and soundex. The native
 * libraries are loaded once from LIB_DIR before any test; each test still gets the base class
 * instance g.
 */
package com.evvirex.geostan;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class InitTest extends GeoStanTestBase {

   @BeforeClass
   public static void load() throws GeoStanException {
      GeoStan.loadGeoStanLibs(LIB_DIR);
   }

   @Test
   public void classicInitAndReInit() throws Exception {
      // Init reports its data as messages; "7 streets" shows the sample data set was read. reInit
      // must hand out a new nonzero ID and still geocode.
      long id = g.getGsId();
      assertTrue(id != 0);
      assertEquals(DATA, g.getDataPaths());
      assertTrue(g.readMessages().toString().contains("7 streets"));
      assertTrue(g.reInit());
      assertTrue(g.getGsId() != 0 && g.getGsId() != id);
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 N Main St", "Millbrook XA 90001"));
      g.term();                                       // again in tearDown(), as finalize() does after term()
   }

   @Test
   public void classicInitErrors() throws Exception {
      // Covers an unknown DataSet, a missing password, a wrong password "0" and a directory
      // holding no data set. Each fails in the constructor with its own message.
      java.util.Properties p = props(DATA, "12345");
      p.setProperty("DataSet", "Nowhere");
      assertInitFails(p, "Unable to find GeoStan data path for logical name: Nowhere");
      assertInitFails(props(DATA, null), "Unable to Initialize Geostan");
      assertInitFails(props(DATA, "0"), "Unable to Initialize Geostan");
      assertInitFails(props(tempDir().getPath(), "12345"), "no data set found");
   }

   private static void assertInitFails(java.util.Properties p, String message) {
      try {
         new GeoStan(p);
         fail("init should fail: " + message);
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage(), e.getMessage().contains(message));
      }
   }

   @Test
   public void propertyStyleInit() throws Exception {
      InitProps initProps = new InitProps();
      initProps.set(InitProps.INIT_DATAPATH, DATA);
      StatusProps status = new StatusProps();
      GeoStan byProps = new GeoStan();
      // init writes the resulting IDs back into initProps and fills status with the data file
      // paths. The DPV file appears in status only after INIT_DPV is set and reInit runs, and
      // reInit again replaces the ID held in initProps.
      byProps.init(initProps, status);
      assertTrue(byProps.getGsId() != 0);
      assertEquals(DATA, byProps.getDataPaths());
      assertEquals(byProps.getGsId(), initProps.getLong(InitProps.INIT_GS_ID));
      assertTrue(initProps.getInt(InitProps.INIT_GEOSTAN_ID) != 0);
      assertEquals(DATA + "/streets.txt", status.getStr(StatusProps.STATUS_FILE_GEO_DIR));
      assertEquals(DATA + "/z4change.txt", status.getStr(StatusProps.STATUS_FILE_ZIPMOVE));
      assertFalse(status.contains(StatusProps.STATUS_DPV_FILE_ALL));

      long first = byProps.getGsId();
      initProps.set(InitProps.INIT_DPV, true);
      assertTrue(byProps.reInit(initProps, status));
      assertTrue(byProps.getGsId() != first);
      assertEquals(DATA + "/dpv.txt", status.getStr(StatusProps.STATUS_DPV_FILE_ALL));
      assertTrue(byProps.initDpv());                 // from the first path of INIT_DATAPATH
      assertEquals(byProps.getGsId(), initProps.getLong(InitProps.INIT_GS_ID));
      byProps.term();

      InitProps noPath = new InitProps();
      try {
         // An InitProps without INIT_DATAPATH fails, with a message naming that property.
         new GeoStan().init(noPath, new StatusProps());
         fail();
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("INIT_DATAPATH"));
      }
   }

   @Test
   public void propertyListChecks() throws Exception {
      InitProps init = new InitProps();
      // set rejects, with IllegalArgumentException, a value of the wrong type, a property from
      // another list and an unknown ID. Reading an absent property throws GeoStanException
      // instead.
      assertIllegal(() -> init.set(InitProps.INIT_DATAPATH, 5));
      assertIllegal(() -> init.set(FindProps.FIND_MIXED_CASE, true));
      assertIllegal(() -> init.set(4711, "x"));
      try {
         init.getStr(InitProps.INIT_DATAPATH);
         fail();
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("does not contain"));
      }

      FindProps find = new FindProps();
      // A new FindProps already holds defaults such as an offset of 50 and client CRS NAD83, but
      // no Z code.
      assertEquals(50, find.getInt(FindProps.FIND_STREET_OFFSET));
      assertEquals("NAD83", find.getStr(FindProps.FIND_CLIENT_CRS));
      assertFalse(find.contains(FindProps.FIND_Z_CODE));
      // FIND_Z_CODE is a group: setting it sets the Z5, Z7 and Z9 codes, and removing it removes
      // them as well.
      find.set(FindProps.FIND_Z_CODE, true);
      assertTrue(find.getBool(FindProps.FIND_Z5_CODE) && find.getBool(FindProps.FIND_Z7_CODE) && find.getBool(FindProps.FIND_Z9_CODE));
      assertTrue(find.getBool(FindProps.FIND_Z_CODE));
      find.remove(FindProps.FIND_Z_CODE);
      assertFalse(find.contains(FindProps.FIND_Z9_CODE));
      find.set(FindProps.FIND_Z_CODE, false);
      assertFalse(find.getBool(FindProps.FIND_Z_CODE));
      // Match mode 3 is refused, and MODE_CLOSE is stored and read back as the integer 1.
      assertIllegal(() -> find.set(FindProps.FIND_MATCH_MODE, 3));
      find.set(FindProps.FIND_MATCH_MODE, GeoStanBase.MatchMode.MODE_CLOSE);
      assertEquals(1, find.getInt(FindProps.FIND_MATCH_MODE));
   }

   private static void assertIllegal(Runnable r) {
      try {
         r.run();
         fail("IllegalArgumentException expected");
      }
      catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void writeAndReadPropertyLists() throws Exception {
      FindProps find = new FindProps();
      find.set(FindProps.FIND_MATCH_MODE, 0);
      find.set(FindProps.FIND_ZIP_SEARCH, "90001");
      StringBuffer sb = new StringBuffer();
      // With a null file name, write appends "id=value" lines to the buffer and read parses the
      // given text. With a file name, both use the file; each round trip must give an equal list.
      assertTrue(find.write(null, sb));
      assertTrue(sb.toString().contains("1018=0\n"));
      FindProps fromText = new FindProps();
      assertTrue(fromText.read(null, sb.toString()));
      assertEquals(find, fromText);

      File file = new File(tempDir(), "init.props");
      InitProps init = new InitProps();
      init.set(InitProps.INIT_DATAPATH, DATA);
      init.set(InitProps.INIT_DPV, true);
      assertTrue(init.write(file.getPath(), null));
      InitProps fromFile = new InitProps();
      assertTrue(fromFile.read(file.getPath(), null));
      assertEquals(init, fromFile);

      assertFalse(new InitProps().read(null, "1016=50\n"));          // a find property
      // read returns false instead of throwing for a value of the wrong type or a file that does
      // not exist.
      assertFalse(new InitProps().read(null, "14=maybe\n"));          // not a boolean
      assertFalse(new InitProps().read(new File(tempDir(), "none").getPath(), null));
   }

   @Test
   public void versionAndSoundex() throws Exception {
      assertTrue(g.getLibraryVersion() > 0);
      // Robert and Rupert share a soundex key while Rubin differs, so the keys group names by
      // sound.
      assertEquals(GeoStan.getSoundex("Robert"), GeoStan.getSoundex("Rupert"));
      assertNotEquals(GeoStan.getSoundex("Robert"), GeoStan.getSoundex("Rubin"));
   }
}
