/*
 * WebChromeClient with the default behavior, holding the activity it was built for.
 */
package com.calmeto.mobile.android.web;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient
 */
public class HybridChromeClient extends WebChromeClient {

    private FragmentActivity ctx;

    public HybridChromeClient(FragmentActivity context) {
        this.ctx = context;
    }
}
