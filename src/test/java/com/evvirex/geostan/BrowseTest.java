/*
 * Tests the browsing calls of a GeoStan over the sample data: street, segment and range iterators
 * for a locale, segments inside a rectangle, listing cities and building the index that city
 * rectangles rely on, geographic area lookups, and state queries. Each test uses the instance g
 * that the base class opens before it and terminates after it. The city test also opens and
 * terminates a second instance whose data path adds an empty temporary directory, because a city
 * index prepared outside the data path is refused.
 */
package com.evvirex.geostan;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class BrowseTest extends GeoStanTestBase {
   /**
    * Drains the iterator and renders each street as "PREDIR NAME TYPE". The trim drops the leading
    * space when a street has no direction, so OAK gives "OAK AVE" rather than " OAK AVE".
    */
   private static List<String> streets(StreetIterator it) throws GeoStanException {
      List<String> names = new ArrayList<>();
      while (it.hasNext()) {
         Street s = (Street)it.next();
         names.add((s.getData(GeoStan.PREDIR) + " " + s.getData(GeoStan.NAME) + " " + s.getData(GeoStan.TYPE)).trim());
      }
      return names;
   }

   @Test
   public void streetsOfALocale() throws Exception {
      // The first argument picks the kind of locale the second names (a ZIP, a city with its
      // state, or a state). An empty third and fourth argument, or null as in the city search,
      // mean no further filter, so every street of the locale comes back in data order.
      assertEquals(List.of("N MAIN ST", "S MAIN ST", "OAK AVE"),
         streets(g.createStreetIterator(GeoStan.Find.STREET_ZIP_SEARCH, "90001", "", "")));
      assertEquals(List.of("N MAIN ST", "S MAIN ST", "OAK AVE", "ELM RD"),
         streets(g.createStreetIterator(GeoStan.Find.STREET_CITY_SEARCH, "Millbrook XA", "", null)));
      assertEquals(List.of("W LAKE DR", "PINE ST"),
         streets(g.createStreetIterator(GeoStan.Find.STREET_STATE_SEARCH, "XB", "", "")));
      // The fourth argument keeps only streets with a range that holds house number 250. In ZIP
      // 90001 that drops S MAIN ST and keeps N MAIN ST and OAK AVE.
      assertEquals(List.of("N MAIN ST", "OAK AVE"),
         streets(g.createStreetIterator(GeoStan.Find.STREET_ZIP_SEARCH, "90001", "", "250")));
      // OR-ing the soundex flag into the state search makes the third argument a soundex key
      // rather than a name, so the misspelt "Pyne" still finds PINE ST in XB.
      short sdx = (short)(GeoStan.Find.STREET_STATE_SEARCH | GeoStan.Find.STREET_SDX_SEARCH);
      assertEquals(List.of("PINE ST"), streets(g.createStreetIterator(sdx, "XB", GeoStan.getSoundex("Pyne"), "")));
      // PINE ST exists only in XB, so a ZIP 90001 search for it yields an empty iterator.
      assertFalse(g.createStreetIterator(GeoStan.Find.STREET_ZIP_SEARCH, "90001", "Pine", "").hasNext());

      // The lower-case name "oak" still matches OAK AVE. The street then reports its own city,
      // state, overall house range and the rectangle around all of its segments.
      StreetIterator it = g.createStreetIterator(GeoStan.Find.STREET_ZIP_SEARCH, "90001", "oak", "");
      Street oak = (Street)it.next();
      assertEquals("MILLBROOK", oak.getData(GeoStan.CITY));
      assertEquals("XA", oak.getData(GeoStan.STATE));
      assertEquals("100", oak.getData(GeoStan.LORANGE));
      assertEquals("399", oak.getData(GeoStan.HIRANGE));
      MinBoundingRect mbr = oak.getMinBoundingRect();
      assertEquals(-101.01, mbr.getMinCoord().getLongitude(), 1e-9);
      assertEquals(40.003, mbr.getMinCoord().getLatitude(), 1e-9);
      assertEquals(-100.99, mbr.getMaxCoord().getLongitude(), 1e-9);
      assertEquals(40.004, mbr.getMaxCoord().getLatitude(), 1e-9);
   }

   @Test
   public void segmentsAndRanges() throws Exception {
      // Segments come back in ID order. The last one, 1006, is kept so that its ranges can be
      // inspected below.
      Street oak = (Street)g.createStreetIterator(GeoStan.Find.STREET_ZIP_SEARCH, "90001", "OAK", "").next();
      List<String> ids = new ArrayList<>();
      Segment last = null;
      for (Iterator it = oak.createSegmentIterator(); it.hasNext(); ) {
         last = (Segment)it.next();
         ids.add(last.getData(GeoStan.SEGMENT_ID));
      }
      assertEquals(List.of("1004", "1005", "1006"), ids);
      assertEquals("300", last.getData(GeoStan.SEG_LORANGE));
      assertEquals("399", last.getData(GeoStan.SEG_HIRANGE));
      assertEquals("B", last.getData(GeoStan.SEGMENT_PARITY));
      assertEquals(3, last.getCoords().length);
      assertEquals(40.004, last.getCoords()[2].getLatitude(), 1e-9);
      assertEquals(-100.99, last.getMinBoundingRect().getMaxCoord().getLongitude(), 1e-9);

      RangeIterator ranges = last.createRangeIterator();
      // The segment has two ranges, read in the order left (odd 301 upward) then right. contains
      // applies the range's own parity and bounds, so 351 is in, 350 fails on parity and 401 is
      // past the high end.
      Range left = (Range)ranges.next();
      assertEquals("301", left.getData(GeoStan.LORANGE));
      assertEquals("O", left.getData(GeoStan.RANGE_PARITY));
      assertEquals("L", left.getData(GeoStan.STREET_SIDE));
      assertTrue(left.contains("351"));
      assertFalse(left.contains("350"));                 // the other parity
      assertFalse(left.contains("401"));
      Range right = (Range)ranges.next();
      assertFalse(ranges.hasNext());
      assertEquals("2300", right.getData(GeoStan.ZIP4));
      // isWithin tests a number against the bounds passed in, not against the range's own. A
      // non-numeric house number makes it throw GeoStanException rather than return false.
      assertTrue(right.isWithin("350", "300", "398"));
      assertTrue(right.isWithin("5", "1", "10"));        // a range of both parities
      try {
         right.isWithin("x", "300", "398");
         fail();
      }
      catch (GeoStanException expected) {
      }

      // Selecting a range with the address, geocode and ZIP+4 flags loads it into g as if it were
      // the current match. getData then reports the street, the range's low number 300 and its
      // ZIP4 2300, and the centerline longitude lies between the segment's ends.
      assertTrue(right.select((short)(GeoStan.Find.ADDR_CODE | GeoStan.Find.GEO_CODE | GeoStan.Find.Z9_CODE)));
      assertEquals("OAK", g.getData(GeoStan.NAME));
      assertEquals("300", g.getData(GeoStan.LORANGE));
      assertEquals("2300", g.getData(GeoStan.ZIP4));
      assertEquals(-100.995, Double.parseDouble(g.getCenterlineData(GeoStan.LON)), 1e-4);
   }

   @Test
   public void segmentsInARectangle() throws Exception {
      // The rectangle spans -101.002 to -100.998 longitude and 40.002 to 40.004 latitude. It meets
      // segments 1001, 1005 and 1006; a box far from all the data meets none.
      MinBoundingRect rect = new MinBoundingRect(new Coordinate(-101.002, 40.002), new Coordinate(-100.998, 40.004));
      List<String> ids = new ArrayList<>();
      for (Iterator it = g.createSegmentIterator(rect); it.hasNext(); )
         ids.add(((Segment)it.next()).getData(GeoStan.SEGMENT_ID));
      assertEquals(List.of("1001", "1005", "1006"), ids);
      MinBoundingRect empty = new MinBoundingRect(new Coordinate(-50, 10), new Coordinate(-49, 11));
      assertFalse(g.createSegmentIterator(empty).hasNext());

      File dir = tempDir();
      // prepareIndex with a rectangle writes mbr.idx into the given directory, with one "SEG|id"
      // line per segment in the same order as the iterator.
      assertTrue(g.prepareIndex(rect, dir.getPath()));
      String index = new String(Files.readAllBytes(new File(dir, "mbr.idx").toPath()));
      assertTrue(index, index.contains("SEG|1001\nSEG|1005\nSEG|1006\n"));
   }

   @Test
   public void citiesAndTheirRectangles() throws Exception {
      List<String> zips = new ArrayList<>();
      // "Mill" acts as a prefix within XA. MILLBROOK comes back once for each of its ZIP codes,
      // 90001 and 90002, and XB has no such city.
      for (CityIterator it = g.createCityIterator("XA", "Mill"); it.hasNext(); ) {
         City c = (City)it.next();
         assertEquals("MILLBROOK", c.getData(GeoStan.CityField.CITY_NAME));
         zips.add(c.getData(GeoStan.CityField.CITY_ZIP));
      }
      assertEquals(List.of("90001", "90002"), zips);
      assertFalse(g.createCityIterator("XB", "Mill").hasNext());

      // Without a prepared city index, asking a City for its rectangle fails with "No city index"
      // instead of returning an empty rectangle.
      City millbrook = (City)g.createCityIterator("XA", "Millbrook").next();
      try {
         millbrook.getMinBoundingRect();
         fail("no index yet");
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("No city index"));
      }

      File dir = tempDir();
      // The second data path entry is the empty temporary directory. Opening still succeeds, but
      // it leaves a "No data set in directory" message; prepareIndex writes the city index there,
      // keyed by the QCity that geocoding 150 N Main St reports.
      GeoStan indexed = open(DATA + ";" + dir.getPath());
      assertTrue(indexed.readMessages().toString().contains("No data set in directory"));
      assertTrue(indexed.prepareIndex("900010MB1", dir.getPath()));
      MinBoundingRect mbr = indexed.getMinBoundingRect("900010");         // the segments of 90001 and 90002
      assertEquals(-101.01, mbr.getMinCoord().getLongitude(), 1e-9);
      assertEquals(39.995, mbr.getMinCoord().getLatitude(), 1e-9);
      assertEquals(-100.975, mbr.getMaxCoord().getLongitude(), 1e-9);
      assertEquals(40.025, mbr.getMaxCoord().getLatitude(), 1e-9);
      City city = (City)indexed.createCityIterator("XA", "Millbrook").next();
      assertEquals(40.025, city.getMinBoundingRect().getMaxCoord().getLatitude(), 1e-9);
      // An unknown QCity yields false rather than an exception.
      assertFalse(indexed.prepareIndex("999999XXX", dir.getPath()));
      indexed.term();

      File elsewhere = tempDir();
      try {
         // g's data path does not include the directory, so city rectangles cannot be built there
         // and the call throws. The check below shows finance.idx is still written before the
         // failure.
         g.prepareIndex("900100CV1", elsewhere.getPath());
         fail();
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("so no MBRs for cities are possible"));
      }
      assertTrue(new File(elsewhere, "finance.idx").exists());
      // Both malformed QCity strings are refused with a message starting "Invalid QCity" before
      // any index work is attempted.
      for (String bad : new String[] { "12ab", "12345X789" }) {
         try {
            g.prepareIndex(bad, dir.getPath());
            fail();
         }
         catch (GeoStanException e) {
            assertTrue(e.getMessage().startsWith("Invalid QCity"));
         }
      }
   }

   @Test
   public void geographicAreas() throws Exception {
      List<String> found = new ArrayList<>();
      // Millbrook in XA lies in two counties, so the query returns one row per county, ranked 1
      // and 2. Both are exact (E) with geocode location code GC and outClose false.
      for (GeographicIterator it = g.createGeographicIterator("Millbrook", "", "XA"); it.hasNext(); ) {
         GeographicQuery q = (GeographicQuery)it.next();
         found.add(q.outCity + "|" + q.outCounty + "|" + q.outState + "|" + q.outLat + "|" + q.outLong + "|" + q.outRank
            + "|" + q.outResultCode + "|" + q.outLocCode + "|" + q.outClose);
      }
      assertEquals(List.of("MILLBROOK|ASH|XA|40.003000|-101.003000|1|E|GC|false",
         "MILLBROOK|BIRCH|XA|40.020000|-100.980000|2|E|GC|false"), found);

      // The extended query with the partial city "Mill" and county "Birch" returns only the Birch
      // row, which adds the FIPS code. outClose is true here, whereas the full name "Millbrook"
      // gave false.
      GeographicIterator ex = g.createGeographicIteratorEx("Mill", "Birch", "XA", 22);
      GeographicQueryEx q = (GeographicQueryEx)ex.next();
      assertEquals("81003", q.outFipsCode);
      assertTrue(q.outClose);
      assertFalse(ex.hasNext());

      // With an empty city, the row describes the county itself: city empty and location code GN
      // instead of GC.
      GeographicQueryEx county = (GeographicQueryEx)g.createGeographicIteratorEx("", "Birch", "XA", 22).next();
      assertEquals("", county.outCity);
      assertEquals("GN", county.outLocCode);
      assertEquals(40.06, Double.parseDouble(county.outLat), 1e-9);      // mean of Millbrook (Birch) and Cedarville

      assertFalse(g.createGeographicIterator("Gotham", "", "XA").hasNext());
   }

   @Test
   public void statesInTheData() throws Exception {
      // Lookup is by a prefix of the state name ("Bre" gives XB) or by the code in any case ("xa"
      // gives XA). No match gives an empty string, not null or an exception.
      assertEquals("XB", g.findFirstState("Bre"));
      assertEquals("XA", g.findFirstState("xa"));
      assertEquals("", g.findFirstState("Q"));
      // True only when every listed state has data, so one absent code makes the answer false. An
      // empty array is rejected with IllegalArgumentException instead of returning true.
      assertTrue(g.isGSDDataPresent(new String[] { "XA", "XB" }));
      assertFalse(g.isGSDDataPresent(new String[] { "XA", "ZZ" }));
      try {
         g.isGSDDataPresent(new String[0]);
         fail();
      }
      catch (IllegalArgumentException expected) {
      }
   }
}
