/*
 * Tests PropUtil lookups against files in the working directory, which persist between tests. A
 * common setting comes from a .properties file of the bundle's name when that file exists,
 * otherwise from the bundle, otherwise from the given default. Device settings are looked up under
 * jcl/<category>/, or directly under jcl/ when the category is empty. Tests that depend on
 * sample.properties being absent delete it, or run while it is absent.
 */
package com.ap3.jpos.prop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Runs in Surefire's working directory (target/test-work); the bundle "sample" holds Color=blue. */
class PropUtilTest {

	static final String Uri = PropUtil.CommonPropPackageUri;

	/**
	 * Reads a file without going through PropUtil, so that writes can be checked independently of
	 * its lookups.
	 */
	static Properties load(String filename) throws IOException {
		Properties prop = new Properties();
		try (InputStream is = new FileInputStream(filename)) {
			prop.load(is);
		}
		return prop;
	}

	@Test
	void commonSettingComesFromFileThenBundleThenDefault() {
		// Deleting the file first lets the bundle's Color be seen even if an earlier run left a
		// file behind.
		new File("sample.properties").delete();
		assertEquals("blue", PropUtil.getPropertyValue(Uri, "sample", "Color", "none"));
		assertEquals("none", PropUtil.getPropertyValue(Uri, "sample", "Missing", "none"));
		// With neither a file nor a bundle, the default is returned.
		assertEquals("none", PropUtil.getPropertyValue(Uri, "nobundle", "Color", "none"));

		PropUtil.writeProperties("sample", "Size", "large");
		try {
			assertEquals("large", PropUtil.getPropertyValue(Uri, "sample", "Size", "none"));
			// the file wins over the bundle even for a key only the bundle holds
			assertEquals("none", PropUtil.getPropertyValue(Uri, "sample", "Color", "none"));
		} finally {
			new File("sample.properties").delete();
		}
	}

	@Test
	void valueFromFileReadsOnlyTheFile() {
		PropUtil.writeProperties("plain", "Key", "v");
		assertEquals("v", PropUtil.getValueFromFile("plain", "Key", "none"));
		assertEquals("none", PropUtil.getValueFromFile("plain", "Missing", "none"));
		// no file: the bundle of the same name is not consulted
		assertEquals("none", PropUtil.getValueFromFile("sample", "Color", "none"));
	}

	@Test
	void deviceSettingComesFromJclFolderThenBundle() {
		new File("jcl/printer").mkdirs();
		PropUtil.writeProperties("jcl/printer/receipt", "Port", "COM1");
		// A second file with the same name directly under jcl/ serves lookups that give an empty
		// category, as the assertion on the line after next checks.
		PropUtil.writeProperties("jcl/receipt", "Port", "COM2");

		assertEquals("COM1", PropUtil.getDevicePropertyValue("Printer", Uri, "receipt", "Port", "none"));
		assertEquals("COM2", PropUtil.getDevicePropertyValue("", Uri, "receipt", "Port", "none"));
		assertEquals("none", PropUtil.getDevicePropertyValue("Printer", Uri, "receipt", "Missing", "none"));
		// No device file named sample exists, so the lookup falls back to the sample bundle.
		assertEquals("blue", PropUtil.getDevicePropertyValue("Printer", Uri, "sample", "Color", "none"));
	}

	@Test
	void deviceKeysComeFromFileElseBundleElseNull() {
		new File("jcl/drawer").mkdirs();
		PropUtil.writeProperties("jcl/drawer/till", "Open", "1");

		assertEquals(Arrays.asList("Open"), Collections.list(PropUtil.getDevicePropertyKeys("Drawer", Uri, "till")));
		assertEquals(Arrays.asList("Color"), Collections.list(PropUtil.getDevicePropertyKeys("Drawer", Uri, "sample")));
		// With no file and no bundle, null is returned rather than an empty enumeration.
		assertNull(PropUtil.getDevicePropertyKeys("Drawer", Uri, "nobundle"));
	}

	@Test
	void bundleKeyCheck() {
		assertTrue(PropUtil.hasKeyWithName("", Uri, "sample", "Color"));
		assertFalse(PropUtil.hasKeyWithName("", Uri, "sample", "Missing"));
		assertFalse(PropUtil.hasKeyWithName("", Uri, "nobundle", "Color"));
	}

	@Test
	void deviceListNamesPropertiesFilesOnly() throws IOException {
		new File("jcl/scanner").mkdirs();
		PropUtil.writeProperties("jcl/scanner/front", "Port", "1");
		PropUtil.writeProperties("jcl/scanner/back", "Port", "2");
		// The text file must not appear in the list, because only properties files count as
		// devices.
		new File("jcl/scanner/notes.txt").createNewFile();

		String[] devices = PropUtil.getDeviceList("scanner");
		// The order of the directory listing is not fixed, so the result is sorted before it is
		// compared.
		Arrays.sort(devices);
		assertArrayEquals(new String[] { "", "back", "front" }, devices);
		// Even for a folder that does not exist, the list still holds the empty entry.
		assertArrayEquals(new String[] { "" }, PropUtil.getDeviceList("nocategory"));
	}

	@Test
	void writeSettingsFile() throws IOException {
		Properties prop = new Properties();
		prop.setProperty("A", "1");
		prop.setProperty("B", "2");
		PropUtil.writeProperties("written", prop);
		// Properties.equals compares entries, so this checks that exactly A=1 and B=2 were
		// written.
		assertEquals(prop, load("written.properties"));

		// the key-value form recreates the file with that one key
		PropUtil.writeProperties("written", "C", "3");
		Properties single = new Properties();
		single.setProperty("C", "3");
		// Comparing against a single-entry set shows that A and B are gone.
		assertEquals(single, load("written.properties"));
	}
}
