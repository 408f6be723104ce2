package com.calmeto.mobile.android.web;

import org.json.JSONException;

public interface HybridScript {

    /**
     * 시작 페이지 로드
     * @param page - 시작 페이지
     */
    void loadStartPage(String page);

    /**
     * 시작 페이지 로드
     */
    void loadStartPage();

    /**
     * 웹 히스토리 뒤로가기 설정
     * @param isRootBack - 백버튼 누를시 백 처리 페이지
     */
    void setWebHistoryBack(boolean isRootBack);

    /**
     * func - PushReceiver
     * @return String
     */
    String getPushResInfo();

    /**
     * func - 디바이스 정보
     * @return String
     */
    String getDeviceInfo() throws JSONException;

    /**
     * func - 로그인 아이디
     * @return String
     */
    String getLoginId();

    /**
     * func - 로그인 비밀번호
     * @return String
     */
    String getLoginPw();

    /**
     * func - 아이디/비번 확인
     * @return boolean
     */
    boolean setLoginInfo(String id, String pw);


    /**
     * func - Sqlite 쿼리 실행
     * @param query Sqlite query
     * @return String
     */
    String sqliteQuery(String query);

    /**
     * sub 웹 페이지 열기
     */
    void startSubWebPage(String page);

    /**
     * 커스텀 back키 등록
     */
    void setCustomBackKey(String back);

    /**
     * 청구서 다운로드
     */
    void attachDownload(String downUrl, String path);

    /**
     * 팝업창 생성
     */
    void popup(String method, String param, String btn1, String btn2, String etc);

    /**
     * 청구서 개봉 업데이트
     * @return boolean
     */
    boolean updateBillOpen(String mgrNo, String jobDate, String userId);

    /**
     * 청구서 조회 목록 개수 통신
     * @return String
     */
    String getBillOpenCount(String userId);

    /**
     * 청구서 조회 목록 통신 용
     * @return String
     */
    String getBillList(String userId);

    /**
     * 청구서 상세 통신
     */
    String getBillDetail(String jobDate, String userId, String isTran);

    /**
     * 청구서 저장 폴더에 저장
     */
    boolean insertBill(String param_);

    /**
     * 청구서 저장 폴더에 삭제
     */
    boolean deleteBill(String jobDate);

    /**
     * 청구서 서버에서 삭제
     */
    boolean deleteBill(String jobDate, String userId, String section);

    /**
     * 앱 종료
     * @param ask 선택
     */
    void exitApp(boolean ask);

    /**
     * 버전을 0으로 리셋
     */
    boolean clearHtmlVersion();
}
