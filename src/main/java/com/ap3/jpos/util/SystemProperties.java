package com.ap3.jpos.util;

/**
 * 시스템 프로퍼티 조회 유틸리티 클래스
 */
public class SystemProperties {

	/**
	 * @return 플랫폼의 파일 구분자 (예: "/")
	 */
	public static String getFileSeparator() {
		// Read on every call: "\" on Windows, "/" elsewhere.
		return System.getProperty("file.separator");
	}
}
