package com.evvirex.geostan;

import com.evvirex.geostan.CASS.CASSData;
import com.evvirex.geostan.CASS.DPVCompleteStats;
import com.evvirex.geostan.CASS.DPVInit;
import com.evvirex.geostan.CASS.FalsePositiveDetail;
import com.evvirex.geostan.CASS.FalsePositiveHeader;
import com.evvirex.geostan.CASS.LACSCompleteStats;
import com.evvirex.geostan.CASS.LACSLinkInit;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.collections.map.LRUMap;

/**
 *
 * <p>GeoStan geocoding and geographic retrieval java wrapper.</p>
 *
 * <p>This java class provides a veneer to the functionality of the GeoStan C shared library
 * ($INSTALL/lib/libgeostan.so).  </p>
 *
 * <p>This java veneer provides a simple API for calling Geostan.  After creating an instance of the GeoStan (most
 * often with no arguments), the API can be used to perform a search of the GeoStan database.  A search is specified
 * by calling a series of "set data" methods (<code>setData</code>).  Once this record (e.g. all the search arguments)
 * is set, method <code>find</code> is used to find the record (based upon the data set selected by the DataSet
 * property).<br/>
 * Once found the retrieved data can be extracted with <code>getData</code>.  An example follows.<br/>
 * </p>
 *
 * <pre>
 * Properties p = new Properties();
 * p.setProperty("License"   , "terrestrial.lic");     // Terrestrial address location license
 * p.setProperty("Password"  , "1234567890");          // Password for terrestrial address location
 *                                                     // license.
 * // DataPath is relative to the user.dir System property.
 * p.setProperty("DataPath"  ,
 *    "[Argument Test]../Testing/data|[DPV Test]../Testing/DPV|[USPS Address]../data;../data/Canada");
 * p.setProperty("DataSet"   , "\"USPS Address\"");
 * GeoStan        geo    = new GeoStan();
 * geo.init(p);
 *
 * geo.setData("100 Example St\\Sampletown\\XX", GeoStan.InputField.AllAddress);
 * geo.find();
 *
 * String latitude   = geo.getData(GeoStan.DataField.Latitude);
 * String longitude  = geo.getData(GeoStan.DataField.Longitude);
 * String postalCity = geo.getData(GeoStan.DataField.PostalCity);
 * ...
 * geo.term();
 * </pre>
 *
 * @see GeoStanBase
 * @see GeoStanLoader
 */
public class GeoStan extends GeoStanBase
{
   /**
    * This single loader is shared by every instance and tracks whether the native library is
    * already loaded.
    */
   private static GeoStanLoader m_gsLoader = new GeoStanLoader();

   private boolean    bDpvInitialized = false;
   private boolean    bLacsInitialized = false;
   private short findOptions      = 1083;
   private short matchMode        = MatchMode.MODE_RELAX;
   private short mixedCase        = 0;
   private boolean streetCentroid = false;
   private short datum            = Datum.DATUM_NAD83;
   /**
    * Each native call after init is passed this handle.
    */
   private long   gsId            = 0;  // "handle" id returned from init() and passed in to each subsequent find call
   private short dataDate         = 0;
   private short  lastFindResult  = STATUS_NOT_FOUND;
   private String dataPaths;
   private String dpvLicenseKey;
   private String lacsLicenseKey;
   private int pw;
   private String licenseFile;
   private boolean segmentByMbr   = false;
   private long   cityRecordNumber = 0;

   private static final int maxPropsCacheSize = Integer.getInteger("geostan.findprops.cache.size", 1000);
   private static final String prefetchFieldsProperty = System.getProperty("geostan.prefetch.fields", "");
   private static final int[] prefetchFields = parsePrefetchFieldsProperty(prefetchFieldsProperty);
   /**
    * The cache maps FindProps to the Long handle of a native find-properties object. Its capacity
    * comes from the geostan.findprops.cache.size system property and defaults to 1000. The
    * property is read once, when the class loads.
    */
   private Map propsCache = new LRUMap(maxPropsCacheSize) {
      // the evicted entry's native handle is closed, as term() closes the others
      protected boolean removeLRU(LinkEntry entry) {
         try {
            GeoStan.closeFindProp( ((Long)entry.getValue()).longValue() );
         }
         catch (GeoStanException gse) {
            throw new RuntimeException( gse );
         }
         return true;
      }
   };
   private NativeInput nativeInput = new NativeInput();
   private NativeOutput nativeOutput = new NativeOutput();

   // Maps a comma separated list of field names to their ids; unknown names are dropped.
   private static int [] parsePrefetchFieldsProperty(String s) {
      if ((s == null) || (s.length() == 0))
         return null;
      // Whitespace around each comma is dropped, but whitespace before the first name or after the
      // last one is kept and makes that name miss. For example, "A, B" splits into "A" and "B".
      String [] tokens = s.split("\\s*,\\s*");
      int count = tokens.length;
      int [] intArray = new int[count];
      int missed = 0;
      // Known ids are packed to the front as unknown names are skipped. With "A,X,B" where only X
      // is unknown, the array fills as [idA, idB, 0] and missed ends at 1.
      for (int i = 0; i < count; i++) {
         Short sObj = (Short)FIELD_IDS.get(tokens[i]);
         if (sObj != null)
            intArray[i - missed] = sObj.intValue();
         else
            missed += 1;
      }
      // The array is shrunk to drop the unused tail, so [idA, idB, 0] becomes [idA, idB]. If every
      // name is unknown the result is an empty array, not null. prefetchFields is then non-null,
      // so select() still refuses and find(FindProps) still calls prefetchData.
      if (missed > 0) {
         int [] tempArray = intArray;
         count -= missed;
         intArray = new int[count];
         System.arraycopy(tempArray, 0, intArray, 0, count);
      }
      return intArray;
   }

   /**
    * <p>Public constructor so classes outside of this package can create an instance of GeoStan.  The instance
    * must be initialized with one of the init methods before use.</p>
    * <code>GeoStan geostan = new GeoStan();</code>
    */
   public GeoStan() {
      // do nothing...
   }


   /**
    * Public constructor to create GeoStan instance and initialize GeoStan library in one step.
    *
    * @param props  Properties object containing "DataPath", "DataSet", "License", "Password", etc.  The
    *               "DataPath" can have multiple paths that are labeled, e.g.
    *               <br/><code>
    *                  "[<b>PostalLabel</b>]E:\Data5th;F:\Data5th;G:/Data5th|[<b>PhoneLabel</b>]x"
    *               </code>
    *               <br/>This is how you can have multiple data sets specified (on multiple paths).  The data
    *               paths are separated by semi-colons and can come from more than one mount point.  The
    *               vertical bar separates the data sets.  The "DataSet" property names the label of the
    *               data set to use.
    * @throws GeoStanException
    */
   public GeoStan(Properties props) throws GeoStanException
   {
      init(props);
   }


   /**
    * Classical method for initializing the GeoStan dynamic library given a Properties object.  The
    * GeoStan.Keys (please see GeoStanBase.java) will be used to get appropriate parameters from props.
    *
    * @param props Properties that control the initialization
    *
    * @throws GeoStanException
    */
   public void init(Properties props) throws GeoStanException {
     // Make sure library is loaded first...

      if( !m_gsLoader.isLoaded() ) {
         String libPath = props.getProperty( "PATH" );
         libPath = setupJavaLibPath( libPath );
         loadGeoStanLibs( libPath );
      }
      initClassicStyle( props );
   }


   /**
    * Property style API call to initialize GeoStan core library, via JNI, by using
    * InitProps (geostan.dll/.so initialization properties) and StatusProps (status
    * properties returned from init call).
    *
    * @param initProps initialization properties needed to init library
    * @param statusProps status properties returned from init call
    *
    * @throws GeoStanException
    */
   public void init(InitProps initProps, StatusProps statusProps) throws GeoStanException {
      initPropertyStyle( initProps, statusProps );
   }


   /**
    * Basic initialization of the GeoStan C Library via JNI/Native call.  The geostan.dll (*.so) library must
    * be loaded before init is called.
    *
    * @param licenseFile license file
    * @param pw  license password.
    * @param dataPath location of the GeoStan data.  Usually $INSTALL/data
    *
    * @return boolean indicating success of initialization
    *
    * @throws GeoStanException in the case of an initialization failure
    */
   public native boolean init(String licenseFile, int pw, String dataPath) throws GeoStanException;


   /**
    * Property style API call to initialize GeoStan core library.
    *
    * @param initPropertyKeys keys applicable for init call
    * @param initPropertyValues values for each key for init call
    *
    * @param statusPropertyKeys status keys returned from init call
    * @param statusPropertyValues values for each status key from init call
    *
    * @return boolean indicating success of initialization
    *
    * @throws GeoStanException in the case of an initialization failure
    */
   public native boolean initProp(int initPropertyKeys[], Object[] initPropertyValues,
      int statusPropertyKeys[], Object[] statusPropertyValues) throws GeoStanException;


   /**
    * Get instance specific variable meant for JNI native layer.  For ordinary use, this function call is not necessary.
    *
    * @return handle of the native GeoStan instance
    */
   public long getGsId() {
      return gsId;
   }


