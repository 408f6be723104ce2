/*
 * Holds an Integer and offers lenient parsing that keeps only the digits of a string.
 */
package com.calmeto.mobile.android.utils;

public class IntegerEx {
    private Integer value;

    public IntegerEx(Integer value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return this.value;
    }

    public static Integer parseInt(String value)
    {
        Integer ret;
        // Every non-digit is removed, including a minus sign, so "-1,200 kg" gives 1200. An empty
        // result or a value beyond int range falls back to 0, and a null argument throws before
        // the try.
        value = value.replaceAll("[^0-9]+", "");
        try
        {
            ret = Integer.parseInt(value);
        }
        catch(NumberFormatException nfe)
        {
            ret = 0;
        }
        return ret;
    }

    public static String parseNumberString(String value)
    {
        return parseInt(value).toString();
    }
}
