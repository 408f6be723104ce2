/*
 * Server-relative paths for the HTML version check file and the push response page.
 */
package com.calmeto.mobile.android.reference;

public interface HybridApi {
    String HTML_INFO = "/resources/checkHtml.json";
    String PUSH_PAGE = "/push/html/pushResponse.html";
}