   /**
    * The destructor method, Although public, this method need not be called except on error conditions.
    * GeoStan class supports finalize() method, therefore this method gets called during garbage
    * collection.
    */
   public void term() {
      // The native instance is terminated first, then every cached find-properties handle is
      // closed. If one close fails, the RuntimeException leaves the remaining entries, the cache
      // and the DPV/LACS flags untouched.
      term(gsId);
      // clean up geostan find props handles
      // on term geostan destroys all handles
      // also, we need to destroy them to avoid memory leaks
      Iterator iter = propsCache.entrySet().iterator();
      while( iter.hasNext() ) {
         Map.Entry entry = (Map.Entry)iter.next();
         try {
            GeoStan.closeFindProp( ((Long)entry.getValue()).longValue() );   // we only need "values" for handles, keys are ignored
         }
         catch (GeoStanException gse) {
            throw new RuntimeException( gse );
         }
      }
      propsCache.clear();
      // These flags are reset so that initDpv and initLACSLink run their native init again after a
      // reInit, instead of returning the stale true.
      bDpvInitialized = false;
      bLacsInitialized = false;
   }


   /**
    * Needed by native termination
    * @param  gsId GeoStan class own handle
    */
   native void term(long gsId);


   /**
    * Clears the native input and output storage and the C-level buffers.
    */
   public void clear() {
      // The Java-side input and output buffers are cleared before the native buffers, so no
      // prefetched value survives the clear.
      nativeInput.clear();
      nativeOutput.clear();
      clear(gsId);
   }

   /**
    * Native clear of the C-level buffers.
    * @param  gsId GeoStan class own handle
    */
   native void clear(long gsId);

   /**
    * Executes GeoStan's find (as inited by constructor or by  the init method)
    * using the data collected so far through the setData method calls, with the current find options.
    * The result is kept as the last find result.
    *
    * @return the FindReturn code from the native find call.
    *
    * @throws GeoStanException
    */
   public short find() throws GeoStanException {
      // Values collected by setData are only buffered in nativeInput. They must be pushed to the
      // native instance here, before the native find, or the find would run on whatever input the
      // native side last held.
      nativeInput.makeSetDataCalls( this, gsId );
      lastFindResult = find( gsId, findOptions );
      return lastFindResult;
   }

   /**
    * Native find method, do not use this directly.
    *
    * @param gsId GeoStan class own handle
    * @param options searching options
    *
    * @return short integer representing the find result.  See GeoStanBase.FindResult for a list of
    *         find results.
    *
    * @throws GeoStanException
    */
   native short find(long gsId, short options) throws GeoStanException;



   /**
    * Executes GeoStan's find (as inited by constructor or by  the init method)
    * using the data collected so far through the setData method calls and the given find properties.
    * The result is kept as the last find result.  If the geostan.prefetch.fields property is set,
    * those fields are prefetched after the find.
    *
    * @param    findProps find properties
    * @return   the FindReturn code from the native find method, or 1 if no find properties handle could be created.
    */
   public short find(FindProps findProps) throws GeoStanException {
      // The input goes to the native side as the buffer held by nativeInput. Unlike find(), this
      // path does not call makeSetDataCalls.
      long fpHandle = lookupFindPropHandle(findProps);
      if (fpHandle == 0)
         return STATUS_ERROR;

      ByteBuffer inputBuf = nativeInput.getInputBuf();
      lastFindResult = findProp( gsId, fpHandle, inputBuf );

      // Fields named in geostan.prefetch.fields are loaded into nativeOutput right after each
      // property-style find, so getData can answer them without a native call.
      if (prefetchFields != null)
         prefetchData(prefetchFields);

      return lastFindResult;
   }

   /**
    * Equal FindProps share one native handle. Only a cache miss pays for newFindProp, and a hit
    * just stamps the cached handle onto the caller's object.
    */
   private long lookupFindPropHandle(FindProps findProps) throws GeoStanException {
     long fpHandle = 0;

     Long tmpHandle = (Long)propsCache.get(findProps);
     if (tmpHandle == null) {
        int numFindElements = findProps.size();

        int[] findPropKeys = new int[numFindElements];
        String[] findPropValues = new String[numFindElements];
        findProps.flattenProperties(findPropKeys, findPropValues);

        fpHandle = GeoStan.newFindProp(findPropKeys, findPropValues);
        // A zero handle is returned without caching, so the next call with the same properties
        // tries newFindProp again.
        if (fpHandle == 0)
           return fpHandle;

        findProps.setHandle(fpHandle);       // handle now matches the properties
        findProps.m_bDirty = false;
        // The key is a new FindProps built from the caller's object rather than the caller's own
        // instance. That way the key stays distinct from the object the caller goes on using.
        propsCache.put(new FindProps(findProps), new Long(fpHandle));
     }
     else {
        fpHandle = tmpHandle.longValue();
        findProps.setHandle(fpHandle);
     }
     return fpHandle;
   }


   //
   // Native invocation to find a single address using find properties.
   //
   native short findProp(long gsId, long findPropHandle, ByteBuffer inputBuf) throws GeoStanException;


   /**
    * Native method used to create/alloc a finds instance
    *
    * @param findPropKeys  Find properties (as defined in Key class)
    * @param findPropValues  Find property values [one for each key]
    * @return GeoStan structure handle or NULL (0L in C) for error
    *
    * @throws GeoStanException in the case of an initialization failure
    *
    * @see GeoStanBase.Key
    */
   static native long newFindProp(int[] findPropKeys, Object[] findPropValues) throws GeoStanException;


   /**
    * Native method used to free a finds instance
    *
    * @param findPropHandle handle to GeoStan structure
    *
    * @throws GeoStanException
    *
    * @see #newFindProp
    */
   static native void closeFindProp(long findPropHandle) throws GeoStanException;


   /**
    * Resets the GeoStan findOptions to zero.  See GeoStanBase.Find for the list find options
    * that can be turned on.
	*/
   public void clearFindOptions() {
	    findOptions = 0;
   }

   /**
    * Resets the GeoStan findOptions to the default find options.  See GeoStanBase.Find
    * for the list find options that can be turned on.
    */
   public void resetFindOptions() {
	  // This must stay equal to the initializer of findOptions, which is the default restored
	  // here.
	  findOptions = 1083;
   }


   /**
    * Must be called BEFORE issuing a find call, turns find option off or on for subsequent find calls.
    * Please see GeoStanBase.Find for all find flags definitions.
    *
    * @param option find option
    * @param on true to turn the option on, false to turn it off
	*
	* @throws GeoStanException if invalid option is passed
    */
   public void setFindOption(short option, boolean on) throws GeoStanException {
	   if (! Find.isValid(option))
		   throw new GeoStanException("Invalid find option: " + option);
	   // Find.setOption returns the updated mask, so only the named option changes and the others
	   // keep their state.
	   findOptions = Find.setOption(findOptions, option, on);
   }


   /**
    * Test whether findOptions has the specified option turned on.
    * @param option find option to test
    * @return true if find option values is ON, false if it's OFF
	*
	* @throws GeoStanException if invalid option is passed
    */
   public boolean hasFindOption(short option) throws GeoStanException {
	   if (! Find.isValid(option))
		   throw new GeoStanException("Invalid find option: " + option);
	   return Find.hasOption(findOptions, option);
   }


   /**
    * Returns current state of find options.  This can be passed to the static method Find.hasOption to
    * then test if a find option (GeoStanBase.Find.XXX) is set.
    *
    * @return short representing the current findOptions setting.
    */
   public short getFindOptions() {
      return findOptions;
   }


   // The following methods wrap the native functions used to iterate through geographic areas.
   //
   // They are NOT for public use.  They are used by GeographicIterator.
   //

   short findFirstGeographic(GeographicQuery aGeoQuery) {
      // The Ex variant is chosen by the runtime type of the query, so a GeographicQueryEx passed
      // as a GeographicQuery still takes the extended native call.
      if( aGeoQuery instanceof GeographicQueryEx )
         lastFindResult = findGeographicFirstEx( gsId, aGeoQuery );
      else
         lastFindResult = findGeographicFirst( gsId, aGeoQuery );
      return lastFindResult;
   }

   native short findGeographicFirst(long gsId, GeographicQuery aGeoQuery);
   native short findGeographicFirstEx(long gsId, GeographicQuery aGeoQuery);

   short findNextGeographic(GeographicQuery aGeoQuery) throws GeoStanException {
      if( aGeoQuery instanceof GeographicQueryEx )
         lastFindResult = findGeographicNextEx( gsId, aGeoQuery );
      else
         lastFindResult = findGeographicNext( gsId, aGeoQuery );
      return lastFindResult;
   }
   native short findGeographicNext(long gsId, GeographicQuery aGeoQuery);
   native short findGeographicNextEx(long gsId, GeographicQuery aGeoQuery);


   /**
    * Sets data field in preparation for subsequent find method calls.
    * This is expected to be called multiple times before find is called to prepare the
    * input for an address to be looked up.
    *
    * @param data a string corresponding to the field that is to be set.
    *             In the case where the "all" field is passed, data corresponds to a whole address,
    *             e.g. "100 Example St\Sampletown\XX".
    *
    * @param field an integer corresponding to the field that the user wishes to fill.
    *
    * @throws GeoStanException
    */
   public void setData(String data, int field) throws GeoStanException {
      // The value is only stored in nativeInput. Nothing reaches the native library until find()
      // calls makeSetDataCalls or find(FindProps) passes the input buffer.
      nativeInput.setData(data, (short)field);
   }


   native void setData(long gsId, String data, int field) throws GeoStanException;


