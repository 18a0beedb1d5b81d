package com.evvirex.geostan;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>Objects of this class are used internally to hold native data buffers.</b>
 */
class NativeOutput
{

    /**
     * Starts with every record empty. The field maps hold the shared empty map, so the contains
     * methods return false, and the byte arrays stay null until a get or set call fills them.
     */
    NativeOutput()
    {
        init();
    }

    private void init()
    {
        // The shared unmodifiable map stands in for "no record", so the contains methods need no
        // null checks.
        dataFields = EMPTY_MAP;
        // A null array makes checkBytesSize allocate a new one, sized to the capacity of the next
        // buffer passed to setDataBuf.
        dataBytes = null;
        inputDataFields = EMPTY_MAP;
        inputDataBytes = null;
        centerlineDataFields = EMPTY_MAP;
        centerlineDataBytes = null;
        // Field initializers run before the constructor body, so these maps already exist on the
        // first call. They are emptied in place rather than replaced.
        multipleDataRecords.clear();
        multipleDataBytes.clear();
    }

    void clear()
    {
        init();
    }

    /**
     * Keeps the built layout so that setDataBuf copies into an array of exactly this record's
     * size.
     */
    private byte[] toDataBytes(int fields[])
    {
        dataBytes = toBytes(fields);
        return dataBytes;
    }

    private byte[] toInputDataBytes(int fields[])
    {
        inputDataBytes = toBytes(fields);
        return inputDataBytes;
    }

    private byte[] toCenterlineDataBytes(int fields[])
    {
        centerlineDataBytes = toBytes(fields);
        return centerlineDataBytes;
    }

    /**
     * Bytes are keyed by record number. A second call with the same number replaces the earlier
     * array.
     */
    private byte[] toMultipleDataBytes(int fields[], short recordNum)
    {
        byte bytes[] = toBytes(fields);
        multipleDataBytes.put(new Short(recordNum), bytes);
        return bytes;
    }

    /**
     * Returns the byte representation of the given GeoStan fields: the field count,
     * then for each field its id, its length and space for its data.
     *
     * @param   fields  A list of field ids (as in <code>GeoStan</code>) to
     *		be loaded into the output buffer.
     * @return	Array of bytes containing the binary data record.
     * @see #fromBytes
     * @see GeoStan
     */
    private static byte[] toBytes(int fields[])
    {
        // The count is written as a short, so the list must hold at most 32767 ids.
        short numFields = (short)fields.length;
        // Each field takes 2 bytes for its id and 2 for its length, and the record starts with a
        // 2-byte count. For example, two fields of lengths 10 and 40 give 4*2+2 = 10 bytes of
        // header, plus 50 bytes of data, for 60 in all.
        int bufSize = 4 * numFields + 2;                // Space for num fields, and each field ID and field length.
        for (int i=0; i<numFields; i++)                 // Add total length of data for all fields.
        {
            bufSize += GeoStanBase.getFieldLength(fields[i]);
        }
        BaseByteArrayWriter writer = BaseByteArrayWriter.newBaseByteArrayWriter(bufSize);
        writer.writeBinaryShort(numFields);             // Number of fields included.
        for (int i=0; i<numFields; i++)
        {
            // Ids are written as shorts and must fit in 16 bits.
            writer.writeBinaryShort((short)fields[i]);                          // Field ID.
            short length = GeoStanBase.getFieldLength(fields[i]);
            writer.writeBinaryShort(length);                            // Field length.
            // Only the header is written here. The data area is filled in the buffer and later
            // read back by setBuf.
            writer.skip(length);                        // Skip the data by default.
        }
        return writer.getBytes();
    }

    /**
     * Makes and returns a map of String values keyed by Short field ids from given array of bytes (e.g., as created by toBytes).
     *
     * @param byteArray Array of bytes containing the binary data record.
     * @return	Map of field ids (keys) and field values (values).
     * @see #toBytes
     * @see GeoStan
     */
    private static Map fromBytes(byte byteArray[])
    {
        // Reads in the order toBytes wrote: the count, then for each field its id, its length and
        // its value.
        BaseByteArrayReader reader = BaseByteArrayReader.newBaseByteArrayReader(byteArray);
        short numFields = reader.readBinaryShort();
        // A negative count makes the HashMap constructor throw IllegalArgumentException.
        Map fields = new HashMap(numFields);

       for (int i=0; i<numFields; i++)
        {
            // Keys are boxed Shorts, so lookups must use a Short. An Integer key with the same
            // value never matches.
            Short fieldID = new Short(reader.readBinaryShort());
            short fieldLength = reader.readBinaryShort();
            // Each value is as long as its field, padding included. The getters trim it.
            String fieldValue = reader.readString(fieldLength, false);
            fields.put(fieldID, fieldValue);
        }
        return fields;
    }

    boolean containsDataField(short fieldID)
    {
        return dataFields.containsKey(new Short(fieldID));
    }

    boolean containsInputDataField(short fieldID)
    {
        return inputDataFields.containsKey(new Short(fieldID));
    }

    boolean containsCenterlineDataField(short fieldID)
    {
        return centerlineDataFields.containsKey(new Short(fieldID));
    }

    /**
     * Returns false when nothing has been stored for this record number.
     */
    boolean containsMultipleDataField(short fieldID, short recordNum)
    {
        Map multipleDataFields = getMultipleDataFields(recordNum);
        if(multipleDataFields==null)
            return false;

        return multipleDataFields.containsKey(new Short(fieldID));
    }

    String getData(short fieldID)
    {
        return ((String)dataFields.get(new Short(fieldID))).trim();
    }

