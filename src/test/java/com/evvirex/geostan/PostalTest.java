/*
 * Checks the postal-data features against the one dataset opened by the base class in `g`: dataset
 * metadata and status bits, ZIP+4 change and auxiliary-record checks, delivery-point validation,
 * LACSLink conversion, and CASS report output. The DPV and LACSLink tests first show that
 * initialization fails against an empty directory and then initialize from the defaults. Only
 * after that do they run lookups through `find`. Their statistics and false-positive records count
 * only the lookups made after initialization within the same test.
 */
package com.evvirex.geostan;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.evvirex.geostan.CASS.CASSData;
import com.evvirex.geostan.CASS.DPVCompleteStats;
import com.evvirex.geostan.CASS.DPVInit;
import com.evvirex.geostan.CASS.FalsePositiveDetail;
import com.evvirex.geostan.CASS.FalsePositiveHeader;
import com.evvirex.geostan.CASS.LACSCompleteStats;
import com.evvirex.geostan.CASS.LACSLinkInit;

public class PostalTest extends GeoStanTestBase {
   @Test
   public void dataSetInformation() throws Exception {
      assertEquals(1, g.getNumDB());
      assertEquals("0", g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DATATYPE_NUM, 0));
      assertEquals("1", g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DATUM_NUM, 0));
      assertEquals("2026.11", g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DB_VERSION, 0));
      assertEquals("USA", g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DB_COUNTRY, 0));
      assertEquals(DATA, g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DB_FILE_PATH, 0));
      assertEquals("11", g.getDBMetadata(GeoStan.DataSetStatus.STATUS_GEO_RECORD_TOTAL, 0));
      assertEquals(String.valueOf(GeoStan.DataSetStatus.RECORDS_UNLIMITED),
         g.getDBMetadata(GeoStan.DataSetStatus.STATUS_RECORDS_REMAINING, 0));
      // Expected days left: the gap in milliseconds between the fixed expiry and now, divided by
      // 86,400,000 ms per day. The assertion allows a difference of one, so rounding and crossing
      // midnight do not make it fail.
      long days = (new GregorianCalendar(2027, Calendar.DECEMBER, 31, 12, 0).getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
      assertEquals(days, Long.parseLong(g.getDBMetadata(GeoStan.DataSetStatus.STATUS_DAYS_REMAINING, 0)), 1);
      // Index 1 is out of range because only one dataset is loaded. A raw mode value that matches
      // no status constant is rejected the same way.
      assertMetadataFails(GeoStan.DataSetStatus.STATUS_DB_VERSION, 1);
      assertMetadataFails(3, 0);

      long status = g.getDataSetStatus(GeoStan.DataSetStatus.DATATYPE_USPS);
      assertTrue(GeoStan.hasDataSetStatus(status, GeoStan.DataSetStatus.FILE_EXISTS));
      assertTrue(GeoStan.hasDataSetStatus(status, GeoStan.DataSetStatus.ZIPMOVE_EXISTS));
      assertFalse(GeoStan.hasDataSetStatus(status, GeoStan.DataSetStatus.APN_EXISTS));
      // The high bits above bit 16 hold the dataset version as digits, so this value matches the
      // version string read above.
      assertEquals(202611, status >> 16);
      assertEquals(0, g.getDataSetStatus(GeoStan.DataSetStatus.DATATYPE_TIGER));

      // A second directory holding only a dataset.txt with type 1 and a non-numeric version. Both
      // directories are joined with ";" to open two datasets. The second one counts and reports
      // its type, but the TIGER status still lacks FILE_EXISTS.
      File second = tempDir();
      Files.write(new File(second, "dataset.txt").toPath(), "type=1\nversion=x\n".getBytes());
      GeoStan two = open(DATA + ";" + second.getPath());
      assertEquals(2, two.getNumDB());
      assertEquals("1", two.getDBMetadata(GeoStan.DataSetStatus.STATUS_DATATYPE_NUM, 1));
      long tiger = two.getDataSetStatus(GeoStan.DataSetStatus.DATATYPE_TIGER);
      assertFalse(GeoStan.hasDataSetStatus(tiger, GeoStan.DataSetStatus.FILE_EXISTS));
      two.term();
   }

   /**
    * Passes only if the lookup throws GeoStanException. Any other exception propagates, and a
    * normal return hits fail().
    */
   private void assertMetadataFails(int mode, int db) {
      try {
         g.getDBMetadata(mode, db);
         fail();
      }
      catch (GeoStanException expected) {
      }
   }

   @Test
   public void zip4ChangesAndAuxiliaryRecords() throws Exception {
      // A reference date before the record's change reports a change and a later date does not.
      // The other plus4 reports none even for an early date.
      assertTrue(g.isZ4Changed("90001", "1101", new GregorianCalendar(2026, Calendar.SEPTEMBER, 1).getTime()));
      assertFalse(g.isZ4Changed("90001", "1101", new GregorianCalendar(2026, Calendar.OCTOBER, 1).getTime()));
      assertFalse(g.isZ4Changed("90001", "1100", new GregorianCalendar(2020, Calendar.JANUARY, 1).getTime()));
      // The valid record is accepted. The same record is rejected with its first two numbers
      // swapped, with a four-digit ZIP, or with its last field dropped.
      assertTrue(g.verifyAuxiliaryRecord("100|198||MAPLE|ST||90001|-101.02|40.01"));
      assertFalse(g.verifyAuxiliaryRecord("198|100||MAPLE|ST||90001|-101.02|40.01"));
      assertFalse(g.verifyAuxiliaryRecord("100|198||MAPLE|ST||9001|-101.02|40.01"));
      assertFalse(g.verifyAuxiliaryRecord("100|198||MAPLE|ST||90001|-101.02"));
   }

   /**
    * Returns the four DPV flags (confirm, CMRA, vacant, no-stat), then a space, then both
    * footnotes. When no DPV data is set every part is empty and the result is a single space.
    */
   private String dpv(String address) throws GeoStanException {
      find(g, address, "Millbrook XA 90001");
      return g.getData(GeoStan.DPV_CONFIRM) + g.getData(GeoStan.DPV_CMRA) + g.getData(GeoStan.DPV_VACANT)
         + g.getData(GeoStan.DPV_NO_STAT) + " " + g.getData(GeoStan.DPV_FOOTNOTE1) + g.getData(GeoStan.DPV_FOOTNOTE2);
   }

   @Test
   public void deliveryPointValidation() throws Exception {
      // Before initialization the lookup fills no DPV fields.
      assertEquals(" ", dpv("101 N Main St"));          // not yet initialized
      // An init aimed at an empty temporary directory returns false and leaves Status 2 in the
      // struct. The no-argument init then succeeds.
      DPVInit none = new DPVInit();
      none.pDirectory = tempDir().getPath();
      assertFalse(g.initDpv(none));
      assertEquals(2, none.Status);
      assertTrue(g.initDpv());
      assertTrue(g.isDpvInitialized());

      assertEquals("YNNN AABB", dpv("101 N Main St"));
      assertEquals("YNYN AABB", dpv("103 N Main St Apt 2"));
      assertEquals("SNNN AACC", dpv("103 N Main St Apt 9"));
      assertEquals("DNNN AAN1", dpv("103 N Main St"));
      assertEquals("NNNN AAM3", dpv("105 N Main St"));        // on the street, not a delivery point
      assertEquals("YYNN AABB", dpv("150 S Main St"));
      assertEquals("YNNY AABB", dpv("120 Oak Ave"));
      // An unmatched address sets no flags and only the A1 footnote.
      assertEquals(" A1", dpv("10 Nowhere Rd"));
      dpv("125 Oak Ave");
      assertEquals("Y", g.getData(GeoStan.DPV_FALSE_POS));

      DPVCompleteStats stats = new DPVCompleteStats();
      g.getDpvCompleteStats(stats);
      // Nine equals the nine lookups made since initialization. The lookup before init is not
      // counted.
      assertEquals(9, stats.nTotalDPVProcessed);
      assertEquals(5, stats.nDPVTypeYValid);
      assertEquals(1, stats.nDPVTypeSValid);
      assertEquals(1, stats.nDPVTypeDValid);
      assertEquals(1, stats.nDPVInError);
      assertEquals(1, stats.nCMRAValid);
      assertEquals(1, stats.nDPVVacantFound);
      assertEquals(1, stats.nDPVNoStatFound);
      assertEquals(1, stats.nFootnoteA1);
      assertEquals(1, stats.nDpvSeedHits);
      assertEquals(2, stats.nDPVZipsOnFile);

      FalsePositiveHeader header = g.getDpvFalsePosHeaderStats();
      assertEquals(9, header.nTotalRecordsProcessed);
      // Matched is one fewer than processed, which accounts for the unmatched address.
      assertEquals(8, header.nTotalRecordsMatched);
      assertEquals(1, header.nNumberFalsePositives);
      header.MailersCompanyName = "ACME MAILING";
      String record = g.formatDpvFalsePosHeader(header);
      // The record opens with five zero-padded nine-digit counters (45 characters), followed by
      // the company name padded to its field. The expected length is 45+50+50+28+2+9 = 184.
      assertTrue(record, record.startsWith("000000009000000008000000008000000002000000001ACME MAILING "));
      assertEquals(45 + 50 + 50 + 28 + 2 + 9, record.length());

      FalsePositiveDetail detail = g.getDpvFalsePosDetail();
      assertEquals("OAK", detail.StreetName);
      assertEquals("125", detail.AddressPrimaryNumber);
      assertEquals("2101", detail.MatchedPlus4);
      // The detail record is fixed-width: a blank prefix, then the street name padded to its
      // column, then the suffix and primary number.
      assertTrue(g.formatDpvFalsePosDetail(detail).startsWith("  OAK                         AVE   125       "));
   }

   @Test
   public void lacsLinkConversion() throws Exception {
      LACSLinkInit none = new LACSLinkInit();
      none.pDirectory = tempDir().getPath();
      assertFalse(g.initLACSLink(none));
      assertEquals(2, none.Status);
      assertTrue(g.initLACSLink());

      // A rural-route address is converted to a city-style line, with indicator Y and return code
      // A. An address that needs no conversion gets N and 00.
      assertEquals(GeoStan.STATUS_SUCCESS, find(g, "RR 1 Box 20", "Millbrook XA 90001"));
      assertEquals("120 OAK AVE", g.getData(GeoStan.ADDRLINE));
      assertEquals("Y", g.getData(GeoStan.LACSLINK_IND));
      assertEquals("A", g.getData(GeoStan.LACSLINK_RETCODE));
      find(g, "150 N Main St", "Millbrook XA 90001");
      assertEquals("N", g.getData(GeoStan.LACSLINK_IND));
      assertEquals("00", g.getData(GeoStan.LACSLINK_RETCODE));
      // Lowercase input with doubled spaces in another ZIP is still recognized, and it is flagged
      // F and recorded as the false positive.
      find(g, "rr 2  box 7", "Dunmore XB 91001");
      assertEquals("F", g.getData(GeoStan.LACSLINK_IND));

      LACSCompleteStats stats = new LACSCompleteStats();
      g.getLACSCompleteStats(stats);
      assertEquals(3, stats.nTotalProcessed);
      assertEquals(1, stats.nTotalAMatches);
      assertEquals(1, stats.nTotal00Matches);
      FalsePositiveHeader header = g.getLACSFalsePosHeaderStats();
      assertEquals(1, header.nNumberFalsePositives);
      // The same five nine-digit counter layout as the DPV header, filled from the three LACSLink
      // lookups.
      assertTrue(g.formatLACSFalsePosHeader(header).startsWith("000000003000000001000000001000000002000000001"));
      FalsePositiveDetail detail = g.getLACSFalsePosDetail();
      assertEquals("91001", detail.MatchedZIPCode);
      assertTrue(detail.StreetName.startsWith("RR 2"));
      assertEquals(101, g.formatLACSFalsePosDetail(detail).length());
   }

   @Test
   public void cassReport() throws Exception {
      CASSData data = new CASSData();
      data.listName = "Spring mailing";
      data.CASS_Z4SoftwareName = "GeoStan";
      data.zip4DatabaseDate = 2611;
      data.nRecs = 1200;
      String header = g.formatCASSHeader(data);
      // Header lines pad each field name to 25 columns before the value. nRecs appears only in the
      // full report, which begins with the exact header text.
      assertTrue(header, header.contains("listName                 Spring mailing\n"));
      assertTrue(header, header.contains("zip4DatabaseDate         2611\n"));
      assertFalse(header.contains("nRecs"));
      File report = new File(tempDir(), "cass.txt");
      g.writeCASSReport(data, report.getPath());
      String text = new String(Files.readAllBytes(report.toPath()));
      assertTrue(text.startsWith(header));
      assertTrue(text, text.contains("nRecs                    1200\n"));
      try {
         // Writing into a directory that does not exist throws GeoStanException.
         g.writeCASSReport(data, new File(tempDir(), "no/such/dir").getPath());
         fail();
      }
      catch (GeoStanException expected) {
      }
   }
}