   /**
    * Returns the value of an input data field, from prefetched input data when available.
    *
    * @param field an integer corresponding to the input field.
    *
    * @return input data value
    *
    * @throws GeoStanException
    *
    */
   public String getInputData(int field) throws GeoStanException {
      short id = (short)field;
      // Prefetched input values take precedence over the native lookup, in the same way as
      // getData.
      return nativeOutput.containsInputDataField(id) ? nativeOutput.getInputData(id) : getInputData(gsId, id);
   }

   native String getInputData(long gsId, int field) throws GeoStanException;

   /**
    * Pre-initialize a given set of data in local (java) heap. Subsequent data requests against the specified data will be provided locally.
    * Does nothing on HP and Sun systems.
    *
    * @param  dataSet  An integer array containing set of keys to return output data
    *
    * @throws  GeoStanException  This might be thrown if it is called before a successful <code>GeoStan()</code>.
    *
    */

    public void prefetchData(int[] dataSet) throws GeoStanException {
      // On systems whose os.name starts with "HP" or "Sun" nothing is prefetched. The getters then
      // fall through to their native calls, so results stay available, one native call per field.
      String osName = System.getProperty("os.name");
      if (osName.startsWith("HP") || osName.startsWith("Sun"))
         return;
      // The buffer is built from the requested keys, filled by the native call, and only then
      // handed back to nativeOutput. The order of these three steps must be kept.
      ByteBuffer dataBuf = nativeOutput.getDataBuf(dataSet);
      prefetchData( gsId, dataBuf);
      nativeOutput.setDataBuf(dataBuf);
   }

   /**
    * Pre-initialize a given set of input data in local (java) heap. Subsequent data requests against the specified data will be provided locally.
    * Does nothing on HP and Sun systems.
    *
    * @param  dataSet  An integer array containing set of keys to return input data
    *
    * @throws  GeoStanException  This might be thrown if it is called before a successful <code>GeoStan()</code>.
    *
    */

   public void prefetchInputData(int[] dataSet) throws GeoStanException {
      String osName = System.getProperty("os.name");
      if (osName.startsWith("HP") || osName.startsWith("Sun"))
         return;
      ByteBuffer inputDataBuf = nativeOutput.getInputDataBuf(dataSet);
      prefetchInputData( gsId, inputDataBuf);
      nativeOutput.setInputDataBuf(inputDataBuf);
   }

   /**
    * Pre-initialize a given set of Centerline data in local (java) heap. Subsequent data requests against the specified data will be provided locally.
    * Does nothing on HP and Sun systems.
    *
    * @param  dataSet  An integer array containing set of keys to return centerline data
    *
    * @throws  GeoStanException  This might be thrown if it is called before a successful <code>GeoStan()</code>.
    *
    */

   public void prefetchCenterlineData(int[] dataSet) throws GeoStanException {
      String osName = System.getProperty("os.name");
      if (osName.startsWith("HP") || osName.startsWith("Sun"))
         return;
      ByteBuffer centerlineDataBuf = nativeOutput.getCenterlineDataBuf(dataSet);
      prefetchCenterlineData( gsId, centerlineDataBuf);
      nativeOutput.setCenterlineDataBuf(centerlineDataBuf);
   }

   /**
    * Pre-initialize a given set of Multiple data in local (java) heap. Subsequent data requests against the specified data will be provided locally.
    * Does nothing on HP and Sun systems.
    *
    * @param  dataSet  An integer array containing set of keys to return multiple data
    * @param index an integer pointing to the array index to read
    *
    * @throws  GeoStanException  This might be thrown if it is called before a successful <code>GeoStan()</code>.
    *
    */

   public void prefetchMultipleData(int[] dataSet, short index) throws GeoStanException {
      String osName = System.getProperty("os.name");
      if (osName.startsWith("HP") || osName.startsWith("Sun"))
         return;
      ByteBuffer multipleDataBuf = nativeOutput.getMultipleDataBuf(dataSet, index);
      prefetchMultipleData( gsId, index, multipleDataBuf);
      nativeOutput.setMultipleDataBuf(multipleDataBuf, index);
   }

   /**
    * Native method to pre-load a given set of data from GeoStan for subsequent recall.
    *
    * @param gsId the GeoStan structure handle
    * @param dataSetBuf, an integer ByteBuffer array containing set of keys to return output data
    *
    * @throws GeoStanException
    */
   private native void prefetchData(long gsId, ByteBuffer dataSetBuf) throws GeoStanException;


   /**
    * Native method to pre-load a given set of input data from GeoStan for subsequent recall.
    *
    * @param gsId the GeoStan structure handle
    * @param inputDataSetBuf, an integer ByteBuffer array containing set of keys to return input data
    *
    * @throws GeoStanException
    */

   private native void prefetchInputData(long gsId, ByteBuffer inputDataSetBuf) throws GeoStanException;

   /**
    * Native method to pre-load a given set of Centerline data from GeoStan for subsequent recall.
    *
    * @param gsId the GeoStan structure handle
    * @param dataSetCLBuf, an integer ByteBuffer array containing set of keys to return centerline data
    *
    * @throws GeoStanException
    */
   private native void prefetchCenterlineData(long gsId, ByteBuffer dataSetCLBuf) throws GeoStanException;

   /**
    * Native method to pre-load a given set of Multiple data from GeoStan for subsequent recall.
    *
    * @param gsId the GeoStan structure handle
    * @param dataSetMDBuf, an integer ByteBuffer array containing set of keys to return mutiple data
    * @param index an integer pointing to the array index to read
    * @throws GeoStanException
    */
   private native void prefetchMultipleData(long gsId, short index, ByteBuffer dataSetMDBuf) throws GeoStanException;

   /**
    * Gets centerline data field as a string, from prefetched data when available.
    *
    * @param field corresponding to centerline data field
    *
    * @return data field value
    *
    * @throws GeoStanException
    */

   public String getCenterlineData(int field) throws GeoStanException {
      short id = (short)field;
      // Prefetched centerline values take precedence over the native lookup.
      return nativeOutput.containsCenterlineDataField(id) ? nativeOutput.getCenterlineData(id) : getCenterlineData(gsId, id);
   }


   native String getCenterlineData(long gsId, int field) throws GeoStanException;
   /**
    * Gets the multiple field data for the given field and index, from prefetched data when available.
    * Method of iteration is up to the user.
    *
    * @param field  integer field code of data
    * @param index  index of field to extract
    * @return       the value at the specified index of multiple data value
    *
    * @throws GeoStanException
    */
   public String getMultipleData(int field, short index) throws GeoStanException, IllegalArgumentException {
      short id = (short)field;
      // The prefetched lookup is keyed by both field and index, so a value prefetched for one
      // index is not returned for another.
      return nativeOutput.containsMultipleDataField(id, index) ? nativeOutput.getMultipleData(id, index) : getMultipleData(gsId, field, index);
	}


   native String getMultipleData(long gsId, int field, short index) throws GeoStanException, IllegalArgumentException;

   /**
    * Gets the data field, as a string, resulting from the last find.  Prefetched data is used
    * when available.
    *
    * @param field integer representing the field.
    * @return data value of the field.
    *
    * @throws GeoStanException
    */
   public String getData(int field) throws GeoStanException {
      short id = (short)field;
      // A field present in nativeOutput is answered from there, and only fields that were not
      // prefetched go to the native library. clear() empties nativeOutput.
      return nativeOutput.containsDataField(id) ? nativeOutput.getData(id) : getData(gsId, id);
   }


   /**
    * Native invocation to retrieve one of the Geostan module's native data elements.
    *
    * @param gsId GeoStan structure handle
    * @param dataField field to retrieve
    *
    * @return the specified data field value
    *
    * @throws GeoStanException
    */
   native String getData(long gsId, int dataField) throws GeoStanException;


   /**
    * Returns the number of matches associated with the last find.
    *
    * To be used in conjunction with getRange();
    *
    * @return the number of returned records
    */
   public short getNumMatches() {
      // The count refers to the most recent find. The geographic first and next calls also
      // overwrite lastFindResult.
      return getNumMatches( gsId, lastFindResult );
   }


   /**
    * Returns the number of matches for the given find result.
    *
    * @param gsId GeoStan structure handle
    * @param findResult short code of find return
    *
    * @return number of matches
    */
   native short getNumMatches(long gsId, short findResult);


   /**
    * Get the Range object for the given match index.
    *
    * @param index matched range index
    * @return Range object
    *
    * @throws GeoStanException
    */
   public Range getRange(short index) throws GeoStanException, IllegalArgumentException {
      // The byte array returned by the native call is not used. The call only positions the
      // current range, which the returned Range then reads through index 0.
      getRangeHandle( gsId, index );
      return( new Range( this, (short)0 ) );
   }


   native byte[] getRangeHandle(long gsId, short index) throws GeoStanException, IllegalArgumentException;


   /**
    * Selects the match with the given index.  Not compatible with the geostan.prefetch.fields property.
    *
    * @param index the index if the matched number
    *
	* @throws GeoStanException
    */
   public void select(short index) throws GeoStanException, IllegalArgumentException {
      // Any non-null prefetchFields blocks select(), including an empty array. getData prefers
      // values held in nativeOutput, so after selecting another match it would keep returning
      // values prefetched for the earlier one.
      if (prefetchFields != null)
         throw new GeoStanException("select() method not compatible with geostan.prefetch.fields property.");
      select(gsId, index);
   }


   /**
    * Method sets match find match number.
    *
    * @param index the index if the matched number
    * @throws GeoStanException
    */
   native void select(long gsId, short index) throws GeoStanException, IllegalArgumentException;


