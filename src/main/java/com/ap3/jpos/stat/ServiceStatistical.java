/*
 * Collects statistics lines into one in-memory string and writes that string to a file on request.
 * The single instance reads the "stat" settings once when it is built: the save directory, the
 * file name, and the posdevice, inventory and overwrite flags. Each setting comes from a file,
 * then from a resource bundle, then from the default given here. The inventory and posdevice flags
 * decide which of the two setter methods actually append anything. writeFile writes out everything
 * gathered so far.
 */
package com.ap3.jpos.stat;

import com.ap3.jpos.prop.PropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 기기별 통계를 저장하는 클래스
 */
public class ServiceStatistical {

	/**
	 * Created on the first getInstance call; every later call returns this same object, so the
	 * settings are read only once.
	 */
	private static ServiceStatistical mInstance = null;
	/**
	 * Only ever appended to, never cleared, so each writeFile call writes every line gathered
	 * since construction.
	 */
	private String statisticalData = "";
	
	private boolean posdevice;
	private boolean inventory;
	private boolean overwrite;
	private String logFilePath;
	private String fileName;
	private String fileExtension;
	
	private String propName =""; 
	
	
	public static ServiceStatistical getInstance()
	{
		if(mInstance == null)
			mInstance = new ServiceStatistical();
		
		return mInstance;
	}
	
	private ServiceStatistical()
	{
		propName = PropUtil.StatPropName; 
		readStatPropertiesFile();
	}
	
	private void readStatPropertiesFile() {
		// 설정 읽어들이기
		String defaultLoc = System.getProperty("user.dir")+System.getProperty("file.separator")+"ap3log"+System.getProperty("file.separator");
		// When neither the file nor the bundle supplies SaveDirectory, logs go under the working
		// directory in ap3log.
		logFilePath = PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, propName, "SaveDirectory", defaultLoc ); 
		
		// 디렉토리 보정
		if(!logFilePath.endsWith(System.getProperty("file.separator"))){
			logFilePath +=System.getProperty("file.separator");
		}
		// 파일 이름
		fileName = PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, propName, "Filename", "jpos.log" );
		// Requiring an index above 0 means a name like ".log" is kept whole with no extension,
		// while "jpos.log" splits into "jpos" and ".log".
		if(fileName.lastIndexOf(".")>0){
			fileExtension = fileName.substring(fileName.lastIndexOf("."));
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		else{
			fileExtension ="";
		}
		// 포트별 설정 및 디바이스별 설정 
		posdevice = Boolean.parseBoolean(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, propName, "posdevice", "false" )); 
		inventory = Boolean.parseBoolean(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, propName, "inventory", "false" )); 
		overwrite = Boolean.parseBoolean(PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, propName, "overwrite", "true" )); 
		
		
	}
	/**
	 * 기본 정보 기록 (inventory 설정 시 info를 한 줄로 통계 데이터에 추가함)
	 * @param info
	 */
	public void setBasicInformation( String info ){
		if(inventory) {
			statisticalData += info+System.getProperty("line.separator");
		}
	}
	
	/**
	 * 포트 정보 기록 (posdevice 설정 시 info를 한 줄로 통계 데이터에 추가함)
	 * @param info
	 */
	public void setPortInformation( String info ) {
		if(posdevice) {
			statisticalData += info+System.getProperty("line.separator");
		}
	}
	
	public void writeFile(){
		FileOutputStream fos = null;
		
		try {
			String completedFilename = "";
			if(overwrite){
				completedFilename = logFilePath+fileName+fileExtension; 
			}
			else{
				DateFormat dateFormat = new SimpleDateFormat( "yyMMddHHmmss" );
				String currentFileTag = dateFormat.format(new Date());
				// The pattern yields 12 digits, so overwrite=false gives names like jpos_ followed
				// by 12 digits and .log, one new file per write.
				completedFilename = logFilePath+fileName+"_"+currentFileTag+fileExtension; 
			}
			
			// Append is false, so an existing file with the same name is truncated and replaced by
			// the full accumulated text.
			fos = new FileOutputStream(new File(completedFilename), false);
			fos.write(statisticalData.getBytes());
			fos.flush();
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
