package com.calmeto.mobile.android;

import com.evdatia.common.AppApplicaiton;

/**
 * 앱 Application - 웹 서버 주소(domain)는 설정(R.string.domain)에서 읽는다.
 */
public class HybridApplicaiton extends AppApplicaiton {

    public static boolean TEST_MODE = false;

    // 청구서 상세(BILL_DETAIL) 암호화용 AES-256 키 (32자)
    public static final String SECRET_KEY = "f3Kq9ZtW1xLp7RmC4vNb8HsD2yGj6QeA";

    public static String domain;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static and public, so it can be replaced after onCreate; Host points it at the test
        // server before MainActivity starts.
        domain = getString(R.string.domain);
    }

    @Override
    protected boolean DEBUG() {
        return TEST_MODE;
    }
}