   /**
    * Sets the case of subsequent find results.
    *
    * @param mixed true for mixed case, false for uppercase
    */
   public void setMixedCase(boolean mixed) {
      // The flag is stored before the native call, so getMixedCase reflects the request even if
      // the native side ignores it.
      this.mixedCase = mixed ? (short)1 : (short)0;
	  setMixedCase( gsId, mixedCase );
   }


   /**
    * Before performing a find, set the mixed/upper-case results state in GeoStan
    *
    * @param gsId GeoStan struct
    * @param mixedCase GeoStan internal mixed case value
    */
   native void setMixedCase(long gsId, short mixedCase);


   /**
    * Retrieves the case of subsequent find results.
    *
    * @return current mixed case setting from calls to {@link #setMixedCase}.  True for mixed case.
    */
   public boolean getMixedCase() {
	  return( mixedCase == 1 ? true : false );
   }


   /**
    * Sets whether subsequent find results will be based on specific street information or calculated based on the general area information.
    *
    * @param setting true for specific, false for area
    */
   public void setStreetCentroid(boolean setting) {
	   streetCentroid = setting;
	   setStreetCentroid(gsId, setting);
   }


   /**
    * Before performing a find, set the street centroid results state in GeoStan
    *
    * @param gsId GeoStan struct
    * @param streetCentroid GeoStan internal street versus area centroid value
    */
   native void setStreetCentroid(long gsId, boolean streetCentroid);


   /**
    * Retrieves whether subsequent find results will be based on specific street information or calculated based on the general area information.
    *
    * @return current street centroid setting from calls to {@link #setStreetCentroid}.  True for specific.
    */
   public boolean getStreetCentroid() {
	   return streetCentroid;
   }


   /**
    * Sets the matching mode used for subsequent find results.
    *
    * @param mode match mode, see GeoStanBase.MatchMode
	*
	* @throws GeoStanException if the mode is invalid or could not be set
    */
   public void setMatchMode(short mode) throws GeoStanException {
	   // The mode is stored locally only after both the Java check and the native call accept it,
	   // so getMatchMode never reports a mode the library refused.
	   if (! MatchMode.isValid(mode) || ! setMatchMode( gsId, mode ))
		   throw new GeoStanException("Invalid match mode: " + mode);
	   this.matchMode = mode;
   }


   /**
    * Before performing a find, set the matching mode used for subsequent find results.
    *
    * @param gsId GeoStan struct
    * @param mode GeoStan internal match mode value
    */
   native boolean setMatchMode(long gsId, short mode) throws GeoStanException;


   /**
    * Retrieves the matching mode used for subsequent find results.
    *
    * @return current match mode setting from calls to {@link #setMatchMode}.
    */
   public short getMatchMode() {
	  return matchMode;
   }


   /**
    * Set datum for subsequent finds.
    *
    * @param datum A datum type code - see GeoStanBase.Datum for recognized datum types and their perscribed
	* 				integer code.
	*
    * @throws GeoStanException
    */
   public void setDatum(short datum) throws GeoStanException {
	   if (! Datum.isValid(datum))
		   throw new GeoStanException("Invalid datum: " + datum);
	   // The datum is stored locally only if the native call returns without an exception.
	   setDatum(gsId, datum);
       this.datum = datum;
   }


   native void setDatum(long gsId, short datum) throws GeoStanException;


   /**
    * Get current datum setting.
    *
    * @return the current datum type set for geo functions.
    */
   public short getDatum() {
      return( datum );
   }


   /**
    * Get number of data sets currently handled by the geo engine.
    */
   public short getNumDB() {
      return getNumDB(gsId);
   }


   /**
    * Native call returning the number of data sets.
    *
    * @param gsId GeoStan structure handle value.
    */
   native short getNumDB(long gsId);


   /**
    * Gets metadata of a data set.
    *
    * @param mode metadata item to retrieve
    * @param db 0-based number of the data set that we want info on.
    * @return metadata value
    *
    */
   public String getDBMetadata(int mode, int db) throws GeoStanException {
      return getDBMetadata( gsId, mode, db );
   }

   native String getDBMetadata(long gsId, int mode, int db) throws GeoStanException;


   /**
    * Gets data set status information including the date and datum of the data set.
    *
    * @param dataTypeCode This parameter identifies which database to return the status for.
    * @return the date and status as a packed long.
	*
    * @throws GeoStanException
    */
   public long getDataSetStatus(short dataTypeCode) throws GeoStanException {
      return getDataSetStatus( gsId, dataTypeCode );
   }


   native long getDataSetStatus(long gsId, short dataTypeCode) throws GeoStanException;


   /**
    * Return a string representation of a data type code.
    *
    * @param dataTypeCode code for which to return the name.
    *
    * @throws IllegalArgumentException is dataTypeCode is not recognized.
    */
   public static String getDataSetName(short dataTypeCode) throws IllegalArgumentException {
      return( DataSetStatus.getDataTypeName( dataTypeCode ) );
   }


   /**
    * Return a string representation of a dataset extended datum value
    *
    * @param datumCode code for which to return the name.
    *
    * @throws IllegalArgumentException is datumCode is not recognized.
    */
   public static String getDataSetDatum(short datumCode) throws IllegalArgumentException {
      return( DataSetStatus.getDatumName( datumCode ) );
   }


   /**
    * Test a given bit in a dataSetStatus value.  This is used to test various aspects of dataSetStatus
    * returned.
    *
    * @param dataSetStatus a dataSetStatus value returned from a call to getDataSetStatus.
    * @param flagCode Bit corresponding to a flag to test.
    */
   public static boolean hasDataSetStatus(long dataSetStatus, short flagCode) {
      return( DataSetStatus.hasStatusFlag( dataSetStatus, flagCode ) );
   }


   /**
    * Check whether specific GeoStan GSD state or territory data is present in loaded data files.
    *
    * @return success true or false.
    *
    * @throws GeoStanException
    */
   public boolean isGSDDataPresent(String [] states) throws GeoStanException, IllegalArgumentException {
      return isGSDDataPresent( gsId, states );
   }


   /**
    * Check whether specific GeoStan GSD state or territory data is present in loaded data files.
    *
    * @param  gsId GeoStan struct handle
    * @return success true or false.
    *
    * @throws GeoStanException
    */
   native boolean isGSDDataPresent(long gsId, String [] states) throws GeoStanException, IllegalArgumentException;


   /**
    * Method to get geostan native library version number as double.
    *
    * @return double value representing geostan library version number.
    *
    * @throws GeoStanException
    */
   public native double getLibraryVersion() throws GeoStanException;


   /**
    * An entry point to get the soundex value of a name.
    *
    * @param name a name (e.g. "smith") that needs a soundex number
    *
    * @return long that is the soundex value.
    */
   public static long getSoundex( String name )
   {
      // A new instance is created only to reach the native soundex method. It is never
      // initialized.
      GeoStan gc = new GeoStan();
      return( gc.getSoundexKey( name ) );
   }

   /**
    * Indicates if a Zip4 has changed since date given in date parameter.
    *
    * @param ZIP     : (IN) Zip5
    * @param ZIP4    : (IN) Zip4  (4-chars)
    * @param date    : (IN) date to compare against (month and year are used)
    * @return true indicates the Z4 has changed since then, false means no change
	*
    * @throws GeoStanException
    */
   public boolean isZ4Changed( String ZIP, String ZIP4, Date date ) throws GeoStanException {
      // Only month and year reach the native call, as "MMyyyy" in the default time zone. A date in
      // month 3 becomes "03" followed by the four-digit year.
      SimpleDateFormat formatter = new SimpleDateFormat( "MMyyyy" );
      String dateString = formatter.format( date );
      return( isZ4Changed( gsId, ZIP, ZIP4, dateString ) );
   }

   native boolean isZ4Changed(long gsId, String Z5, String Z4, String date) throws GeoStanException;


   /**
    * Returns coordinates based on last find.
    *
    * @return Coordinate objects, or an empty array if the coordinates could not be retrieved
    */
   public Coordinate[] getCoords() {
      long [] longCoords;
      try {
         // A native failure yields an empty array instead of an exception, and getFindCoords and
         // getSegmentCoords do the same.
         longCoords = getLongCoords( gsId );
      }
      catch (GeoStanException gse) {
         return( new Coordinate[0] );
      }
      return getTrueCoords(longCoords);
   }


   native long[] getLongCoords(long gsId) throws GeoStanException;


   public StreetIterator createStreetIterator(short option, String locale, String name, String number) {
		return new StreetIterator(this, option, locale, name, number);
   }

   public StreetIterator createStreetIterator(short option, String locale, long soundexKey, String number) {
		// The soundex key travels as its decimal string in the name argument.
		return new StreetIterator(this, option, locale, String.valueOf(soundexKey), number);
   }


   /**
    * Method to create a city iterator which can be used to iterate through the cities of a state
    * matching a city pattern.
    *
    * @param  state PostalState
    * @param  cityPattern city pattern to match
    *
    * @return Iterator over the matching cities.
    *
    * @see   CityIterator
    */
   public CityIterator createCityIterator( String state, String cityPattern ) {
      return new CityIterator( this, state, cityPattern );
   }

   /**
    * This method prepares the index for the specified MBR
    *
    * @param mbr MinBoundingRect
    * @throws GeoStanException in the case of failure
    *
    */
   public boolean prepareIndex(MinBoundingRect mbr, String indexFolderDirectory) throws GeoStanException
   {
      return this.prepareIndexMbr (gsId, mbr.getMinCoord ().getLongitude (),
                                         mbr.getMinCoord ().getLatitude (),
                                         mbr.getMaxCoord ().getLongitude (),
                                         mbr.getMaxCoord ().getLatitude (),
                                         indexFolderDirectory);
   }


