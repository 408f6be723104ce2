/*
 * Fetches the current Firebase instance token on IntentService's worker thread, records in default
 * preferences whether that succeeded, and broadcasts the outcome inside the app.
 */
package com.calmeto.mobile.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

public class FcmRegIntentService extends IntentService {

    private static final String TAG = "FcmRegIntentService";

    public FcmRegIntentService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            synchronized (TAG){
                token = FirebaseInstanceId.getInstance().getToken();
                // Set to true once getToken returns, even if the token is null.
                preferences.edit().putBoolean(FcmPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            }
        }catch (Exception e){
            // On failure the flag is false and the token stays null, but the broadcast below is
            // still sent.
            preferences.edit().putBoolean(FcmPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        Intent registrationComplete = new Intent(FcmPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
