package com.evvirex.geostan;

import java.io.UnsupportedEncodingException;

/**
 * This class is used to encapsulate most of the logic for retrieving data from a byte array.
 * However, (slower) methods are provided for interpreting binary data (integer and short data).
  */
class BaseByteArrayReader {

    /**
     * Instantiates a BaseByteArrayReader
     *
     * @param byteArray the byte array to read
     * @param encoding the encoding to use when reading from the byte array
     */
    public BaseByteArrayReader(byte[] byteArray, String encoding) {
        // The array is held as given, not copied, and reads start at position 0; later changes to
        // the array show up in later reads.
        this.byteArray = byteArray;
        this.encoding = encoding;
    }

    /**
     * Instantiates a BaseByteArrayReader using the default encoding
     *
     * @param byteArray the byte array to read
     * @return an instance of BaseByteArrayReader
     */
    public static BaseByteArrayReader newBaseByteArrayReader(byte[] byteArray) {
        return new BaseByteArrayReader(byteArray, ENCODING);
    }

    /**
     * Skip over the given number of bytes.
     *
     * @param n the number of bytes to skip
     */
    public void skip(int n) {
        // Nothing is checked here: a negative n moves the position back, and an out-of-range
        // position only fails on the next read.
        next += n;
    }

    /**
     * Read a character from the current position in the byte array.
     *
     * @return the character read
     * @throws UnsupportedEncodingException if the encoding given does not exist.
     */
    public char readChar() throws UnsupportedEncodingException {
        // Exactly one byte is decoded and the position moves by one, so a character the encoding
        // writes as several bytes does not come back whole.
        final String result = new String(byteArray, next++, 1, encoding);
        return result.charAt(0);
    }

    /**
     * Read a String from the byte array.
     *
     * @param length the length of the string to read
     * @return the trimmed String
     * @throws UnsupportedEncodingException if the encoding given does not exist.
     */
    public String readString(int length) throws UnsupportedEncodingException {
        return readString(length, true);
    }
    
    /**
    * Read a String from the byte array. If the "trim" parameter is true, will trim the String
    *
    * @param length the length of the string to read
    * @param trim whether to trim the String
    * @return the String read, up to the first zero byte within the given length
    */

    public String readString(int length, boolean trim){
        String result = null;
        int ptr;
        // Find the first zero byte inside the field; the text ends there even if the field is
        // wider.
        for (ptr = 0; ptr < length; ptr++) {
            if (byteArray[next + ptr] == 0) {
                break;
            }
        }
        try {
            // ptr counts the bytes before the first zero, or equals length if there is none. With
            // length 5 and bytes 'A','B',0,'C','D' the result is "AB".
            result = new String(byteArray, next, ptr, encoding);
        }
        catch (UnsupportedEncodingException e){
            // Wrapped as unchecked so this overload needs no throws clause.
            throw new RuntimeException(e);
        }

        // Always step over the full field width, wherever the zero byte fell, so the next
        // fixed-width field starts in the right place.
        next += length;
        return (trim && result != null) ? result.trim() : result;
    }

    /**
     * Read a short value from the byte array.
     *
     * @param length the length of the field to read
     * @return the short value
     */
    public short readShort(int length) throws UnsupportedEncodingException {
        // The field is trimmed first, so "  42" parses as 42; a blank or all-zero field gives ""
        // and a NumberFormatException.
        return Short.parseShort(readString(length));
    }

    /**
     * Read a short value from the byte array.
     *
     * @param length the length of the field to read
     * @return the short value, or the default if the field cannot be parsed and useDefaultIfBlank is true
     */
    public short readShort(int length, boolean useDefaultIfBlank, int defaultValueIfBlank) throws UnsupportedEncodingException {
        short s;
        try {
            // readString advances the position before parsing, so the field is consumed even when
            // parsing fails and the default is used.
            s = Short.parseShort(readString(length));
        }
        catch (NumberFormatException n) {
            if (!useDefaultIfBlank) {
                throw n;
            }
            // The cast keeps only the low 16 bits: a default of 70000 becomes 4464.
            s = (short) defaultValueIfBlank;
        }
        return s;
    }

    /**
     * @deprecated Use readShort(int) instead
     */
    public short readShort() throws UnsupportedEncodingException {
        // Always throws; a binary short is read with readBinaryShort.
        throw new UnsupportedOperationException("Method is deprecated. Use readShort(int) instead.");
    }

    /**
     * Read a binary short value from the byte array.
     *
     * @return the short value
     */
    public short readBinaryShort() {
        short result = 0;
        for (int i=0;i<2;i++) {
            // Big-endian: the first byte is the high byte. The mask stops a negative byte from
            // sign-extending, so 0xFF,0xFE gives -2 and 0x01,0x02 gives 258.
            result <<= 8; // Add '00' byte to the right end
            result += byteArray[next++] & 0xff;
        }
        return result;
    }
    
  /**
   * Read an int value from the byte array.
   *
   * @param length the length of the field to read
   * @return the int value
   */
  public int readInt(int length) throws UnsupportedEncodingException {
      return Integer.parseInt(readString(length));
  }

  /**
   * Read an int value from the byte array.
   *
   * @param length the length of the field to read
   * @return the int value, or the default if the field cannot be parsed and useDefaultIfBlank is true
   */
  public int readInt(int length, boolean useDefaultIfBlank, int defaultValueIfBlank) throws UnsupportedEncodingException {
      int s;
      try {
          s = Integer.parseInt(readString(length));
      }
      catch (NumberFormatException n) {
          if (!useDefaultIfBlank) {
              throw n;
          }
          s = defaultValueIfBlank;
      }
      return s;
  }

    /**
     * Read a binary int value from the byte array.
     *
     * @return the int value
     */
    public int readBinaryInt() {
        int result = 0;
        // Same big-endian rule over four bytes: 0x00,0x00,0x01,0x00 gives 256.
        for (int i=0;i<INT_LENGTH;i++) {
            result <<= 8; // Add '00' byte to the right end
            result += byteArray[next++] & 0xff;
        }
        return result;
    }

    private byte[] byteArray;
    private String encoding;
    private int next = 0;
    private static final int INT_LENGTH = 4;
    private static final short SHORT_LENGTH = 2;
    /**
     * Read once, when the class loads; both readers and writers default to this encoding.
     */
    private static final String ENCODING = System.getProperty("file.encoding");
}
