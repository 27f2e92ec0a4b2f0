package com.ap3.jpos.trace;

import com.ap3.jpos.prop.PropUtil;

/**
 * 트레이스 설정(trace.properties)을 보관하는 클래스. BinaryTracer가 생성 시 이 값들을 복사한다.
 */
public class ServiceTracer {

	private static ServiceTracer mInstance = null;
	
	/** 0이면 기록하지 않음 */
	int logLevel;
	/** 최대 보관 일수 */
	int maximumDayCount;
	/** 파일 생성 주기 (시간) */
	int savePerHour;
	String logFilePath;
	
	/**
	 * Created on first call. The settings are read once in the constructor, so later edits to the
	 * trace properties are not picked up.
	 */
	public static ServiceTracer getInstance()
	{
		if(mInstance == null)
			mInstance = new ServiceTracer();
		
		return mInstance;
	}
	
	private ServiceTracer()
	{
		readTracePropertiesFile();
	}
	
	private void readTracePropertiesFile() {
		// 설정 읽어들이기
		logLevel = Integer.parseInt(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, PropUtil.TracePropName, "LogLevel", "0"));
		maximumDayCount = Integer.parseInt(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, PropUtil.TracePropName, "MaximumDayCount", "30"));
		savePerHour = Integer.parseInt(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, PropUtil.TracePropName, "SavePerHour", "24"));
		
		// Used when SaveDirectory is unset: an ap3log folder in the working directory, e.g.
		// "/srv/app/ap3log/".
		String defaultLoc = System.getProperty("user.dir")+System.getProperty("file.separator")+"ap3log"+System.getProperty("file.separator");
		logFilePath = PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, PropUtil.TracePropName, "SaveDirectory", defaultLoc );
		
		// 디렉토리 보정
		if(!logFilePath.endsWith(System.getProperty("file.separator"))){
			logFilePath +=System.getProperty("file.separator");
		}
	}
}
