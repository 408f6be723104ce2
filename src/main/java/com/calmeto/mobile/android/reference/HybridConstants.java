/*
 * Integer codes in two groups. Startup checks use 0–3 and HTML page kinds also use 0–3, so values
 * repeat across the groups, and 4 marks intro completion.
 */
package com.calmeto.mobile.android.reference;

import com.evdatia.common.reference.AppConstants;

/**
 * 상수
 */
public interface HybridConstants extends AppConstants {

    int CHECK_NETWORK = 0;
    int CHECK_APP_VERSION = 1;
    int CHECK_DEVICE_INFO = 2;
    int CHECK_HTML_UPDATE = 3;

    int HTML_START_PAGE = 0;
    int HTML_PUSH_PAGE = 1;
    int HTML_SUB_PAGE = 2;
    int HTML_ERROR_PAGE = 3;

    int INTRO_COMPLETED = 4;
}
