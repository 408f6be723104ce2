/*
 * Shared key names: payload keys for push data and notification extras, plus the broadcast action
 * and preference flag used by token registration.
 */
package com.calmeto.mobile.android.push;

public class FcmPreferences {

    public static final String PUSH_CODE = "code";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_MSG = "message";
    public static final String PUSH_DATA = "data";
    public static final String PUSH_RECEIVE = "pushReceive";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
