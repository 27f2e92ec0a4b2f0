package com.ap3.jpos.prop;

import com.ap3.jpos.util.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 설정 프로퍼티에서 정보 및 데이터를 읽어오기 위해 사용되는 유틸리티 클래스<br>
 * 주요 기능<br>
 * <br>
 * 1. 읽기기능<br>
 * - 프로퍼티 파일 리스트<br>
 * - 프로퍼티 파일에서 정보, 데이터 읽기<br>
 * - 프로퍼티 파일에서 키 리스트<br>
 * - 리소스 번들에서의 키 존재 여부<br>
 * <br>
 * 2. 쓰기기능<br>
 * - 키와 값을 입력하여 프로퍼티 파일에 데이터 쓰기<br>
 * - 프로퍼티 객체를 입력하여 프로퍼티 파일에 데이터 쓰기<br>
 */
public class PropUtil {

	/**
	 * 장치별 프로퍼티 파일과 공통 프로퍼티 파일의 번들 위치
	 */
	public static final String DevicePropertiesPackageUri = "com.ap3.jpos.device.prop."; //$NON-NLS-1$
	
	/**
	 * 공통 적용 프로퍼티 이름
	 */
	public static final String DeviceCommonPropName = "common"; //$NON-NLS-1$
	
	
	public static final String TracePropName = "trace";
	public static final String StatPropName = "stat";
	
	public static final String PortRangePropName = "portrange";
	
	public static final String CommsPropName = "comms";

	/**
	 * 공통 프로퍼티의 번들 위치
	 */
	public static final String CommonPropPackageUri = "com.ap3.jpos.prop."; //$NON-NLS-1$
	
	/**
	 * 기본적으로 설정파일을 가져오는 경로 (현재 작업 디렉토리)
	 */
	public static final String DEFAULT_PROP_PATH ="";
	
	/**
	 * 디볼드향 제품에서 설정파일을 가져오는 경로
	 */
	public static final String DIEBOLD_PROP_PATH = "/etc/opt/ap3/javapos/config/";
	
	// 장치의 기기 프로퍼티를 가져오는 폴더명
	public static final String DEVICE_PROP_PATH = "jcl";
	
	/**
	 * 디볼드향 제품의 기기 관련 설정 가져오는 경로
	 */
	public static final String DIEBOLD_DEVICE_PROP_PATH = "../inst";
	
	
	/**
	 * 설정된 디렉토리에서 모든 장치 리스트를 가져온다.
	 * @param category 카테고리명
	 * @return 해당되는 장치명들의 배열
	 */
	public static String[] getDeviceList(String category) {
		String[] retVal = null;
		
		String propPath = PropUtil.DEVICE_PROP_PATH;
		
		// The DIEBOLD layout uses "../inst" as the device settings folder instead of "jcl".
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_DEVICE_PROP_PATH;
		}
		
		String catDirPath = propPath+SystemProperties.getFileSeparator()+category;
		
		File catDir = new File(catDirPath);
		
		// When the category folder is missing, a single placeholder entry is returned, so this
		// branch never yields an empty array.
		if(catDir != null && catDir.exists() && catDir.isDirectory()) {
			retVal = catDir.list();
		}
		else {
			retVal = new String[1];
			retVal[0] = "Empty List";	// 빈 리스트
		}
		
		// 확장자명을 잘라냄
		for(int i=0; i<retVal.length; i++){
			if(!retVal[i].endsWith(".properties")){
				retVal[i] = "";			// 프로퍼티가 아닌 목록에서는 삭제함.
			}
			else{
				// Only the last extension is cut, e.g. "printer.v2.properties" becomes
				// "printer.v2".
				retVal[i]= retVal[i].substring(0, retVal[i].lastIndexOf("."));
			}
		}
		
