/*
 * Checks that MD5Util.toMD5 returns 32 lowercase hex digits and keeps the digest's leading zero.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;

import com.peldevo.www.utils.MD5Util;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void digestKeepsItsLeadingZero() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Util.toMD5("a"));
    }
}
