package com.evvirex.geostan.example;

import java.util.Properties;

import com.evvirex.geostan.Coordinate;
import com.evvirex.geostan.GeoStan;

/**
 * Geocodes one address and prints the main result fields and its coordinates.
 *
 * <pre>
 * java ... com.evvirex.geostan.example.Geocode "150 N Main St" "Millbrook XA 90001"
 * </pre>
 *
 * System properties: geostan.password (the licence password), geostan.license (the licence file),
 * geostan.lib (folder of libgeostanMT.so, default target) and geostan.data (data path, default
 * stubs/geostan/data).
 */
public class Geocode
{
   public static void main(String[] args) throws Exception
   {
      // Exactly two arguments are needed: the address line and the last line (city, state, ZIP).
      // Anything else prints the usage and exits with status 2.
      if (args.length != 2) {
         System.err.println("usage: Geocode <address line> <last line>");
         System.exit(2);
      }
      Properties p = new Properties();
      p.setProperty("PATH", System.getProperty("geostan.lib", "target"));
      // The "[Data]" prefix names this path so that DataSet below can select it by that name.
      p.setProperty("DataPath", "[Data]" + System.getProperty("geostan.data", "stubs/geostan/data"));
      p.setProperty("DataSet", "Data");
      // Password and License are set only when given, so they are left out rather than set empty.
      if (System.getProperty("geostan.password") != null)
         p.setProperty("Password", System.getProperty("geostan.password"));
      if (System.getProperty("geostan.license") != null)
         p.setProperty("License", System.getProperty("geostan.license"));

      GeoStan geo = new GeoStan(p);
      // Drains the start-up messages so the readMessages at the end shows only those of this find.
      geo.readMessages();
      geo.setData(args[0], GeoStan.ADDRLINE);
      geo.setData(args[1], GeoStan.LAST_LINE);
      short result = geo.find();
      System.out.println("status     " + result + " (" + geo.getNumMatches() + " match(es))");
      String[] names = { "ADDRLINE", "CITY", "STATE", "ZIP10", "COUNTY", "MATCH_CODE", "LOC_CODE", "LAT", "LON" };
      int[] fields = { GeoStan.ADDRLINE, GeoStan.CITY, GeoStan.STATE, GeoStan.ZIP10, GeoStan.COUNTY,
         GeoStan.MATCH_CODE, GeoStan.LOC_CODE, GeoStan.LAT, GeoStan.LON };
      for (int i = 0; i < fields.length; i++)
         System.out.printf("%-10s %s%n", names[i], geo.getData(fields[i]));
      for (Coordinate c : geo.getCoordsFromLastFind())
         System.out.println("point      " + c.getLongitude() + ", " + c.getLatitude());
      System.out.print(geo.readMessages());
      geo.term();
   }
}
