/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.peldevo.www.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5处理类
 */

public class MD5Util {

    public static String toMD5(String content){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // Signum 1 makes the digest a positive number. getBytes uses the platform default
            // charset.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest(content.getBytes()));
            String md5 = bigInt.toString(16);
            // BigInteger drops leading zeros. For example, a digest starting with byte 0x0f prints
            // as 31 digits, and one "0" is prepended.
            while(md5.length() < 32){
                md5 ="0"+md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, because every Java platform must provide MD5.
            throw new RuntimeException(e);
        }


    }
}
