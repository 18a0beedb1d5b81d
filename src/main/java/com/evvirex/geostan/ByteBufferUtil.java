package com.evvirex.geostan;

import java.nio.ByteBuffer;

/**
 * This class is not intended to be used by the application developer. It functions as a utility class
 * inside the GeoStan API
 */
class ByteBufferUtil {

    /**
     * Copy a ByteBuffer into the supplied byte array.
     *
     * @param buffer the ByteBuffer to copy
     * @param byteArray the destination byte array
     */
    public static void copyBuffer(ByteBuffer buffer, byte[] byteArray) {
        // A null buffer leaves the array unchanged. Otherwise the whole array is filled from the
        // buffer's position, and BufferUnderflowException is thrown if fewer bytes remain.
        if (buffer != null)
            buffer.get(byteArray);
    }

    /**
     * Load the given byte array into the passed ByteBuffer
     *
     * @param bytes the byte array to load
     * @param buffer the ByteBuffer to write to
     * @return the loaded ByteBuffer, or null if the byte array is null
     */
    public static ByteBuffer loadBuffer(byte[] bytes, ByteBuffer buffer) {
        if (bytes == null) {
            return null;
        }

        // clear, put, then flip leaves position 0 and limit bytes.length, ready to be read.
        // BufferOverflowException is thrown if bytes is longer than the capacity.
        buffer.clear();
        buffer.put(bytes);
        buffer.flip();

        return buffer;
    }
}
