/*
 * String keys for HTML version, start page, download and push data, added to the inherited shared
 * parameter keys. HTML_START_PAGE maps to "htmlPage", not to "htmlStartPage".
 */
package com.calmeto.mobile.android.reference;

import com.evdatia.common.reference.AppParams;

/**
 * 변수
 */
public interface HybridParams extends AppParams {

    String HTML_VERSION = "htmlVersion";
    String HTML_START_PAGE_INFO = "htmlStartPage";
    String HTML_SUB_START_PAGE = "htmlSubStartPage";
    String HTML_DOWNLOAD_URL = "htmlDownloadURL";

    String HTML_START_PAGE = "htmlPage";
    String PUSH_INFO = "pushInfo";
}
