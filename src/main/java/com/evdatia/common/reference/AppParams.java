/*
 * Interface of shared string keys for login fields, result and count fields, dialog type, title,
 * message and button values, and device and app description fields. Fields of an interface are
 * implicitly public, static and final, so each entry is a compile-time constant that a class can
 * use directly or inherit by implementing the interface.
 */
package com.evdatia.common.reference;

public interface AppParams {

    String USER_ID = "userId";
    String USER_PW = "userPw";
    String AUTO_LOGIN = "auotLogin";

    String RESULT_CODE = "resultCode";
    String COUNT = "count";
    String TOTAL_COUNT = "totalCount";

    String TYPE_ALERT = "alert";
    String TYPE_CONFIRM = "confirm";
    /**
     * TYPE_MOBILE and TYPE_TABLET are the only two values SysUtil.getDeviceType returns.
     */
    String TYPE_MOBILE = "mobile";
    String TYPE_TABLET = "tablet";

    String DEVICE_OS = "OS";
    String DEVICE_OS_VERSION = "OS_VERSION";
    String DEVICE_MODEL = "DEVICE_MODEL"; // 디바이스 모델
    String DEVICE_TYPE = "DEVICE_TYPE"; // 디바이스 타입
    String DEVICE_BRAND = "DEVICE_BRAND"; // 디바이스 브랜드
    String DEVICE_LOCAL_IP = "LOCAL_IP"; // 내부아이피
    String SCREEN_DPI = "SCREEN_DPI"; // 화면 DPI
    String SCREEN_HEIGHT = "SCREEN_HEIGHT"; // 화면 세로 사이즈
    String SCREEN_WIDTH = "SCREEN_WIDTH"; // 화면 가로 사이즈
    String APP_VERSION = "APP_VERSION"; // 앱 버전
    String VERSION_CODE = "versionCode";
    String VERSION_NAME = "versionName";


    String DIALOG_TYPE = "dialog_type";
    String DIALOG_TITLE = "dialog_title";
    String DIALOG_MESSAGE = "dialog_message";
    String DIALOG_CONFIRM = "dialog_confirm";
    String DIALOG_CANCEL = "dialog_cancel";
    String DEVICE_ID = "deviceId";
    String DEVICE_INFO = "deviceInfo";
    String LIST = "list";

}
