/*
 * Checks that find copies the fields named in the geostan.prefetch.fields property into Java when
 * it runs. Those values stay readable after the native result is cleared, while fields that were
 * not prefetched read as empty. select is rejected with a message that names the property.
 */
package com.evvirex.geostan;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs in a JVM of its own with -Dgeostan.prefetch.fields=LAT,LON,ZIP (see pom.xml).
 */
public class PrefetchFieldsTest extends GeoStanTestBase {

   @Test
   public void findPrefetchesTheNamedFields() throws Exception {
      g.setData("150 N Main St", GeoStan.ADDRLINE);
      g.setData("Millbrook XA", GeoStan.LAST_LINE);
      assertEquals(GeoStan.STATUS_SUCCESS, g.find(new FindProps()));
      String lat = g.getData(GeoStan.LAT);
      g.clear(g.getGsId());                           // native result gone: the prefetched fields remain
      assertEquals(lat, g.getData(GeoStan.LAT));
      assertEquals("90001", g.getData(GeoStan.ZIP));
      assertEquals("", g.getData(GeoStan.CITY));
      // Expected latitude is 40.0 + 0.005 * 50 / 98 ≈ 40.0025510.
      assertEquals(40.0 + 0.005 * 50 / 98, Double.parseDouble(lat), 1e-6);
      try {
         g.select((short)0);
         fail();
      }
      catch (GeoStanException e) {
         assertTrue(e.getMessage().contains("geostan.prefetch.fields"));
      }
   }
}
