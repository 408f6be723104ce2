/*
 * Keeps a string and its pieces, split by a regex with a pipe as the default. Missing pieces come
 * back as empty strings instead of nulls or index errors.
 */
package com.calmeto.mobile.android.utils;

public class StringSplit {
  String mString = null;
  String mSplit[] = null;

  public StringSplit () {
    init();
  }

  public StringSplit (String s) {
    init();
    split(s);
  }

  public StringSplit (String s, String rule) {
    init();
    split(s, rule);
  }

  protected void init () {
    mSplit = null;
  }

  public void split (String s) {
    mString = s;
    if (s != null) {
      // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped, so
      // "a|b||" gives size 2, while "" gives one empty piece.
      mSplit = s.split("\\|");
    }
  }

  public void split (String s, String rule) {
    mString = s;
    if (s != null) {
      mSplit = s.split(rule) ;
    }
  }

  public int size () {
    return mSplit == null ? 0 : mSplit.length;
  }

  public String get () {
    return mString == null ? "" : mString;
  }

  public String get (int i) {
    // Returns an empty string before any split and for indexes outside 0..size-1.
    return mSplit == null ? "" : i < 0 || i >= mSplit.length ? "" : mSplit[i];
  }

  public String getlast () {
    return mSplit == null || mSplit.length == 0 ? "" : mSplit[mSplit.length-1];
  }
}
