/*
 * Checks the phone rule: exactly eleven digits beginning with 1. Checks the password rule: letters
 * and digits only, so spaces, underscores and Chinese characters fail.
 */
package com.galvedex.zqg.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(CheckUtils.checkPhone("13812345678"));
        assertFalse(CheckUtils.checkPhone("1381234567"));
        assertFalse(CheckUtils.checkPhone("138123456789"));
        assertFalse(CheckUtils.checkPhone("23812345678"));
        assertFalse(CheckUtils.checkPhone("1381234567a"));
    }

    @Test
    public void passwordIsLettersAndDigits() {
        assertTrue(CheckUtils.Password("abc123"));
        assertTrue(CheckUtils.Password("ABC"));
        assertFalse(CheckUtils.Password("abc 123"));
        assertFalse(CheckUtils.Password("abc_123"));
        assertFalse(CheckUtils.Password("密码123"));
    }
}
