package com.ralmetia.util;

/**
 * 공용변수를 정의하는 인터페이스
 */
public interface IPMSDootaConts {

	public static final String PREF_APP_FIRST   = "app_first";							// 앱 첫실행

	public static final String PREF_PHONENUMBER = "pref_phonenumber";					// 전화번호저장
	/**
	 * Interface fields are implicitly final, so this stays false and cannot be assigned.
	 */
	public static Boolean IS_PHONE_NUMBER = false;										// 전화번호 여부 체크

	// 한 페이지에 게시될 글 수, 전체 페이지 수
	public static final int DB_ROW  = 30;
	public static final int DB_PAGE = 1;
	public static final String PAGE_ROW = "100";


	// 설정
	public static final int SETTING = 1;

	// 셋팅변수
	public static final int BTN_LOGIN = 2;
	/**
	 * Button codes 2 to 6 and SETTING 1 must stay distinct from each other.
	 */
	public static final int BTN_EDIT = 3;
	public static final int BTN_ALL_SELECT = 4;
	public static final int BTN_DEL = 5;
	public static final int BTN_CANCEL = 6;

	public static final String RECEIVER_LIST_REQUERY = "receiver_list_requery";	// 수신자 전화번호 목록 새로고침

}
