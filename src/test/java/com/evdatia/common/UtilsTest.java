/*
 * Robolectric tests of the string helpers in StrUtil, IntegerEx and StringSplit: date and number
 * formatting, AES-256 round trips and their failure results, and splitting with the default or a
 * given separator.
 */
package com.evdatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmeto.mobile.android.utils.IntegerEx;
import com.calmeto.mobile.android.utils.StringSplit;
import com.evdatia.common.utils.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void datesAreFormattedOrReturnedUnchanged() {
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), StrUtil.getCurrentDate("yyyy"));
        // A null pattern gives a timestamp in yyyy/MM/dd HH:mm:ss form.
        assertTrue(StrUtil.getCurrentDate(null).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // A 14-digit yyyyMMddHHmmss value gains slashes and colons, so 20261212093005 becomes
        // 2026/12/12 09:30:05.
        assertEquals("2026/12/12 09:30:05", StrUtil.getDateFormat("20261212093005"));
        assertEquals("2025/07/04 12:05:00", StrUtil.getDateFormat("20250704120500"));
        assertEquals("2026.12.12", StrUtil.getDateFormat("20261212093005", "yyyy.MM.dd"));
        // The three arguments are value, input pattern and output pattern, so 2026-11-12 read as
        // yyyy-MM-dd prints as 12/11/2026.
        assertEquals("12/11/2026", StrUtil.getDateFormat("2026-11-12", "yyyy-MM-dd", "dd/MM/yyyy"));
        // A value that does not match the input pattern comes back unchanged.
        assertEquals("12 Dec", StrUtil.getDateFormat("12 Dec", "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    @Test
    public void numbersAreFormatted() {
        assertEquals("7", StrUtil.getNumberFormat("007"));
        // Leading zeros are stripped, and an all-zero value leaves an empty string rather than
        // "0".
        assertEquals("", StrUtil.getNumberFormat("000"));
        assertNull(StrUtil.getNumberFormat(null));
        assertEquals("1,234,567", StrUtil.getCommaFormat("1234567"));
        // A value that is not a number is returned as it is.
        assertEquals("12a", StrUtil.getCommaFormat("12a"));
        assertEquals("1,000", StrUtil.getCommaFormat(1000));

        // parseInt keeps only the digits, so "1,234" followed by text gives 1234, and text with no
        // digits gives 0.
        assertEquals(Integer.valueOf(1234), IntegerEx.parseInt("1,234원"));
        assertEquals(Integer.valueOf(0), IntegerEx.parseInt("없음"));
        assertEquals("123", IntegerEx.parseNumberString("00123"));
    }

    @Test
    public void aes256RoundTripsAndFailsToEmpty() {
        String encoded = StrUtil.getEncodeAes256(KEY, "고지서 상세");
        assertNotEquals("고지서 상세", encoded);
        assertEquals("고지서 상세", StrUtil.getDecodeAes256(KEY, encoded));
        // Decrypting with a different key does not restore the text.
        assertNotEquals("고지서 상세", StrUtil.getDecodeAes256(KEY.replace('0', '1'), encoded));
        // Input that is not cipher text decrypts to the empty string, and a key too short for
        // AES-256 makes encryption return the empty string too.
        assertEquals("", StrUtil.getDecodeAes256(KEY, "not cipher text"));
        assertEquals("", StrUtil.getEncodeAes256("short", "text"));
    }

    @Test
    public void stringSplitRules() {
        StringSplit bar = new StringSplit("a|b|c");
        assertEquals(3, bar.size());
        assertEquals("b", bar.get(1));
        // An index past the end or below zero gives an empty string instead of throwing.
        assertEquals("", bar.get(3));
        assertEquals("", bar.get(-1));
        assertEquals("c", bar.getlast());
        assertEquals("a|b|c", bar.get());
        // The two-argument constructor takes the separator, while the one-argument form splits on
        // |.
        assertEquals("y", new StringSplit("x,y", ",").get(1));
        StringSplit empty = new StringSplit();
        assertEquals(0, empty.size());
        assertEquals("", empty.get(0));
        assertEquals("", empty.getlast());
    }
}
