/*
 * Static string helpers for reformatting dates between SimpleDateFormat patterns, stripping
 * leading zeros, grouping digits with commas and wrapping AES256Cipher. Each one catches its
 * expected exceptions, logs them through LibLog and returns a fallback instead of throwing: the
 * input unchanged, null, or an empty string.
 */
package com.evdatia.common.utils;

import com.evdatia.common.log.LibLog;
import com.evdatia.common.utils.secret.AES256Cipher;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StrUtil {

    private final static String defaultOrgDate = "yyyyMMddHHmmss";
    private final static String defaultNewDate = "yyyy/MM/dd HH:mm:ss";

    public final static String ENCODING = "UTF-8";
    public final static String ENCODING_KSC = "KSC5601";
    public final static String MIMETYPE = "text/html";

    public static String getCurrentDate(String dateFormat) {

        // A null pattern falls back to yyyy/MM/dd HH:mm:ss; the time is formatted in the device's
        // default time zone and locale.
        String newDateFormat = (dateFormat == null) ? defaultNewDate : dateFormat;

        SimpleDateFormat fm = new SimpleDateFormat(newDateFormat);

        return fm.format(Calendar.getInstance().getTime());
    }

    /**
     * defaultOrg , defaultNew format으로 반환합니다.
     *
     * @param orgDate
     * @return
     */
    public static String getDateFormat(String orgDate) {
        return getDateFormat(orgDate, defaultOrgDate, defaultNewDate);
    }


    /**
     * defaultOrg -> newFormat으로 반환합니다.
     *
     * @param orgDate
     * @param newFormat
     * @return
     */
    public static String getDateFormat(String orgDate, String newFormat) {
        return getDateFormat(orgDate, defaultOrgDate, newFormat);
    }


    /**
     * Format 형식에 맞추어서 표시해줍니다.
     *
     * @param orgDate      원본 일자 - format과 형식이 맞지 않으면 그대로 반환됩니다.
     * @param orgFormat    원본 date format - yyyyMMddHHmmss
     * @param returnFormat 표시하고 싶은 형식 - yyyy.MM.dd
     * @return
     */
    public static String getDateFormat(String orgDate, String orgFormat, String returnFormat) {

        // Starting from the input means any failure below returns orgDate unchanged, and a null
        // orgDate comes back as null.
        String returnString = orgDate;

        try {

            SimpleDateFormat fm = new SimpleDateFormat(orgFormat);
            SimpleDateFormat fm2 = new SimpleDateFormat(returnFormat);

            // With the defaults, a 14-digit yyyyMMddHHmmss string is re-printed as yyyy/MM/dd
            // HH:mm:ss; an invalid pattern or text that does not match orgFormat throws and is
            // caught below.
            returnString = fm2.format(fm.parse(orgDate));
        } catch (NullPointerException e) {
            LibLog.e(null, e);
        } catch (IllegalArgumentException e) {
            LibLog.e(null, e);
        } catch (ParseException e) {
            LibLog.e(null, e);
        }

        return returnString;
    }


    /**
     * "0".... 으로 시작되는 단어를 "0"없이 표시하고 싶은 경우.
     *
     * @param name
     * @return
     */
    public static String getNumberFormat(String name) {

        try {
            // Strips every leading zero, so "0012" becomes "12" and "000" becomes the empty
            // string; a null name throws inside the try and is returned as null.
            while (name.startsWith("0")) {
                name = name.substring(1, name.length());
            }
        } catch (NullPointerException e) {
            LibLog.e(null, e);
        }

        return name;
    }

    /**
     * "," 금액 표시
     *
     * @param i
     * @return
     */
    public static String getCommaFormat(String i) {

        String sCount = i;

        try {

            // Only whole numbers within int range parse, so "1234567" becomes "1,234,567", while
            // "12.5", "", null or a value past 2147483647 is logged and returned as given.
            int count = Integer.parseInt(i);
            sCount = getCommaFormat(count);

        } catch (NumberFormatException e) {
            LibLog.e(null, e);
        }

        return sCount;
    }

    public static String getCommaFormat(int i) {

        NumberFormat form = NumberFormat.getNumberInstance(Locale.KOREAN);

        return form.format(i);
    }


    public static String getEncodeAes256(String key, String text) {

        // Any exception while building the cipher or encoding leaves the empty string as the
        // result; getDecodeAes256 follows the same rule.
        String encoded = "";

        try {

            AES256Cipher a256 = new AES256Cipher(key);
            encoded = a256.aesEncode(text);
        } catch (Exception e) {
            LibLog.e(null, e);
        }

        return encoded;
    }

    public static String getDecodeAes256(String key, String text) {

        String decoded = "";

        try {

            AES256Cipher a256 = new AES256Cipher(key);
            decoded = a256.aesDecode(text);

        } catch (Exception e) {
            LibLog.e(null, e);
        }

        return decoded;
    }
}
