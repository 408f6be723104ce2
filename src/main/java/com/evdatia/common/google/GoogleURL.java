/*
 * URL prefixes to which a package name is appended to open its store page.
 */
package com.evdatia.common.google;

public interface GoogleURL {
    public static final String GOOGLE_PLAY = "market://details?id=";
    public static final String GOOGLE_PLAY_WEB = "https://play.google.com/store/apps/details?id=";
    
}
