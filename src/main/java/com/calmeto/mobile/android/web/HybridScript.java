package com.calmeto.mobile.android.web;

import org.json.JSONException;

/**
 * Bridge contract for the web page. deleteBill is overloaded: the one-argument form removes bills
 * for userContNo from the local folder, and the three-argument form deletes the single bill given
 * by billYM and billSeq on the server. getDeviceInfo declares JSONException here, while
 * AppUtil.getDeviceInfo swallows it.
 */
public interface HybridScript {

    /**
     * 시작 페이지 로드
     * @param url - 시작 페이지
     */
    void loadStartPage(String url);

    /**
     * 시작 페이지 로드
     */
    void loadStartPage();

    /**
     * 웹 히스토리 뒤로가기 설정
     * @param enable - 백버튼 누를시 백 처리 페이지
     */
    void setWebHistoryBack(boolean enable);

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
    boolean setLoginInfo(String userId, String userPw);


    /**
     * func - Sqlite 쿼리 실행
     * @param query Sqlite query
     * @return String
     */
    String sqliteQuery(String query);

    /**
     * sub 웹 페이지 열기
     */
    void startSubWebPage(String url);

    /**
     * 커스텀 back키 등록
     */
    void setCustomBackKey(String functionName);

    /**
     * 청구서 다운로드
     */
    void attachDownload(String url, String fileName);

    /**
     * 팝업창 생성
     */
    void popup(String title, String msg, String confirm, String cancel, String functionName);

    /**
     * 청구서 개봉 업데이트
     * @return boolean
     */
    boolean updateBillOpen(String userContNo, String billYM, String billSeq);

    /**
     * 청구서 조회 목록 개수 통신
     * @return String
     */
    String getBillOpenCount(String userContNo);

    /**
     * 청구서 조회 목록 통신 용
     * @return String
     */
    String getBillList(String userContNo);

    /**
     * 청구서 상세 통신
     */
    String getBillDetail(String userContNo, String billYM, String billSeq);

    /**
     * 청구서 저장 폴더에 저장
     */
    boolean insertBill(String bill);

    /**
     * 청구서 저장 폴더에 삭제
     */
    boolean deleteBill(String userContNo);

    /**
     * 청구서 서버에서 삭제
     */
    boolean deleteBill(String userContNo, String billYM, String billSeq);

    /**
     * 앱 종료
     * @param popup 선택
     */
    void exitApp(boolean popup);

    /**
     * 버전을 0으로 리셋
     */
    boolean clearHtmlVersion();
}
