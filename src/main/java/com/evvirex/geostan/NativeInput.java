/*
 * Collects string values keyed by short field ID and serializes them into a reusable direct
 * ByteBuffer for native calls, or replays them one by one through setData. The wire layout is a
 * 2-byte field count, then for each field its ID, its fixed length and the value written to that
 * length.
 */
package com.evvirex.geostan;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class NativeInput {
    
    private Map    fields;
    private int    bytesLength;
    
    private static final int BASE_SIZE = 1000;
    private ByteBuffer inputBuf = ByteBuffer.allocateDirect(BASE_SIZE);
    
    NativeInput() {
        init();
    }

    private void init() {
        fields      = new HashMap();
        // Starts at 2 bytes for the count that toBytes writes first.
        bytesLength = 2;
    }
    
    void clear() {
        init();
    }

    void setData(String value, short element) {
        String oldValue = (String)fields.put(new Short(element), value);
        // Replacing an existing field keeps the size, as its slot is already counted; a new field
        // adds 4 bytes for ID and length plus its fixed length, so fields of length 10 and 40 give
        // 2 + 14 + 44 = 60.
        if (oldValue == null) { 
            bytesLength += 4 + GeoStanBase.getFieldLength(element);
        }
    }

    private byte[] toBytes() {
        short count = (short)fields.size();
        BaseByteArrayWriter writer = BaseByteArrayWriter.newBaseByteArrayWriter(bytesLength);
        writer.writeBinaryShort(count);
        Iterator iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            short fieldID = ((Short)entry.getKey()).shortValue();
            writer.writeBinaryShort(fieldID);
            short fieldLength = GeoStanBase.getFieldLength(fieldID);
            writer.writeBinaryShort(fieldLength);
            writer.write((String)entry.getValue(), fieldLength);
        }
        return writer.getBytes();
    }
    
    void makeSetDataCalls(GeoStan geoStan, long gs) throws GeoStanException {
        Iterator iterator = fields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            short fieldID = ((Short)entry.getKey()).shortValue();
            String value = (String)entry.getValue();
            geoStan.setData(gs, value, fieldID);
        }
    }

    int getSizeof() {
        return bytesLength;
    }

    ByteBuffer getInputBuf() {
        int sizeof = getSizeof();
        int capacity = inputBuf.capacity();
        // The 1000-byte buffer is kept unless the data outgrows it; a larger one then replaces it
        // and is never shrunk.
        if (sizeof > capacity) {
            inputBuf = ByteBuffer.allocateDirect(sizeof);
        }
        ByteBufferUtil.loadBuffer(toBytes(), inputBuf);
        return inputBuf;
    }

}