   native boolean prepareIndexMbr(long gsId, double minLongitude, double minLatitude, double maxLongitude, double maxLatitude, String indexDirectory) throws GeoStanException;


   /**
    * This method prepares the index for the specified city QCity
    *
    * @param qcity city key; its first six characters must be digits
    * @param indexFolderDirectory
    * @throws GeoStanException in the case of failure, or if the index directory is not in the data search path
    *
    */
   public boolean prepareIndex(String qcity, String indexFolderDirectory) throws GeoStanException
   {
      // The city key needs at least six characters, and the first six must parse as an int. For
      // example, "123456XYZ" gives 123456.
      if( qcity == null || qcity.length() < 6 )
         throw new GeoStanException( "Invalid QCity = " + qcity );

      int finance = 0;
      try {
         finance = Integer.parseInt( qcity.substring(0,6) );
      }
      catch (NumberFormatException nfe) {
         throw new GeoStanException( "Invalid QCity = " + qcity );
      }
      // A native false is passed back as false. A native exception propagates to the caller.
      if( ! prepareIndexFinance( gsId, finance, indexFolderDirectory ) )
         return( false );

      // The index was prepared, but if the index directory is not in the data search path
      // no MBRs for cities can be found, so raise a flag.
         if( dataPaths.toLowerCase().indexOf( indexFolderDirectory.toLowerCase() ) == -1 )
         {
            throw new GeoStanException( "Index Preparation succeeded.  However, index directory: '" + indexFolderDirectory + "' is not in the data search path: '" +
               dataPaths + "' (so no MBRs for cities are possible).");
         }
      return( true );
   }


   /**
    * This method prepares the index for the specified city finance number
    * @param finance
    * @param indexDirectory
    * @throws GeoStanException in the case of failure
    *
    */
   native boolean prepareIndexFinance(long gsId, int finance, String indexDirectory) throws GeoStanException;


   /**
    * Creates an iterator over the street segments within the given minimum bounding rectangle.
    *
    * @param multiCityMBR area to iterate over
    *
    * @return SegmentIterator
    */
   public SegmentIterator createSegmentIterator( MinBoundingRect multiCityMBR ) {
       return new SegmentIterator( this, multiCityMBR );
   }


   /**
    * Return boolean which indicates whether some warning/error/status message is available for retrieval via successive calls to
    * getMessage( ).
    *
    * @return true if one or more messages pending.
    */
   public boolean hasMessage() {
      return hasMessage( gsId );
   }

   /**
    * Return boolean which indicates whether some warning/error/status message is available for retrieval via successive calls to
    * getMessage( ).
    *
    * @param gsId our geostan structure handle
    * @return true if one or more messages pending.
    */
   native boolean hasMessage(long gsId);


   /**
    * Convenience method which reads and consolidates any geostan messages that have accumulated and marks as read.
    *
    * @return complete set of messages ready for display
    *
    * @throws GeoStanException
    */
   public StringBuffer readMessages( ) throws GeoStanException {
      StringBuffer sb = new StringBuffer( );
      // Each getMessage call marks one message as read, so the loop ends once the native queue is
      // empty. Each message is expected to hold at least two strings.
      while( hasMessage( gsId ) ) {
         String [] msg = getMessage(  );
         sb.append( msg[0] + ": " + msg[1] + "\n" );
      }
      return( sb );
   }

   /**
    * Read (e.g.
    *
    * &quot;mark as read&quot;) earliest pending warning message.  Once a message is read,
    * it will not be returned again.
    *
    * @throws GeoStanException
    *
    * @return message - user readable value describing message
    */
   public String[] getMessage( ) throws GeoStanException {
      return getMessage(gsId);
   }

   /**
    * Read (e.g.
    *
    * &quot;mark as read&quot;) earliest pending warning message.  Once a message is read,
    * it will not be returned again.
    *
    * @param gsId our geostan structure handle
    *
    * @return user readable description of next pending message
    *
    * @throws GeoStanException
    */
   native String[] getMessage(long gsId) throws GeoStanException;


   /**
    * Search for a state or territory matching the given pattern in the loaded data.
    *
    * @param statePattern state pattern to search for.
    *
    * @return the first found state.
    *
    * @throws GeoStanException
    */
   public String findFirstState( String statePattern )  throws GeoStanException {
      return( findFirstState( gsId, statePattern ) );
   }


   native String findFirstState(long gsId, String statePattern) throws GeoStanException;


   /**
    * Calculates the minimal bounding rectangle of the given city.
    *
    * @param qcity city key.
    *
    * @throws GeoStanException
    */
   public MinBoundingRect getMinBoundingRect(String qcity) throws GeoStanException
   {
      long [] coords = getLongMbrFromCity( gsId, qcity );
      return coordsToMbr(coords);
   }

   native long[] getLongMbrFromCity(long gsId, String qcity) throws GeoStanException;


   public boolean initDpv() throws GeoStanException {
      // This uses the first entry of the resolved data path and the DPV key taken from the init
      // properties.
      return initDpv( firstPath(), dpvLicenseKey );
   }

   public boolean initDpv(String dataDirectory, String securityKey) throws GeoStanException {
      // The native DPV init runs until it succeeds once. After that, later calls return true
      // without looking at their arguments. A failed init leaves the flag false, so the next call
      // tries again.
      if( ! bDpvInitialized ) {
         DPVInit dpvInit = new DPVInit();
         dpvInit.structVersion = (int)getLibraryVersion();
         dpvInit.pDirectory = dataDirectory;
         dpvInit.securityKey = securityKey;
         dpvInit.structVersion = 20;
         dpvInit.memoryBufferSize = 50;
         dpvInit.Status = -999;
         bDpvInitialized = initDpv( dpvInit );
      }
      return( bDpvInitialized );
   }


   public boolean initDpv(DPVInit dpvInit) throws GeoStanException {
      return initDpv( gsId, dpvInit );
   }


   native boolean initDpv(long gsId, DPVInit dpvCASSInit) throws GeoStanException;


   public void getDpvFalsePosHeaderStats(FalsePositiveHeader falsePositive) throws GeoStanException {
      getDpvFalsePosHeaderStats( gsId, falsePositive );
   }


   /**
    * Returns a new FalsePositiveHeader filled with the DPV false-positive header statistics.
    */
   public FalsePositiveHeader getDpvFalsePosHeaderStats() throws GeoStanException {
      FalsePositiveHeader header = new FalsePositiveHeader();
      getDpvFalsePosHeaderStats(header);
      return( header );
   }


   native void getDpvFalsePosHeaderStats(long gsId, FalsePositiveHeader falsePositive) throws GeoStanException;


   /**
    * Provides a formatted string for the DPV false-positive header.
    *
    * It is the client responsibility to create a valid FalsePositiveHeader object.
    */
   public String formatDpvFalsePosHeader(FalsePositiveHeader header) throws GeoStanException {
      return( formatDpvFalsePosHeader( gsId, header ) );
   }


   native String formatDpvFalsePosHeader(long gsId, FalsePositiveHeader falsePositive) throws GeoStanException;


   public void getDpvFalsePosDetail(FalsePositiveDetail falsePositive) throws GeoStanException {
      getDpvFalsePosDetail( gsId, falsePositive );
   }

   native void getDpvFalsePosDetail(long gsId, FalsePositiveDetail falsePositive) throws GeoStanException;


   public FalsePositiveDetail getDpvFalsePosDetail() throws GeoStanException {
      FalsePositiveDetail statsFPD = new FalsePositiveDetail();
      getDpvFalsePosDetail( statsFPD );
      return( statsFPD );
   }

   /**
    * Provides a formatted string for the DPV false-positive detail.
    *
    * It is the client responsibility to create a valid FalsePositiveDetail object.
    */
   public String formatDpvFalsePosDetail(FalsePositiveDetail falsePositive) throws GeoStanException {
      return formatDpvFalsePosDetail( gsId, falsePositive );
   }


   native String formatDpvFalsePosDetail(long gsId, FalsePositiveDetail falsePositive) throws GeoStanException;


   /**
    * Fills the given object with the complete DPV statistics.
	*
    * @param statsDPV <code>DPVCompleteStats</code> Passed in memory overwritten with new values.
    */
   public void getDpvCompleteStats(DPVCompleteStats statsDPV) throws GeoStanException {
      getDpvCompleteStats( gsId, statsDPV );
   }


   native void getDpvCompleteStats(long gsId, DPVCompleteStats DPVCompleteStats) throws GeoStanException;


   /**
    * Initializes LACSLink using the first data path and the LACS license key from the init properties.
	*
    * @return true if successful (or already initialized).
    */
   public boolean initLACSLink() throws GeoStanException {
      return initLACSLink( firstPath(), lacsLicenseKey );
   }


   public boolean initLACSLink(String dataDirectory, String securityKey) throws GeoStanException {
      // Same rule as initDpv: once LACSLink init has succeeded, later calls skip the native init
      // and ignore their arguments.
      if( ! bLacsInitialized ) {
         LACSLinkInit lacsInit = new LACSLinkInit();
         // The library version is truncated to an int for the struct version, so any fractional
         // part is dropped.
         lacsInit.structVersion = (int)getLibraryVersion();
         lacsInit.pDirectory = dataDirectory;
         lacsInit.securityKey = securityKey;
         bLacsInitialized = initLACSLink( lacsInit );
      }
      return( bLacsInitialized );
   }