    String getInputData(short fieldID)
    {
        return ((String)inputDataFields.get(new Short(fieldID))).trim();
    }

    String getCenterlineData(short fieldID)
    {
        return ((String)centerlineDataFields.get(new Short(fieldID))).trim();
    }

    /**
     * Returns null when nothing has been stored for this record number.
     */
    String getMultipleData(short fieldID, short recordNum)
    {
        Map multipleDataFields = getMultipleDataFields(recordNum);
        if(multipleDataFields==null)
            return null;

        return ((String)multipleDataFields.get(new Short(fieldID))).trim();
    }

    private Map getMultipleDataFields(short recordNum)
    {
        return (Map)multipleDataRecords.get(new Short(recordNum));
    }

    /**
     * Rebuilds the layout for the given fields and loads it into the direct buffer, which is
     * reused when it is large enough.
     */
    ByteBuffer getDataBuf(int fields[])
    {
        toDataBytes(fields);
        dataBuf = getBuf(dataBuf, dataBytes);
        return dataBuf;
    }

    ByteBuffer getInputDataBuf(int fields[])
    {
        toInputDataBytes(fields);
        inputDataBuf = getBuf(inputDataBuf, inputDataBytes);
        return inputDataBuf;
    }

    ByteBuffer getCenterlineDataBuf(int fields[])
    {
        toCenterlineDataBytes(fields);
        centerlineDataBuf = getBuf(centerlineDataBuf, centerlineDataBytes);
        return centerlineDataBuf;
    }

    ByteBuffer getMultipleDataBuf(int fields[], short recordNum)
    {
        byte bytes[] = toMultipleDataBytes(fields, recordNum);
        multipleDataBuf = getBuf(multipleDataBuf, bytes);
        return multipleDataBuf;
    }

    /**
     * Buffers only grow. If the record is longer than the capacity, a new direct buffer of exactly
     * that length replaces the old one. For example, a 1200-byte record replaces the 1000-byte
     * buffer, and a later 800-byte record reuses the 1200-byte one.
     */
    private static ByteBuffer getBuf(ByteBuffer buf, byte bytes[])
    {
        ByteBuffer tmpBuf = buf;
       
        int bufCapacity = tmpBuf.capacity();
        int bytesLength = bytes.length;
        if(bytesLength > bufCapacity)        
            tmpBuf = ByteBuffer.allocateDirect(bytesLength);

        ByteBufferUtil.loadBuffer(bytes, tmpBuf);

        return tmpBuf;
    }

    /**
     * Copies the filled buffer back into the array kept by getDataBuf, then parses it into the
     * field map.
     */
    void setDataBuf(ByteBuffer buf)
    {
        dataBytes = checkBytesSize(buf, dataBytes);
        dataFields = setBuf(buf, dataBytes);
    }

    void setInputDataBuf(ByteBuffer buf)
    {
        inputDataBytes = checkBytesSize(buf, inputDataBytes);
        inputDataFields = setBuf(buf, inputDataBytes);
    }

    void setCenterlineDataBuf(ByteBuffer buf)
    {
        centerlineDataBytes = checkBytesSize(buf, centerlineDataBytes);
        centerlineDataFields = setBuf(buf, centerlineDataBytes);
    }

    /**
     * Each record number keeps its own bytes and field map. A repeated number overwrites both.
     */
    void setMultipleDataBuf(ByteBuffer buf, short recordNum)
    {
        Short snum = new Short(recordNum);
        byte bytes[] = (byte[])multipleDataBytes.get(snum);
        bytes = checkBytesSize(buf, bytes);
        multipleDataBytes.put(snum, bytes);
        Map multipleDataFields = setBuf(buf, bytes);
        multipleDataRecords.put(snum, multipleDataFields);
    }

    /**
     * Reuses an existing array as it is. Only when none exists is a new array made, with the
     * buffer's capacity as its length.
     */
    private static byte[] checkBytesSize(ByteBuffer buf, byte bytes[])
    {
        byte tmpBytes[] = bytes;
        if(tmpBytes==null)        
            tmpBytes = new byte[buf.capacity()];

        return tmpBytes;
    }

    /**
     * The copy must come first, because fromBytes reads the header from these bytes.
     */
    private static Map setBuf(ByteBuffer buf, byte bytes[])
    {
        ByteBufferUtil.copyBuffer(buf, bytes);
        return fromBytes(bytes);
    }

    // Constants
    private static final Map EMPTY_MAP = Collections.unmodifiableMap(new HashMap(0));
    /**
     * Starting capacity of each direct buffer. Larger records get a bigger one from getBuf.
     */
    private static final int BASE_SIZE = 1000;

    // Data fields.
    private ByteBuffer dataBuf = ByteBuffer.allocateDirect(BASE_SIZE);
    private byte dataBytes[];
    private Map dataFields;

    // Input data fields.
    private ByteBuffer inputDataBuf = ByteBuffer.allocateDirect(BASE_SIZE);
    private byte inputDataBytes[];
    private Map inputDataFields;

    // Centerline data fields.
    private ByteBuffer centerlineDataBuf = ByteBuffer.allocateDirect(BASE_SIZE);
    private byte centerlineDataBytes[];
    private Map centerlineDataFields;

    // Multiple data fields.
    private Map multipleDataRecords = new HashMap();
    /**
     * One buffer is shared by all record numbers, so each getMultipleDataBuf call reuses the
     * buffer returned by the previous one.
     */
    private ByteBuffer multipleDataBuf = ByteBuffer.allocateDirect(BASE_SIZE);
    private Map multipleDataBytes = new HashMap();
}
