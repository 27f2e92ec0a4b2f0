/*
 * Checks that ServiceStatistical writes recorded information to the file named by its settings.
 * With posdevice left off, only the basic information line reaches the file.
 */
package com.ap3.jpos.stat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ap3.jpos.prop.PropUtil;

class ServiceStatisticalTest {

	@TempDir
	Path dir;

	@Test
	void writesRecordedInformationToStatFile() throws Exception {
		// read once by the first getInstance(); posdevice is left off
		Properties prop = new Properties();
		// A fresh temporary directory keeps the stat file apart from files left by other runs.
		prop.setProperty("SaveDirectory", dir.toString());
		prop.setProperty("Filename", "stat.log");
		prop.setProperty("inventory", "true");
		PropUtil.writeProperties(PropUtil.StatPropName, prop);

		ServiceStatistical stat = ServiceStatistical.getInstance();
		stat.setBasicInformation("basic");
		stat.setPortInformation("port");
		stat.writeFile();

		// The port information is not in the file, so it holds exactly one line.
		assertEquals(Arrays.asList("basic"), Files.readAllLines(dir.resolve("stat.log")));
	}
}