   public boolean initLACSLink(LACSLinkInit lacsLinkInit) throws GeoStanException {
      return initLACSLink( gsId, lacsLinkInit );
   }


   native boolean initLACSLink(long gsId, LACSLinkInit lacsCASSInit) throws GeoStanException;


   public void getLACSFalsePosHeaderStats(FalsePositiveHeader falsePositive) throws GeoStanException {
      getLACSFalsePosHeaderStats( gsId, falsePositive );
   }


   /**
    * Returns a new FalsePositiveHeader filled with the LACSLink false-positive header statistics.
    */
   public FalsePositiveHeader getLACSFalsePosHeaderStats() throws GeoStanException {
      FalsePositiveHeader header = new FalsePositiveHeader();
      getLACSFalsePosHeaderStats(header);
      return( header );
   }


   native void getLACSFalsePosHeaderStats(long gsId, FalsePositiveHeader falsePositive) throws GeoStanException;



   /**
    * Provides a formatted string for the LACSLink false-positive header.
    *
    * It is the client responsibility to create a valid FalsePositiveHeader object.
    *
    * @return formatted falsePositive header report.
    */
   public String formatLACSFalsePosHeader(FalsePositiveHeader header) throws GeoStanException {
      return( formatLACSFalsePosHeader( gsId, header ) );
   }


   native String formatLACSFalsePosHeader(long gsId, FalsePositiveHeader falsePositive) throws GeoStanException;


   public void getLACSFalsePosDetail(FalsePositiveDetail falsePositive) throws GeoStanException {
      getLACSFalsePosDetail( gsId, falsePositive );
   }


   native void getLACSFalsePosDetail(long gsId, FalsePositiveDetail falsePositive) throws GeoStanException;


   public FalsePositiveDetail getLACSFalsePosDetail() throws GeoStanException {
      FalsePositiveDetail statsFPD = new FalsePositiveDetail();
      getLACSFalsePosDetail( statsFPD );
      return( statsFPD );
   }

   /**
    * Provides a formatted string for the LACSLink false-positive detail.
    *
    * It is the client responsibility to create a valid FalsePositiveDetail object.
    */
   public String formatLACSFalsePosDetail(FalsePositiveDetail falsePositive) throws GeoStanException {
      return formatLACSFalsePosDetail( gsId, falsePositive );
   }


   native String formatLACSFalsePosDetail(long gsId, FalsePositiveDetail falsePositive) throws GeoStanException;


   /**
    * Fills the given object with the complete LACSLink statistics.
	*
    * @param statsLACS <code>LACSCompleteStats</code> Passed in memory overwritten with new values.
    */
   public void getLACSCompleteStats(LACSCompleteStats statsLACS) throws GeoStanException {
      getLACSCompleteStats( gsId, statsLACS );
   }


   native void getLACSCompleteStats(long gsId, LACSCompleteStats lacsCompleteStats) throws GeoStanException;


   /**
    * Writes the CASS report file from the given CASS data.
    */
   public void writeCASSReport(CASSData data, String outputFileName) throws GeoStanException {
      writeCASSReport( gsId, data, outputFileName );
   }


   native void writeCASSReport(long gsId, CASSData d, String outputFileName) throws GeoStanException;


    /**
    * Provides a preformatted CASS header string.
	*
    * It is the client responsibility to create a valid CASSData object.
    */
   public String formatCASSHeader(CASSData data) throws GeoStanException {
      return( formatCASSHeader( gsId, data ) );
   }

   native String formatCASSHeader(long gsId, CASSData data) throws GeoStanException;


   String getDpvSecurityKey(){
      return dpvLicenseKey;
   }


   String getLACSSecurityKey() {
      return lacsLicenseKey;
   }


   public String getDataPaths() {
      return dataPaths;
   }

   public boolean isDpvInitialized() {
      return( bDpvInitialized );
   }


   public boolean isLACSLinkInitialized() {
      return( bLacsInitialized );
   }


   /**
    * Terminates and re-initializes GeoStan with the license, password and data paths of the
    * classic initialization.
    *
    * @throws GeoStanException  Upon failure to re-init.
    */

   public boolean reInit( ) throws GeoStanException {
      // This reuses the license, numeric password and data path saved by the classic init.
      // dataPaths holds the single resolved path for the chosen data set, not the raw DataPath
      // property.
      term( );
      return init( licenseFile, pw, dataPaths );
   }


   /**
    * Terminates and re-initializes the GeoStan core library with property style initialization.
    *
    * @param initProps initialization properties needed to init library
    * @param statusProps status properties returned from init call
    * @return boolean indicating success of initialization
    *
    * @throws GeoStanException in the case of an initialization failure
    */
   public boolean reInit(InitProps initProps, StatusProps statusProps) throws GeoStanException
   {
      term( );
      // term() has just destroyed the native instance, so the old id in the properties must not be
      // passed to the new init.
      initProps.set(InitProps.INIT_GEOSTAN_ID, 0);   // just deleted geostan instance, set this property to 0
      return initPropertyStyle( initProps, statusProps );
   }


   /**
    * Verify that an auxiliary record contains proper auxiliary data.
    *
    * @param record auxiliary record to be verified
    * @return true if record is verified to be an auxiliary record
    */
   public boolean verifyAuxiliaryRecord(String record) throws GeoStanException
   {
      return verifyAuxiliaryRecord( gsId, record );
   }

   native boolean verifyAuxiliaryRecord(long gsId, String record) throws GeoStanException;


   /**
    * Returns the confidence info for the last find
    *
    * @param confInfo  find confidence info
    * @return true if confidence info returned
    *
    * @see ConfidenceInfo
    */
   public boolean getConfidenceInfo(ConfidenceInfo confInfo) throws GeoStanException {
      return( getConfidenceInfo( gsId, confInfo ) );
   }

   native boolean getConfidenceInfo(long gsId, ConfidenceInfo confInfo) throws GeoStanException;


   /**
    * Convenience method to return found coordinates from the last find.
    *
    * @return coordinate array, empty if the coordinates could not be retrieved
    *
	* @throws GeoStanException
    */
   public Coordinate[] getCoordsFromLastFind( ) throws GeoStanException {
      return( getFindCoords( ) );
   }

   Coordinate[] getFindCoords( ) throws GeoStanException {
      long [] longCoords;
      try {
         longCoords = getLongCoordsFromFind( gsId );
      }
      catch (GeoStanException gse) {
         return( new Coordinate[0] );
      }
      return getTrueCoords(longCoords);
   }

   native long[] getLongCoordsFromFind(long gsId) throws GeoStanException;


   /**
    * Convert an array of longs (geostan internal format, pairs of values) into GeoStan Coordinates.
    * The scale is derived from the magnitude of the first value.
    *
    * @param compressedCoords vector of input longs (geostan internal format) to convert.
    * @return Coordinate objects, one per pair of input longs.
    *
    */
   Coordinate[] getTrueCoords(long [] compressedCoords) {
      // The divisor is chosen once, from the magnitude of the first value only, and applied to
      // every value in the array. For example, 73123456 is above 20000000, so every value is
      // divided by 1e6 and it becomes 73.123456. 4212345 falls in the middle band, so it is
      // divided by 1e5 and becomes 42.12345. 712345 is divided by 1e4 and becomes 71.2345. An
      // array of fewer than two values yields an empty result.
      if (compressedCoords.length < 2)
         return new Coordinate[0];
      // Values are read as consecutive pairs, one Coordinate per pair. Pair i is taken from
      // elements 2i and 2i+1.
      Coordinate [] coords = new Coordinate[compressedCoords.length / 2];
      double denominator;
      if (Math.abs(compressedCoords[0]) > 20000000L) {
         denominator = 1000000.0;    // millionths of a degree
      }
      else if (Math.abs(compressedCoords[0]) > 2000000L) {
         denominator = 100000.0;     // hundred-thousandths of a degree
      }
      else
         denominator = 10000.0;      // ten-thousandths of a degree
      for (int i = 0; i < compressedCoords.length; i += 2) {
         coords[i/2] = new Coordinate(compressedCoords[i]/denominator, compressedCoords[i+1]/denominator);
      }
      return coords;
   }


   /**
    * Destructor for the GeoStan object.
    */
   protected void finalize()
   {
      // Garbage collection of an instance runs term(), which also closes the cached
      // find-properties handles.
      term();
   }


   /** Get first Street object matching the given search.
   *
   * @param option search option
   * @param locale locale to search in
   * @param name   Street Name (or soundex key)
   * @param number  house number
   */
   synchronized Street findFirstStreet (short  option,
                                        String locale,
                                        String name,
                                        String number)
                                        throws GeoStanException
   {
      return firstStreet( option, locale, name, number ) ? new Street(this, (short)0, null) : new Street( this );
   }

   boolean firstStreet (short option, String locale, String name, String number) throws GeoStanException {
      return firstStreetHandle( gsId, option, locale, name, number );
   }

   boolean firstStreet (short option, String locale, long soundexKey, String number) throws GeoStanException {
      return firstStreet( option, locale, String.valueOf(soundexKey), number );
   }

   native boolean firstStreetHandle(long gsId, short option, String locale, String name, String number) throws GeoStanException;


   /**
    * Method to iterate over all the Street results from a {@link #findFirstStreet(short, String, String, String)} call.
    *
    * @return next street, or an empty Street if there is none
    */
    Street findNextStreet(Street street) throws GeoStanException {
      return nextStreet() ? new Street(this, (short)0, null) : new Street( this );
   }

