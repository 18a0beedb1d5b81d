/*
 * Tests geocoding through g: a full match with all its output, input and centerline fields,
 * coordinates and confidence data; separate city and state input; failure statuses and the message
 * queue; ambiguous candidates; FindProps and their cached native handles; prefetched buffers; find
 * options; match modes; mixed case, street centroid and datum. Most tests go through the base
 * class find helper, which clears g before each address.
 */
package com.evvirex.geostan;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class GeocodeTest extends GeoStanTestBase {
   @Test
   public void geocodesAnAddress() throws Exception {
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 n main street", "Millbrook, XA 90001"));
      assertEquals("150 N MAIN ST", g.getData(GeoStan.ADDRLINE));
      assertEquals("MILLBROOK", g.getData(GeoStan.CITY));
      assertEquals("XA", g.getData(GeoStan.STATE));
      assertEquals("90001", g.getData(GeoStan.ZIP));
      assertEquals("1100", g.getData(GeoStan.ZIP4));
      assertEquals("900011100", g.getData(GeoStan.ZIP9));
      assertEquals("90001-1100", g.getData(GeoStan.ZIP10));
      assertEquals("150", g.getData(GeoStan.HOUSE_NUMBER));
      assertEquals("N", g.getData(GeoStan.PREDIR));
      assertEquals("MAIN", g.getData(GeoStan.NAME));
      assertEquals("ST", g.getData(GeoStan.TYPE));
      assertEquals("", g.getData(GeoStan.POSTDIR));
      assertEquals("100", g.getData(GeoStan.LORANGE));
      assertEquals("198", g.getData(GeoStan.HIRANGE));
      assertEquals("81001", g.getData(GeoStan.COUNTY));
      assertEquals("900010MB1", g.getData(GeoStan.QCITY));
      assertEquals("1001", g.getData(GeoStan.SEGMENT_ID));
      assertEquals("S00", g.getData(GeoStan.MATCH_CODE));
      assertEquals("AS0", g.getData(GeoStan.LOC_CODE));
      // getInputData returns the parsed input, normalised ("street" becomes ST), and not the raw
      // text passed to setData.
      assertEquals("ST", g.getInputData(GeoStan.TYPE));
      assertEquals("150", g.getInputData(GeoStan.HOUSE_NUMBER));

      // 150 is at (150-100)/(198-100) of the segment, 15 m east (right) of the northbound centerline
      double lat = 40.0 + 0.005 * 50 / 98;
      assertEquals(lat, Double.parseDouble(g.getData(GeoStan.LAT)), 1e-6);
      assertEquals(lat, Double.parseDouble(g.getCenterlineData(GeoStan.LAT)), 1e-6);
      assertEquals(-101.0, Double.parseDouble(g.getCenterlineData(GeoStan.LON)), 1e-6);
      double lon = Double.parseDouble(g.getData(GeoStan.LON));
      // Converts the longitude offset to metres using about 111320 m per degree at the equator
      // times cos(latitude). At about 40.0026 degrees this is roughly 85270 m per degree, so 15 m
      // is about 0.000176 degrees east of -101.0.
      assertEquals(15.0, (lon + 101.0) * 111320 * Math.cos(Math.toRadians(lat)), 0.1);

      // getCoordsFromLastFind holds just the geocoded point. getCoords gives the matched segment's
      // shape, here two points ending at 40.005.
      Coordinate[] point = g.getCoordsFromLastFind();
      assertEquals(1, point.length);
      assertEquals(lon, point[0].getLongitude(), 1e-6);
      assertEquals(lat, point[0].getLatitude(), 1e-6);
      Coordinate[] shape = g.getCoords();
      assertEquals(2, shape.length);
      assertEquals(40.005, shape[1].getLatitude(), 1e-9);
      ConfidenceInfo info = new ConfidenceInfo();
      assertTrue(g.getConfidenceInfo(info));
      assertEquals(ConfidenceInfo.ConfidenceSurfaceType.CST_ADDRESS, info.type);
      // The confidence latitude is an integer in millionths of a degree, so it is compared with
      // lat * 1e6 rounded.
      assertEquals(Math.round(lat * 1e6), info.latitude);
      assertEquals(1, info.numSegs);
      assertEquals(2, info.pointsPerSeg[0]);
      assertEquals(6, info.segmentCoords.length);

      // clear empties both input and output fields. After it, getConfidenceInfo returns false and
      // the last-find coordinates are an empty array, not null.
      g.clear();
      assertEquals("", g.getInputData(GeoStan.ADDRLINE));
      assertEquals("", g.getData(GeoStan.CITY));
      assertFalse(g.getConfidenceInfo(info));
      assertEquals(0, g.getCoordsFromLastFind().length);
   }

   @Test
   public void geocodesFromCityAndStateFields() throws Exception {
      // CITY and STATE set directly take the place of a LAST_LINE. The match supplies the ZIP
      // 90002 and the county name BIRCH.
      g.setData("20 Elm", GeoStan.ADDRLINE);
      g.setData("millbrook", GeoStan.CITY);
      g.setData("XA", GeoStan.STATE);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find());
      assertEquals("90002", g.getData(GeoStan.ZIP));
      assertEquals("BIRCH", g.getData(GeoStan.COUNTY_NAME));
      assertEquals("S90", g.getData(GeoStan.MATCH_CODE));           // ZIP and street type added
   }

   @Test
   public void reportsWhatIsNotFound() throws Exception {
      // Drains the messages left from initialisation so that the checks below see only those from
      // these finds.
      g.readMessages();
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_FOUND, find(g, "10 Nowhere Rd", "Millbrook XA 90001"));
      assertEquals("E020", g.getData(GeoStan.MATCH_CODE));
      assertEquals("", g.getData(GeoStan.LAT));
      assertEquals(0, g.getCoords().length);
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_FOUND, find(g, "900 N Main St", "Millbrook XA 90001"));
      assertEquals(GeoStan.STATUS_LASTLINE_NOT_FOUND, find(g, "150 N Main St", "Gotham XA"));
      // An unknown city fails even with a ZIP given, yet the next line shows an unknown ZIP
      // alongside a known city and state still succeeds (match code S80).
      assertEquals(GeoStan.STATUS_LASTLINE_NOT_FOUND, find(g, "150 N Main St", "Gotham XA 12345"));
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 N Main St", "Millbrook XA 12345"));   // unknown ZIP, known city
      assertEquals("S80", g.getData(GeoStan.MATCH_CODE));
      // Messages build up across all the finds above until readMessages drains them. Afterwards
      // hasMessage is false, and getMessage throws instead of returning an empty string.
      String messages = g.readMessages().toString();
      assertTrue(messages, messages.contains("E020: Street not found: 10 Nowhere Rd"));
      assertTrue(messages, messages.contains("E022: Address number not in any range"));
      assertTrue(messages, messages.contains("E012: Last line not found: GOTHAM XA"));
      assertTrue(messages, messages.contains("E011"));
      assertFalse(g.hasMessage());
      try {
         g.getMessage();
         fail();
      }
      catch (GeoStanException expected) {
      }
   }

   @Test
   public void candidates() throws Exception {
      // Without a ZIP, "100 Main St" fits both N and S MAIN ST, so the status is not resolved and
      // the two candidates are indexed from 0.
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_RESOLVED, find(g, "100 Main St", "Millbrook XA"));
      assertEquals(2, g.getNumMatches());
      assertEquals("E023", g.getData(GeoStan.MATCH_CODE));
      assertEquals("N", g.getMultipleData(GeoStan.PREDIR, (short)0));
      assertEquals("S", g.getMultipleData(GeoStan.PREDIR, (short)1));
      // Prefetching candidate 1's fields should not change what getMultipleData returns for them.
      // getRange(1) gives that candidate's range.
      g.prefetchMultipleData(new int[] { GeoStan.SEGMENT_ID, GeoStan.ZIP4 }, (short)1);
      assertEquals("1003", g.getMultipleData(GeoStan.SEGMENT_ID, (short)1));
      assertEquals("1300", g.getMultipleData(GeoStan.ZIP4, (short)1));
      Range range = g.getRange((short)1);
      assertEquals("100", range.getData(GeoStan.LORANGE));
      assertEquals("1300", range.getData(GeoStan.ZIP4));
      // select makes candidate 1 the current match, so getData and the coordinates now describe S
      // MAIN ST. Index 2 is past the two candidates and is rejected by both getMultipleData and
      // select.
      g.select((short)1);
      assertEquals("S", g.getData(GeoStan.PREDIR));
      assertEquals(40.0, g.getCoordsFromLastFind()[0].getLatitude(), 1e-6);     // 100 starts the segment
      try {
         g.getMultipleData(GeoStan.NAME, (short)2);
         fail();
      }
      catch (IllegalArgumentException expected) {
      }
      try {
         g.select((short)2);
         fail();
      }
      catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void findWithFindProps() throws Exception {
      FindProps props = new FindProps();
      props.set(FindProps.FIND_ADDRCODE, true);
      props.set(FindProps.FIND_Z_CODE, true);
      g.setData("250 Oak", GeoStan.ADDRLINE);
      g.setData("Millbrook XA", GeoStan.LAST_LINE);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find(props));
      assertEquals("250 OAK AVE", g.getData(GeoStan.ADDRLINE));
      assertEquals("2200", g.getData(GeoStan.ZIP4));

      // A copy with the same settings maps to the same native handle. Changing a setting on props
      // then yields a new handle, which shows handles are cached per set of settings.
      FindProps same = new FindProps(props);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find(same));
      assertEquals(props.getHandle(), same.getHandle());

      props.set(FindProps.FIND_Z_CODE, false);
      props.set(FindProps.FIND_MIXED_CASE, true);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find(props));
      assertEquals("250 Oak Ave", g.getData(GeoStan.ADDRLINE));
      assertEquals("", g.getData(GeoStan.ZIP4));
      assertTrue(props.getHandle() != same.getHandle());

      props.set(FindProps.FIND_STREET_CENTROID, true);
      g.find(props);
      assertEquals("AC1", g.getData(GeoStan.LOC_CODE));

      // Exact mode rejects "250 Oak" because the street type is missing. Then dropping address
      // coding makes the same find succeed with ZIP-level location code Z1 instead of a street
      // point.
      props.set(FindProps.FIND_MATCH_MODE, GeoStanBase.MatchMode.MODE_EXACT);
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_FOUND, g.find(props));

      props.set(FindProps.FIND_ADDRCODE, false);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find(props));
      assertEquals("Z1", g.getData(GeoStan.LOC_CODE));
      assertEquals(-101.003, Double.parseDouble(g.getData(GeoStan.LON)), 1e-9);

      // After term and a reopen, the handle cached before must be unknown to the native side, so
      // findProp fails on it.
      long handle = props.getHandle();
      g.term();
      g = open();
      try {
         g.findProp(g.getGsId(), handle, ByteBuffer.allocateDirect(2));
         fail("term() should close the cached handles");
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("Invalid find properties handle"));
      }
   }

   @Test
   public void prefetchedDataIsTheSame() throws Exception {
      find(g, "150 N Main St", "Millbrook XA 90001");
      int[] fields = { GeoStan.LAT, GeoStan.LON, GeoStan.ADDRLINE, GeoStan.ZIP10, GeoStan.USPS_ID };
      String[] data = new String[fields.length], input = new String[fields.length], centerline = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
         data[i] = g.getData(fields[i]);
         input[i] = g.getInputData(fields[i]);
         centerline[i] = g.getCenterlineData(fields[i]);
      }
      // Prefetching copies the fields of the current result into Java buffers. Clearing through
      // the native call with the raw ID leaves those buffers in place, so each getter must still
      // return the values read before.
      g.prefetchData(fields);
      g.prefetchInputData(fields);
      g.prefetchCenterlineData(fields);
      g.clear(g.getGsId());                           // native data gone: answers come from the buffers
      for (int i = 0; i < fields.length; i++) {
         assertEquals(data[i], g.getData(fields[i]));
         assertEquals(input[i], g.getInputData(fields[i]));
         assertEquals(centerline[i], g.getCenterlineData(fields[i]));
      }
   }

   @Test
   public void findOptions() throws Exception {
      // Turning off ZIP+4 empties ZIP4 and ZIP10, and turning off geocoding leaves no latitude and
      // no point. clearFindOptions removes every option, and resetFindOptions restores the default
      // set, read back as 1083; an unknown option bit is refused.
      assertTrue(g.hasFindOption(GeoStan.Find.Z9_CODE));
      g.setFindOption(GeoStan.Find.Z9_CODE, false);
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals("", g.getData(GeoStan.ZIP4));
      assertEquals("", g.getData(GeoStan.ZIP10));
      g.setFindOption(GeoStan.Find.GEO_CODE, false);
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals("", g.getData(GeoStan.LAT));
      assertEquals(0, g.getCoordsFromLastFind().length);
      g.clearFindOptions();
      assertFalse(g.hasFindOption(GeoStan.Find.ADDR_CODE));
      g.resetFindOptions();
      assertEquals(1083, g.getFindOptions());
      try {
         g.setFindOption((short)0x8000, true);
         fail();
      }
      catch (GeoStanException expected) {
      }
   }

   @Test
   public void matchModes() throws Exception {
      // Close mode accepts the missing street type but not the misspelt name. Exact mode needs the
      // type, and relax mode accepts both the misspelling and the wrong type, correcting the name
      // to MAIN.
      g.setMatchMode(GeoStanBase.MatchMode.MODE_CLOSE);
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 N Main", "Millbrook XA 90001"));
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_FOUND, find(g, "150 N Mian St", "Millbrook XA 90001"));
      g.setMatchMode(GeoStanBase.MatchMode.MODE_EXACT);
      assertEquals(GeoStan.STATUS_ADDRESS_NOT_FOUND, find(g, "150 N Main", "Millbrook XA 90001"));
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 N Main St", "Millbrook XA 90001"));
      g.setMatchMode(GeoStanBase.MatchMode.MODE_RELAX);
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "150 N Mian Ave", "Millbrook XA 90001"));
      assertEquals("MAIN", g.getData(GeoStan.NAME));
      assertEquals(GeoStanBase.MatchMode.MODE_RELAX, g.getMatchMode());
      // A refused mode throws and leaves the mode set before it (RELAX) unchanged.
      for (short refused : new short[] { 3, GeoStanBase.MatchMode.MODE_PARTIAL }) {
         try {
            g.setMatchMode(refused);
            fail();
         }
         catch (GeoStanException expected) {
         }
      }
      assertEquals(GeoStanBase.MatchMode.MODE_RELAX, g.getMatchMode());
   }

   @Test
   public void caseCentroidAndDatum() throws Exception {
      find(g, "150 N Main St", "Millbrook XA 90001");
      double lon = Double.parseDouble(g.getData(GeoStan.LON)), lat = Double.parseDouble(g.getData(GeoStan.LAT));
      // Mixed case affects every formatted field, including LAST_LINE, which also carries the
      // ZIP+4.
      g.setMixedCase(true);
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals("150 N Main St", g.getData(GeoStan.ADDRLINE));
      assertEquals("Millbrook XA 90001-1100", g.getData(GeoStan.LAST_LINE));
      // The street centroid puts the point halfway along N MAIN ST with location code AC1,
      // regardless of the house number.
      g.setStreetCentroid(true);
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals(40.005, Double.parseDouble(g.getData(GeoStan.LAT)), 1e-4);     // halfway up N Main St
      assertEquals("AC1", g.getData(GeoStan.LOC_CODE));
      g.setStreetCentroid(false);
      // For this point NAD27 moves the longitude by +0.00052 and the latitude by -0.00006 against
      // the default result taken first. An unknown datum code throws.
      g.setDatum(GeoStanBase.Datum.DATUM_NAD27);
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals(lon + 0.00052, Double.parseDouble(g.getData(GeoStan.LON)), 1e-9);
      assertEquals(lat - 0.00006, Double.parseDouble(g.getData(GeoStan.LAT)), 1e-9);
      try {
         g.setDatum((short)7);
         fail();
      }
      catch (GeoStanException expected) {
      }
   }
}