		return retVal;
	}
	
	/**
	 * 특정 파일에서 입력한 키에 해당되는 값을 리턴한다.
	 * @param propName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getValueFromFile( String propName, String key, String defaultValue ) {
		
		String retVal = null;
		
		File file = null;
		
		String propPath = PropUtil.DEFAULT_PROP_PATH;
		
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_PROP_PATH;
		}
		
		try {
			
			// The prefix is joined without a separator, so a non-empty propPath must end with one.
			// With the default "" this is just "name.properties" in the working directory.
			String filename = propPath+propName+".properties";
			file = new File(filename);
			
			// 1. 설정 경로에 해당 파일이 없을 경우, 로컬 파일을 읽어들임.
			if(!file.exists()) {
				// Falls back to the file in the working directory when the configured path has no
				// such file.
				filename = propName+".properties";
			}
			
			// 2. 파일 읽어들이기
			file = new File(filename);
			// If neither file exists, retVal stays null and the default is returned.
			if(file.exists()) {
				Properties prop = new Properties();
				InputStream is = new FileInputStream(filename);
				prop.load(is);
				is.close();
				retVal = prop.getProperty(key);
			}
		}
		catch (java.io.IOException ioe) {
		}
		catch (Exception e) {
			
		}
		
		// One fallback covers a missing file, a missing key and any exception raised above.
		if(retVal == null) {
			retVal = defaultValue;
		}
		return retVal;
	}
	
	
	/**
	 * 장치별 프로퍼티에 있는 값을 가져온다.<br>
	 * 파일이 없으면 리소스 번들에서 값을 가져온다.<br>
	 * @param propName 프로퍼티의 이름 (경로 제외) - 입력시 .properties를 제외한 파일명을 입력하면 된다.
	 * @param key 해당 프로퍼티로부터 얻고자 하는 키 값
	 * @param defaultValue 기본 값 (값을 찾지 못하면 리턴한다)
	 * @return 파일에서 불러들인 해당 키 값.
	 */
	public static String getDevicePropertyValue( String category, String propPackageUri, String propName, String key, String defaultValue ) {
		
		String retVal = null;
		File file = null;
		
		String propPath = DEVICE_PROP_PATH;
		
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_DEVICE_PROP_PATH;
		}
		
		try {
			// Example: category "Printer" and propName "xyz" give "jcl/printer/xyz.properties". An
			// empty category reads directly under propPath.
			String filename = propPath+SystemProperties.getFileSeparator()+propName+".properties";
			if(!category.equals("")){
				filename = propPath+SystemProperties.getFileSeparator()+category.toLowerCase()+SystemProperties.getFileSeparator()+propName+".properties";
			}
			file = new File(filename);
			// 2.1 현재 해당 위치 (로컬 디렉토리) 에서 파일이 존재하지 않을 경우에는 리소스 번들로부터 불러오도록함.
			if(file.exists()) {
				Properties prop = new Properties();
				InputStream is = new FileInputStream(filename);
				prop.load(is);
				is.close();
				retVal = prop.getProperty(key);
			}
			else {
				ResourceBundle bundle = null;
				
	    		// The bundle name is the package prefix plus propName, e.g.
	    		// "com.ap3.jpos.prop.stat". A key missing from the bundle makes getString throw,
	    		// and the catch below turns that into the default.
	    		bundle = ResourceBundle.getBundle(propPackageUri+propName);
	    		retVal = bundle.getString(key);
	    		
    		}
		}
		catch (java.io.IOException ioe) {
				
		}
		catch (Exception e) {
			
		}
		
		if(retVal == null) {
			retVal = defaultValue;
		}
		return retVal;
	}
	/**
	 * 설정파일에 있는 값을 가져온다.<br>
	 * @param propName 프로퍼티의 이름 (경로 제외) - 입력시 .properties를 제외한 파일명을 입력하면 된다.
	 * @param key 해당 프로퍼티로부터 얻고자 하는 키 값
	 * @param defaultValue 기본 값 (값을 찾지 못하면 리턴한다)
	 * @return 파일에서 불러들인 해당 키 값.
	 */
	public static String getPropertyValue( String propPackageUri, String propName, String key, String defaultValue ) {
		String retVal = null;
		File file = null;
		String filename = propName+".properties";
		
		String propPath = PropUtil.DEFAULT_PROP_PATH;
		
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_PROP_PATH;
		}
		
		// With an empty propPath the file is read relative to the working directory. Otherwise a
		// separator is inserted between path and name.
		if(!propPath.equals("")) { filename = propPath+ SystemProperties.getFileSeparator()+propName+".properties"; }
			
		try {
			file = new File(filename);
			
			// 2.1 현재 해당 위치 (로컬 디렉토리) 에서 파일이 존재하지 않을 경우에는 리소스 번들로부터 불러오도록함.
			if(file.exists()) {
				Properties prop = new Properties();
				InputStream is = new FileInputStream(filename);
				prop.load(is);
				is.close();
				retVal = prop.getProperty(key);
			}
			else {
				ResourceBundle bundle = null;
				
	    		bundle = ResourceBundle.getBundle(propPackageUri+propName);
	    		retVal = bundle.getString(key);
			}
		}
		catch (java.io.IOException ioe) {
				
		}
		catch (Exception e) {
			
		}
		
		if(retVal == null) {
			retVal = defaultValue;
		}
		return retVal;
	}
	
	/**
	 * 장치의 특정 프로퍼티 키 목록을 Enumeration 객체로 가져온다.<br>
	 * @param category
	 * @param propPackageUri
	 * @param propName
	 * @return
	 */
	public static Enumeration<?> getDevicePropertyKeys(String category, String propPackageUri, String propName){
		// Returns null when the lookup fails, so callers must check before iterating.
		Enumeration<?> retVal = null;

		File file = null;
		
		String propPath = DEVICE_PROP_PATH;
		
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_DEVICE_PROP_PATH;
		}
		
		try {
			String filename = propPath+SystemProperties.getFileSeparator()+propName+".properties";
			if(!category.equals("")){
				filename = propPath+SystemProperties.getFileSeparator()+category.toLowerCase()+SystemProperties.getFileSeparator()+propName+".properties";
			}
			file = new File(filename);
			// 2.1 현재 해당 위치 (로컬 디렉토리) 에서 파일이 존재하지 않을 경우에는 리소스 번들로부터 불러오도록함.
			if(file.exists()) {
				Properties prop = new Properties();
				InputStream is = new FileInputStream(filename);
				prop.load(is);
				is.close();
				// Keys come from the file alone when it exists. The bundle is consulted only when
				// there is no file.
				retVal = prop.keys();
			}
			else {
				ResourceBundle bundle = null;
				
	    		bundle = ResourceBundle.getBundle(propPackageUri+propName);
	    		retVal = bundle.getKeys();
	    		
    		}
		}
		catch (java.io.IOException ioe) {
		}
		catch (Exception e) {
			
		}
		
		return retVal;
	}
	
	
	/**
	 * 리소스 번들에 특정 키가 있는지 검사하여 그 여부를 리턴한다.
	 * @param category 
	 * @param propPackageUri 설정 파일이 위치하고 있는 경로
	 * @param propName 설정 파일의 이름
	 * @param key 검사하고자 하는 키 값
	 * @return
	 */
	public static boolean hasKeyWithName(String category, String propPackageUri, String propName, String key) {
		ResourceBundle bundle = null;
		
		try {
    		bundle = ResourceBundle.getBundle(propPackageUri+propName);
    		Enumeration<String> list = bundle.getKeys();
    		while(list.hasMoreElements()) {
    			String keyString = list.nextElement();
    			if(key.equals(keyString)) {
    				return true;
    			}
    		}
		}
		catch(Exception e) {
		}
		
		return false;
	}
	
	
	@SuppressWarnings("unused")
	public static void writeProperties( String filename , String key, String value ) {
		Properties prop = null;
		FileOutputStream fos = null;
		
		try {
			prop = new Properties();
			// The file is recreated holding just this one key, so any other keys in it are lost.
			// The name is used as given, without a base path.
			fos = new FileOutputStream(filename+".properties");
			prop.setProperty(key,value);
			prop.store(fos, "");
		}
		catch (FileNotFoundException e) {
			
		} 
		catch (IOException e) {
			
		}
		finally {
			try {
				if (fos != null) fos.close();
			}
			catch(IOException ee) {
			}
		}
	}
	
	
	public static void writeProperties( String filename , Properties prop) {
		FileOutputStream fos = null;
		
		String propPath = PropUtil.DEFAULT_PROP_PATH;
		
		if("STD".equals("DIEBOLD")) {			// 디볼드향 제품 설정
			propPath = PropUtil.DIEBOLD_PROP_PATH;
		}
		
		try {
			// propPath is prefixed without a separator, the same as in getValueFromFile.
			fos = new FileOutputStream(propPath+filename+".properties");
			prop.store(fos, "");
		}
		catch (FileNotFoundException e) {
			
		} 
		catch (IOException e) {
			
		}
		finally {
			try {
				if (fos != null) fos.close();
			}
			catch(IOException ee) {
			}
		}
	}
	
	
	
}