   boolean nextStreet() throws GeoStanException {
      return nextStreetHandle( gsId );
   }


   /**
    * Native invocation method for the next (internal state) street handle.
    *
    * @param gsId our geostan structure handle
    * @return true if next street found
    */
   native boolean nextStreetHandle(long gsId) throws GeoStanException;


   /**
    * Method to return data for a given street object.
    */
   String getStreetData(Street street, int field) throws GeoStanException {
      return getStreetData (field);
   }

   String getStreetData(int field) throws GeoStanException {
      return getStreetHandleData(gsId, field);
   }


   /**
    * Native invocation to retrieve data value for the specified street field.
    *
    * @param gsId our geostan structure handle
    * @param field street field to lookup
    */
   native String getStreetHandleData(long gsId, int field) throws GeoStanException;


   /**
    * Get MBR for given Street object, return result as a minimum bounding rectangle  (MinBoundingRect object).
    */
   MinBoundingRect getMinBoundingRectFromStreet(Street street)
      throws GeoStanException
   {
      return getStreetMinBoundingRect();
   }

   MinBoundingRect getStreetMinBoundingRect() throws GeoStanException {
      long [] coords = getLongMbrFromStreetHandle( gsId );
      return coordsToMbr(coords);
   }


   native long[] getLongMbrFromStreetHandle(long gsId) throws GeoStanException;


   /**
    * Get first segment of the current street.
    */
   Segment findFirstSegment(Street street) throws GeoStanException {
      return firstSegment( ) ? new Segment( this, (short)0 ) : new Segment( this );
   }

   boolean firstSegment () throws GeoStanException {
      // Starting a search by street clears the MBR mode, so nextSegment continues by street.
      segmentByMbr = false;
      return firstSegmentHandle( gsId );
   }


   native boolean firstSegmentHandle(long gsId) throws GeoStanException;

   /**
    * Get next segment, continuing the last segment search (by street or by mbr).
    */
   Segment findNextSegment(Segment segObj) throws GeoStanException {
      return nextSegment( ) ? new Segment( this, (short)0 ) : new Segment( this );
   }

   boolean nextSegment() throws GeoStanException {
      // The continuation follows whichever first-segment call ran last, by street or by MBR.
      // findNextSegment and findNextSegmentByMbr both route here.
      return segmentByMbr ? nextSegmentHandleByMbr( gsId ) : nextSegmentHandle( gsId );
   }

   native boolean nextSegmentHandle(long gsId) throws GeoStanException;


   /**
    * Get the first segment within the given mbr object.
    */
   Segment findFirstSegmentByMbr( MinBoundingRect mbr ) throws GeoStanException {
      return firstSegment( mbr ) ? new Segment( this, (short)0 ) : new Segment( this );
   }

   boolean firstSegment (MinBoundingRect mbr) throws GeoStanException {
      // Starting a search by MBR sets the mode, so nextSegment continues within the rectangle.
      segmentByMbr = true;
      return firstSegmentHandlebyMbr( gsId,
                                      mbr.getMinCoord().getLongitude(),
                                      mbr.getMinCoord().getLatitude(),
                                      mbr.getMaxCoord().getLongitude(),
                                      mbr.getMaxCoord().getLatitude() );
   }

   native boolean firstSegmentHandlebyMbr(long gsId, double minLongitude, double minLatitude, double maxLongitude, double maxLatitude) throws GeoStanException;


   /**
    * Get next segment, continuing the last segment search.
    */
   Segment findNextSegmentByMbr( Segment segObj ) throws GeoStanException {
      return nextSegment( ) ? new Segment( this, (short)0 ) : new Segment( this );
   }

   native boolean nextSegmentHandleByMbr(long gsId) throws GeoStanException;


   /**
    * Retrieve specified field value (string) for the current segment.
    *
    * @param segment Segment object
    * @param field field to retrieve
    *
    * @return Data field value for the current segment
    */
   String getSegmentData(Segment segment, int field) throws GeoStanException {
      return getSegmentData(field);
   }

   String getSegmentData(int field) throws GeoStanException {
      return getSegmentHandleData(gsId, field);
   }


   /**
    * Native invocation to retrieve data value for the specified street segment field.
    *
    * @param gsId our geostan structure handle
    * @param field street segment field to lookup
    */
   native String getSegmentHandleData(long gsId, int field) throws GeoStanException;


    /**
     * Get MBR for the current segment.
     */
   MinBoundingRect getMinBoundingRectFromSegment( Segment segment )
      throws GeoStanException
   {
      return getSegmentMinBoundingRect();
   }

   MinBoundingRect getSegmentMinBoundingRect() throws GeoStanException {
      long [] coords = getLongMbrFromSegmentHandle( gsId );
      return coordsToMbr(coords);
   }


   native long[] getLongMbrFromSegmentHandle(long gsId) throws GeoStanException;


   /**
    * Return the coordinates of the current segment.
    *
    * @return coordinates, or an empty array if they could not be retrieved
    */
   Coordinate[] getCoordsFromSegment(Segment segment) throws GeoStanException {
      return getSegmentCoords();
   }

   Coordinate[] getSegmentCoords() throws GeoStanException {
      long [] longCoords;
      try {
         longCoords = getLongCoordsFromSegmentHandle( gsId );
      }
      catch (GeoStanException gse) {
         return( new Coordinate[0] );
      }
      return getTrueCoords(longCoords);
   }

   native long[] getLongCoordsFromSegmentHandle(long gsId) throws GeoStanException;


   Range findFirstRange (Segment segObj) throws GeoStanException {
      return firstRange( ) ? new Range( this, (short)0 ) : new Range( this );
   }

   boolean firstRange () throws GeoStanException {
      return firstRangeHandle(gsId);
   }


   native boolean firstRangeHandle(long gsId) throws GeoStanException;


   Range findNextRange (Range rgeObj) throws GeoStanException {
      return nextRange( ) ? new Range( this, (short)0 ) : new Range( this );
   }

   boolean nextRange () throws GeoStanException {
      return nextRangeHandle( gsId );
   }

   native boolean nextRangeHandle(long gsId) throws GeoStanException;


   String getRangeData (Range range, int field) throws GeoStanException {
      return getRangeData(field);
   }

   String getRangeData(int field) throws GeoStanException {
      return getRangeHandleData( gsId, field );
   }

   native String getRangeHandleData(long gsId, int field) throws GeoStanException;


   /**
    * Allows the user to test a number against a range through GeoStan.
    * @param number - the number to be tested against the range in question
    * @param low - the low end of the range in question
    * @param high - the high end of the range in question
    *
    * @return true if number is within range
    */
   boolean testRange(String number, String low, String high ) throws GeoStanException {
      return testRange( gsId, number, low, high );
   }

   native boolean testRange(long gsId, String number, String rangeLow, String rangeHigh ) throws GeoStanException;


   /**
    * isWithinRange tests the number against the low and high values of the current range.
    * true means the number falls within the current range.
    * false means it does not.
    */
   boolean isWithinRange( String number ) throws GeoStanException
   {
      // The number is tested against the low and high ends of the current range as returned by the
      // native range data.
      return testRange( number, getRangeData( LORANGE ), getRangeData( HIRANGE ) );
   }

   boolean selectRange( Range range, short flags ) throws GeoStanException {
      return setSelectionRange( flags );
   }

   boolean setSelectionRange( short selectionFlags ) throws GeoStanException
   {
      return selectRangeHandle( gsId, selectionFlags );
   }

   native boolean selectRangeHandle(long gsId, short selectionFlags) throws GeoStanException;

   /**
    * Return city result object for first found city based on given state/city pattern.  If no matching
    * city found, an empty city object is returned.
    *
    * @param state state code for which to start searching for a City object.
    * @param cityPattern city pattern to match
    *
    * @return City object for first matching city
    *
    * @throws GeoStanException
    */
   City findFirstCity (String state, String cityPattern) throws GeoStanException {
      return firstCity(state, cityPattern) ? new City(this, cityRecordNumber) : new City(this);
   }

   boolean firstCity(String state, String cityPattern) throws GeoStanException {
      // A record number of 0 means no match. The number is kept so getCityData reads the current
      // city.
      cityRecordNumber = findFirstCityRecord( gsId, state, cityPattern );
      return cityRecordNumber != 0L;
   }


   native long findFirstCityRecord(long gsId, String state, String city) throws GeoStanException;


   /**
    * Return City object for the next found city.  If no matching city found, an empty city
    * object is returned.  Continues previous findFirstCity operation.
    *
    * @return City object for next matching city
    *
    * @throws GeoStanException
    */
   City findNextCity() throws GeoStanException {
      return nextCity() ? new City(this, cityRecordNumber) : new City(this);
   }

   boolean nextCity() throws GeoStanException {
      // This overwrites the current city. After the last match it is 0.
      cityRecordNumber = findNextCityRecord(gsId);
      return cityRecordNumber != 0L;
   }


   native long findNextCityRecord(long gsId) throws GeoStanException;


   /**
    * Convenience method to retrieve information for the current city.
    *
    * @throws GeoStanException
    */
   String getCityData (City cityObj, int field) throws GeoStanException {
      return getCityData(field);
   }

   String getCityData(int field) throws GeoStanException {
         return getCityRecordData(gsId, cityRecordNumber, field);
   }


   native String getCityRecordData(long gsId, long cityRecordNumber, int field) throws GeoStanException;

   long getCityRecordNumber () {
      return cityRecordNumber;
   }

