/*
 * Appends raw byte buffers to a time-stamped .bin file named fileName_yyMMddHHmmss.bin. Its level,
 * retention days, rotation hours and directory are all copied from a ServiceTracer when it is
 * constructed. startBinaryTracer may switch to a new file name once the current file has outlived
 * the rotation period. stopBinaryTracer deletes matching files older than the retention period. A
 * log level of 0 turns all three public operations into no-ops.
 */
package com.ap3.jpos.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BinaryTracer {
	//======================
	//Binary File Variable
	//======================
	long lastCreateFileTime = 0;
	private String logFilePath; 
	
	
	/** 최대 보관 일수 */
	private int maximumDaysCount;
	/**
	 * Rotation period in hours; checkValidFile multiplies it out to milliseconds.
	 */
	private int savePerHour;
	
	private String fileName;
	
	private String fileExtension;
	
	String currentFileTag;
	String completedFilename = "";
	
	private int logLevel; // 0이면 기록하지 않음
	
	public BinaryTracer(String binFilename, ServiceTracer tracer) {
		fileName = binFilename;
		
		readBinaryPropertiesFile(tracer);
	}
	
	private void readBinaryPropertiesFile(ServiceTracer tracer) {
		// 1. 로그 레벨 설정 
		logLevel = tracer.logLevel;
		// 2. 로그 보관 기간
		maximumDaysCount = tracer.maximumDayCount;
		// 3. 파일을 생성주기
		savePerHour = tracer.savePerHour;
		// 4. 로그 파일 위치 지정
		logFilePath = tracer.logFilePath;
		// 5. 파일 타입 설정
		fileExtension = ".bin";
		// 6. 최초 파일명 생성 (현재 시간 기준)
		DateFormat dateFormat = new SimpleDateFormat( "yyMMddHHmmss" );
		lastCreateFileTime = System.currentTimeMillis();
		currentFileTag = dateFormat.format(new Date());
		completedFilename = logFilePath+fileName+"_"+currentFileTag+fileExtension;
	}
	
	/**
	 * File.lastModified gives 0 for a missing file, so a file that was never written never
	 * triggers rotation.
	 */
	private void checkValidFile() {
		boolean requiredCreateFile = false;
		File file = new File(completedFilename);
		// 파일의 수정 시간이 생성 주기를 넘었는지 체크함.
		if(file.lastModified() - lastCreateFileTime - savePerHour*1000*60*60 > 0) {
			requiredCreateFile = true;
		}
		
		if(requiredCreateFile) {
			DateFormat dateFormat = new SimpleDateFormat( "yyMMddHHmmss" );
			lastCreateFileTime = System.currentTimeMillis();
			currentFileTag = dateFormat.format(new Date());
			completedFilename = logFilePath+fileName+"_"+currentFileTag+fileExtension;
		}
	}
	
	
	/**
	 * Rotation is checked only here, so writes keep going to the same file until this is called
	 * again.
	 */
	public void startBinaryTracer() {
		if(logLevel ==0) return;
		
		checkValidFile();
	}
	
	
	public void stopBinaryTracer() {
		if(logLevel ==0) return;
		
		SimpleDateFormat sdf = new SimpleDateFormat( "yyMMddHHmmss" );
		long currentTime = (new Date()).getTime();
		File folder = new File(this.logFilePath);
		File[] listOfFiles = folder.listFiles();
		// listFiles gives null when the folder does not exist; then there is nothing to clean up.
		if(listOfFiles == null) return;
		for(int i=0; i<listOfFiles.length; i++){
			String selectedFilename = listOfFiles[i].getName();
			if(selectedFilename.startsWith(this.fileName)){
				// The extension is always ".bin", so only names ending in .bin get past this test.
				if(fileExtension == "" || selectedFilename.endsWith(this.fileExtension)){
					String fileDateString; 
					try {
						// This takes the 12 characters after fileName and its underscore. Names
						// that are too short or hold non-digits throw, and the catch below skips
						// those files.
						fileDateString = selectedFilename.substring(this.fileName.length()+1, this.fileName.length()+1+12);
						Date fileDate = sdf.parse(fileDateString);
						long fileTime = fileDate.getTime();
						
						// Integer division truncates: a file 8.5 days old counts as 8, so it is
						// deleted only when maximumDaysCount is 7 or less.
						long compareDays = ((currentTime-fileTime)/(1000*60*60*24));
						if(compareDays > this.maximumDaysCount){
							listOfFiles[i].delete();
						}
					
						
					} catch (ParseException | IndexOutOfBoundsException e) {
					}
					
				}
			}
			
		}
		
	}
	
	
	/**
	 * The file is reopened in append mode on every call. Synchronization keeps concurrent writes
	 * on this instance from interleaving.
	 */
	public synchronized void write(byte[] buffer) {
		if(logLevel==0) return;
		File file = null;
		FileOutputStream fos = null;
		
		try {
			file = new File(completedFilename);
			fos = new FileOutputStream(file, true);
			fos.write(buffer);
			fos.flush();
		}
		catch (IOException e) {
		}
		finally {
			try {
				if (fos != null) fos.close();
				fos = null;
			}
			catch(IOException ee) {
			}
		}
		
		
	}
	
	public synchronized void write(byte[] buffer, int len) {
		if(logLevel == 0) return;
		
		File file = null;
		FileOutputStream fos = null;
		
		try {
			file = new File(completedFilename);
			fos = new FileOutputStream(file, true);
			// Only the first len bytes of buffer are written; len must not exceed buffer.length.
			fos.write(buffer, 0, len);
			fos.flush();
		}
		catch (IOException e) {
		}
		finally{
			try {
				if (fos != null) fos.close();
				fos = null;
			}
			catch(IOException ee) {
			}
		}
	}
	
}
