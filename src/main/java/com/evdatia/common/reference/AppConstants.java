package com.evdatia.common.reference;

/**
 * Request codes for startActivityForResult; each value must stay distinct so results can be told
 * apart in onActivityResult.
 */
public interface AppConstants {

	/** 화면 요청 코드 **/
	public static final int LOGIN_REQUEST = 11;      // 로그인
	public static final int SETTINGS_REQUEST = 99;   // 설정
	public static final int INTRO_REQUEST = 10;      // 인트로

	/** Google Play 서비스 오류 해결 요청 코드 **/
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
