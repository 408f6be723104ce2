/*
 * When Firebase refreshes the instance token, starts FcmRegIntentService to fetch and broadcast
 * the new token.
 */
package com.calmeto.mobile.android.push;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, FcmRegIntentService.class);
        startService(intent);
    }
}