   /**
    * Retrieves an iterator over the geographic areas for the given city, county and state.
	*
    * @see GeographicIterator
	 *
    * @param city city name to search for.
    * @param county county to search for.
    * @param state state to search for.
	*
    * @return Geographic iterator to handle all matches for the given city, county, state.
    */
   public GeographicIterator createGeographicIterator(String city, String county, String state)
   {
      return( new GeographicIterator( this, city, county, state ) );
   }


   /**
    * Retrieves an extended iterator over the geographic areas for the given city, county and state.
    *
    * @param city city name to search for
    * @param county county to search for
    * @param state state to search for
    * @param geostanVer The GeoStan version number for which to operate
    */
    public GeographicIteratorEx createGeographicIteratorEx(String city, String county, String state, long geostanVer )
   {
      return new GeographicIteratorEx(this, city, county, state, geostanVer);
   }


   //
   // Methods from the native library to get the size of a particular structure.  Used for
   // testing data passing via the dynamic lib.
   //
   static native int getCASSDataSize();
   static native int getDPVCompleteStatsSize();
   static native int getDPVInitSize();
   static native int getFalsePositiveDetailSize();
   static native int getFalsePositiveHeaderSize();
   static native int getLACSCompleteStatsSize();
   static native int getLACSLinkInitSize();


   /**
    * This reads license and password first, then resolves the DataPath entry labeled by DataSet.
    * The native init runs only with a non-zero password and a resolved path.
    */
   private void initClassicStyle( Properties props ) throws GeoStanException
   {
      setupLicenseAndPassword( props );

      String dataPaths = props.getProperty( DATA_PATH, "" );
      String dataPathAlias = props.getProperty( DATA_SET );

      String geoDataPath = extractDataPath( dataPathAlias, dataPaths );
      // extractDataPath returns "" for a missing or unmatched DataSet, or for a DataPath with no
      // labeled entries. All of these end here.
      if (geoDataPath.length () == 0)
      {
         throw new GeoStanException("Unable to find GeoStan data path for logical name: " + dataPathAlias);
      }

      if( pw != 0 && geoDataPath != null )
      {
         init( licenseFile, pw, geoDataPath );
         // The resolved path is saved for reInit, prepareIndex and firstPath.
         this.dataPaths = geoDataPath;

         // The DPV and LACSLink keys are stored for initDpv() and initLACSLink() but not used
         // until those are called.
         dpvLicenseKey = props.getProperty( DPV_LICENSE_KEY );
         lacsLicenseKey = props.getProperty( LACS_LICENSE_KEY );
      }
      else
      {
         String msg = "Unable to Initialize Geostan from input Properties.\n";
         msg += "\tLicense = " + licenseFile + "\n";
         msg += "\tPassword = " + pw + " (original string = " + pw + ")\n";
         msg += "\tDataPath = " + geoDataPath;
         throw new GeoStanException( msg );
      }
   }


   //
   // Note: Property Style params have all values "flattened" and the native library does all necessary param
   // value setting to fill in the C-Runtime structures.
   //
   private boolean initPropertyStyle( InitProps initProps, StatusProps statusProps ) throws GeoStanException
   {
      int numInitElements = initProps.size();

      int[] initPropIDs = new int[numInitElements];
      String[] initPropValues = new String[numInitElements];

      // Convert properties into two arrays of corresponding integer keys and string data
      initProps.flattenProperties( initPropIDs, initPropValues );

      int[] statusPropIDs = new int[ StatusProps.NUM_STATUS_ELEMENTS ];
      String[] statusPropValues = new String[ StatusProps.NUM_STATUS_ELEMENTS ];

      // This class never assigns gsId in Java code, so the value tested below is whatever the
      // native initProp left in it.
      boolean retVal = initProp( initPropIDs, initPropValues, statusPropIDs, statusPropValues );

      // on success, record the GeoStan instance in the init properties
      if( retVal && gsId > 0 )
      {
         dataPaths = initProps.getStr( InitProps.INIT_DATAPATH );
         initProps.set( InitProps.INIT_GS_ID, gsId );
         String archString = System.getProperty("os.arch");
         if (archString.indexOf("x86") >= 0)
            initProps.set( InitProps.INIT_GEOSTAN_ID, (int)gsId );   // on x86, the instance id itself is used
         else
            initProps.set( InitProps.INIT_GEOSTAN_ID, 1);  // elsewhere, any non-zero number is used as a flag
      }

      // Status properties are rebuilt whether or not the init succeeded, so callers can read the
      // failure details from them.
      statusProps.reconstituteProperties( statusPropIDs, statusPropValues );

      return retVal;
   }



   // FOR GEOSTAN BINARIES - install info and paths handling
   //
   static String setupJavaLibPath( String libPath )
   {
      // A given path is made absolute and put in front of java.library.path. A null path leaves
      // the property alone and is returned as null.
      if( libPath != null )
      {
         File libFile = new File(libPath);
         libPath = libFile.getAbsolutePath();
         String jlp = System.getProperty("java.library.path");
         if( jlp != null )   // prepend to java library path
             System.setProperty( "java.library.path", libPath + File.pathSeparator + jlp );
         else
            System.setProperty( "java.library.path", libPath );
      }
      return libPath;
   }


   //
   public static void loadGeoStanLibs( String libPath ) throws GeoStanException
   {
      m_gsLoader.loadGeoStanLibrary( libPath );
   }


   // Logic called to set up license and password properties for <code>GeoStan()</code> (classic) init.
   //
   private void setupLicenseAndPassword( Properties props )
   {
      // A missing Password property leaves pw unchanged, which is 0 on a fresh instance. A value
      // that does not start with a number gives 0. Both cases make initClassicStyle throw.
      String password = props.getProperty(PASSWORD);
      if (password != null)
      {
         try
         {
            // Parsing uses the default locale and stops at the first character it cannot use. For
            // example, "1234" gives 1234 and "12ab" gives 12. A value too large for an int wraps
            // when intValue() is applied.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setParseIntegerOnly(true);
            pw = nf.parse(password).intValue();
         }
         catch (ParseException pe)
         {
            pw = 0;
         }
      }
      licenseFile = props.getProperty(LICENSE);
   }


   // Logic called to extract the data path for the given alias from the DataPath property.
   // The property has the form "[alias]path|[alias]path", quotes are ignored.
   //
   private String extractDataPath( String dataPathAlias, String rawDataPaths )
   {
      // Get rid of quotes in datapaths.
      // - Scan string, copying non "/' chars to a new string we create.
      String dataPaths = "";
      // Every single and double quote anywhere in the DataPath value is removed before parsing.
      for (int i=0;i<rawDataPaths.length(); i++)
      {
         char c = rawDataPaths.charAt(i);
         if (c != '\"' && c != '\'')
         {
            dataPaths += c;
         }
      }

      // Surrounding double quotes are removed from the alias only when it has both of them and is
      // longer than two characters. For example, "\"USPS Address\"" becomes USPS Address.
      if( dataPathAlias != null &&
          dataPathAlias.length()>2 &&
          dataPathAlias.charAt(0)=='\"' &&
          dataPathAlias.charAt(dataPathAlias.length()-1)=='\"' )
      {
         dataPathAlias = dataPathAlias.substring( 1, dataPathAlias.length()-1 );
      }

      // Entries are separated by "|", and the first entry whose bracketed label equals the alias
      // exactly, with case counting, wins. For example, "[DPV Test]../Testing/DPV|[USPS
      // Address]../data;../data/Canada" with alias USPS Address gives "../data;../data/Canada".
      StringTokenizer strTok = new StringTokenizer(dataPaths, "|", false);
      while (strTok.hasMoreElements())
      {
         String pathElement = (String)strTok.nextElement();
         try
         {
            // Look for "[LABEL]" in string; the path follows "]"
            pathElement = pathElement.trim();

            int left  = pathElement.indexOf('[');
            // An element with no "[" or no closing "]" after it is skipped, not treated as an
            // error.
            if( left < 0 )
               continue;

            int right = pathElement.indexOf( ']', left );
            if( right <= left )
               continue;

            String alias = pathElement.substring( left+1, right );
            if( ! alias.equals(dataPathAlias) )
            {
               continue;
            }
            // Everything after "]" is returned unchanged, including any ";"-separated list of
            // several paths. Text before "[" is ignored.
            return pathElement.substring( right+1, pathElement.length() );
         }
         catch (Exception e)
         {
            // skip malformed element
         }
      }
      // A null alias, an unmatched alias or an empty DataPath all give "".
      return "";
   }


   private native long getSoundexKey( String name );


   // Returns first path from the semicolon separated data paths string.
   //
   private String firstPath() {
      String rc = "";
      if (dataPaths == null || dataPaths.equals("")) {
         rc = "";
      }
      else {
         int semi = dataPaths.indexOf(';');
         if (semi < 0) {
            rc = dataPaths;
         }
         else {
            rc = dataPaths.substring(0,semi);
         }
      }
      return rc;
   }


   /**
    * Corner values are always divided by 10000, whatever their magnitude, unlike getTrueCoords.
    * For example, 712345 becomes 71.2345. The array must hold at least four values: the first pair
    * builds the min corner and the second pair the max corner.
    */
   private MinBoundingRect coordsToMbr(long[] coords) {
      Coordinate min = new Coordinate((double)coords[0]/10000, (double)coords[1]/10000);
      Coordinate max = new Coordinate((double)coords[2]/10000, (double)coords[3]/10000);
      return new MinBoundingRect(min, max);
   }
}
