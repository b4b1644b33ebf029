/*
 * Computes MD5 digests of strings, byte arrays and files, and converts between raw digest bytes
 * and lowercase hex text. The string and array overloads hash their input in one update and pass
 * the 16-byte digest to getString, which gives 32 hex characters; getByte turns such text back
 * into bytes.
 */
package com.bj.soft.hreader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HReaderMD5 {
    public HReaderMD5() {
    }

    /**
     * A null input and a missing MD5 provider both give "". The text is hashed through
     * String.getBytes(), so the platform default charset decides its bytes.
     */
    public static String getMD5(String val) {
        String s = "";
        if (val == null) {
            return s;
        } else {
            MessageDigest md5 = null;

            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return s;
            }

            md5.update(val.getBytes());
            byte[] m = md5.digest();
            s = getString(m);
            return s;
        }
    }

    /**
     * A null array gives null here, not "", while a missing provider still gives "".
     */
    public static String getMD5(byte[] val) {
        String s = "";
        if (val == null) {
            return null;
        } else {
            MessageDigest md5 = null;

            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return s;
            }

            md5.update(val);
            byte[] m = md5.digest();
            s = getString(m);
            return s;
        }
    }

    public static byte[] getMD5Bytes(String val) {
        byte[] bs = null;
        if (val == null) {
            return bs;
        } else {
            MessageDigest md5 = null;

            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return bs;
            }

            md5.update(val.getBytes());
            bs = md5.digest();
            return bs;
        }
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, because %x treats a negative Byte as
     * unsigned: (byte)-1 gives "ff" and 0x0a gives "0a".
     */
    public static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; ++i) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(b[i])}));
        }

        return sb.toString();
    }

    public static byte[] md5(File file) {
        FileInputStream fis = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];

            int readCount;
            // Reads the file in 1 KB chunks, so a large file need not fit in memory. read returns
            // -1 only at end of stream.
            while ((readCount = fis.read(buffer)) > -1) {
                md5.update(buffer, 0, readCount);
            }

            // Any failure to open or read the file prints the trace and returns null. The finally
            // block closes the stream on every path.
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Expects an even-length hex string. "0aff" gives {0x0a, -1}, since BigInteger("ff", 16) is
     * 255 and byteValue keeps its low eight bits. An odd length makes the last substring run past
     * the end and throw.
     */
    public static byte[] getByte(String b) {
        StringBuffer sb = new StringBuffer(b);
        byte[] by = new byte[sb.length() / 2];

        for (int i = 0; i < sb.length(); i += 2) {
            BigInteger big = new BigInteger(sb.substring(i, i + 2), 16);
            by[i / 2] = big.byteValue();
        }

        return by;
    }
}
