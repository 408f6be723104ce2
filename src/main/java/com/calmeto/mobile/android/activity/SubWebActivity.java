/*
 * Hosts a HybridWebFragment told through its arguments to open the sub page rather than the start
 * page, and hands the back key to it.
 */
package com.calmeto.mobile.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.reference.HybridConstants;
import com.calmeto.mobile.android.reference.HybridParams;
import com.calmeto.mobile.android.web.HybridWebFragment;

/**
 * 새로운 웹화면 - htmlSubStartPage 를 HybridWebFragment 로 연다.
 */
public class SubWebActivity extends FragmentActivity {

    private HybridWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Bundle args = new Bundle();
        // The page choice travels as a fragment argument here, while MainActivity stores its
        // choice in preferences.
        args.putInt(HybridParams.HTML_START_PAGE, HybridConstants.HTML_SUB_PAGE);
        webFragment = new HybridWebFragment();
        webFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // onCreate always sets webFragment, so it is not null here.
        webFragment.onBackPressed();
    }
}
