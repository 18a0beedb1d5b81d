package com.evvirex.geostan;

import java.io.UnsupportedEncodingException;

/**
 * This class is used to encapsulate the writing of various types of data (char, int, short, String) to a byte array (char, int short)
 */
class BaseByteArrayWriter {

    /**
     * Instantiates class and creates an internal byte array of the given size
     *
     * @param size length of the internal byte array
     * @param encoding the encoding to use when converting the various types of data given into the internal byte array
     */
    public BaseByteArrayWriter(int size, String encoding) {
        // The size is fixed. Bytes never written stay zero, and zero is where readString stops a
        // field.
        byteArray = new byte[size];
        this.encoding = encoding;
    }

    /**
     * Instantiates class and creates an internal byte array of the given size
     *
     * @param length length of the internal byte array
     * @return an instance of this class
     */
    public static BaseByteArrayWriter newBaseByteArrayWriter(final int length) {
        return new BaseByteArrayWriter(length, ENCODING);
    }

    /**
      * Write the given string to the internal byte array.
      *
      * @param s the string to write
      * @param length the length of the string to write
      */
    public void write(String s, final int length) {
        // A null or empty string writes nothing, but the field is still skipped below. Its bytes
        // keep their old value, which is zero if nothing wrote them.
        if (s != null && s.length() > 0 && length > 0) {
            byte[] b = null;
            try {
                b = s.getBytes(encoding);
            }
            catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
            // The encoded text is cut to the field width. A shorter text leaves the rest of the
            // field as it was.
            int n= Math.min(b.length, length);
            System.arraycopy(b, 0, byteArray, next, n);
        }

        // Always advance by the full field width, so fields stay aligned with
        // BaseByteArrayReader.readString.
        next += length;
    }

    /**
      * Write the given character to the byte array
      *
      * @param c the character to write
      * @throws UnsupportedEncodingException if the encoding given does not exist.
      */
    public void write(char c) throws UnsupportedEncodingException {
        // Only the first encoded byte is stored, so a character that needs several bytes is cut
        // short.
        byteArray[next++] = getCharAsByte(c);
    }

    /**
      * Write the given short to the internal byte array in binary form
      *
      * @param s the short to write
      */
    public void writeBinaryShort(short s) {
        short tmpShort = s;
        for (int i=SHORT_LENGTH-1;i>=0;i--) {
            // Fills from the last byte back, so the output is big-endian: -2 is written as
            // 0xFF,0xFE, which readBinaryShort reads back as -2.
            byteArray[next + i] = (byte)(tmpShort & 0xFF) ;
            tmpShort >>= 8;
        }
        next += SHORT_LENGTH;
    }
    
    /**
      * @deprecated Use write(String, int)
      */
    public void writeShort(short s) throws UnsupportedEncodingException {
        throw new UnsupportedOperationException("Method is deprecated. Use write(String, int) instead.");
    }

    /**
      * @deprecated Use write(String, int)
      */
    public void writeInt(int s) throws UnsupportedEncodingException {
        throw new UnsupportedOperationException("Method is deprecated. Use write(String, int) instead.");
    }

    /**
      * Advance the index for the byte array.
      *
      * @param n the number of bytes to skip
      */
    public void skip(int n) {
        next += n;
    }

    /**
      * Returns the internal byte array
      *
      * @return the byte array
      */
    public byte[] getBytes() {
        // This is the internal array itself, so later writes show up in it.
        return byteArray;
    }

    // Method converts passed char to a byte
    private byte getCharAsByte(char c) throws UnsupportedEncodingException {
        String s = String.valueOf(c);
        byte[] bytes = s.getBytes(encoding);
        return bytes[0];
    }

    private byte[] byteArray;
    private String encoding;
    private int next = 0;
    private static final int SHORT_LENGTH = 2;
    private static final String ENCODING = System.getProperty("file.encoding");
}
