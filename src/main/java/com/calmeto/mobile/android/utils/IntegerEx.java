package com.calmeto.mobile.android.utils;

public class IntegerEx {
    private Integer value;

    public IntegerEx(Integer temp)
    {
        this.value = temp;
    }

    public Integer getValue()
    {
        return this.value;
    }

    public static Integer parseInt(String value)
    {
        Integer ret = new Integer(0);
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
        Integer temp = parseInt(value);
        String ret = temp.toString();
        return ret;
    }
}
