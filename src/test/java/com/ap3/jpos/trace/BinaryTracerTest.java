/*
 * Tests BinaryTracer file writing, file rotation and deletion of old files. All tests use one
 * static temporary directory, because the ServiceTracer singleton captures SaveDirectory only
 * once. Each tracer's files are told apart by its name prefix.
 */
package com.ap3.jpos.trace;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ap3.jpos.prop.PropUtil;

/** ServiceTracer reads trace.properties once, so it is written before the first getInstance(). */
class BinaryTracerTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void writeTraceSettings() {
		Properties prop = new Properties();
		prop.setProperty("LogLevel", "1");
		prop.setProperty("MaximumDayCount", "5");
		prop.setProperty("SavePerHour", "1");
		prop.setProperty("SaveDirectory", dir.toString());
		PropUtil.writeProperties(PropUtil.TracePropName, prop);
	}

	static File[] files(String name) {
		// Each trace file is named <name>_<12 digits>.bin, the twelve digits matching the
		// yyMMddHHmmss stamp built by tag.
		File[] found = dir.toFile().listFiles((d, f) -> f.matches(name + "_\\d{12}\\.bin"));
		Arrays.sort(found);
		return found;
	}

	static String tag(long daysAgo) {
		// The arithmetic is done in long because daysAgo is long. For example, 10 days is
		// 864,000,000 ms.
		return new SimpleDateFormat("yyMMddHHmmss").format(new Date(System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000));
	}

	@Test
	void traceAppendsBytesToTimestampedFile() throws IOException {
		BinaryTracer tracer = new BinaryTracer("dev", ServiceTracer.getInstance());
		tracer.startBinaryTracer();
		tracer.write(new byte[] { 1, 2 });
		tracer.write(new byte[] { 3, 4, 5 }, 2);

		File[] written = files("dev");
		assertEquals(1, written.length);
		// The two-argument write took the first two bytes of {3, 4, 5}.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(written[0].toPath()));
	}

	@Test
	void logLevelZeroWritesNothing() {
		ServiceTracer settings = ServiceTracer.getInstance();
		int logLevel = settings.logLevel;
		settings.logLevel = 0;
		BinaryTracer tracer = new BinaryTracer("off", settings);
		// The level is restored right after construction, yet this tracer still writes nothing,
		// which shows the value was captured when the tracer was built.
		settings.logLevel = logLevel;

		tracer.startBinaryTracer();
		tracer.write(new byte[] { 1 });
		tracer.write(new byte[] { 1 }, 1);
		assertEquals(0, files("off").length);
	}

	@Test
	void startMovesToNewFileOnceSavePerHourHasPassed() throws Exception {
		BinaryTracer tracer = new BinaryTracer("rot", ServiceTracer.getInstance());
		tracer.startBinaryTracer();
		tracer.write(new byte[] { 1 });
		Thread.sleep(1100); // a new file would get a new second in its name

		tracer.startBinaryTracer();
		tracer.write(new byte[] { 2 });
		File[] written = files("rot");
		// Restarting within SavePerHour keeps appending to the same file, even though a second has
		// passed.
		assertEquals(1, written.length);

		// modified more than SavePerHour (1) hours after the file was created
		written[0].setLastModified(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
		tracer.startBinaryTracer();
		tracer.write(new byte[] { 3 });
		written = files("rot");
		assertEquals(2, written.length);
		// Sorting by name puts the older stamp first, so the first file holds bytes 1 and 2.
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(written[0].toPath()));
		assertArrayEquals(new byte[] { 3 }, Files.readAllBytes(written[1].toPath()));
	}

	@Test
	void stopDeletesOnlyThisTracersFilesOlderThanMaximumDayCount() throws IOException {
		// With MaximumDayCount at 5, a file stamped 10 days ago is past the limit, while one
		// stamped 3 days ago is within it.
		File old = dir.resolve("old_" + tag(10) + ".bin").toFile();
		File recent = dir.resolve("old_" + tag(3) + ".bin").toFile();
		File unparseable = dir.resolve("old_notadate.bin").toFile();
		File other = dir.resolve("other_" + tag(10) + ".bin").toFile();
		for (File f : new File[] { old, recent, unparseable, other }) {
			assertTrue(f.createNewFile());
		}

		// The tracer is stopped without being started, so only the cleanup of old files runs.
		new BinaryTracer("old", ServiceTracer.getInstance()).stopBinaryTracer();

		assertFalse(old.exists());
		assertTrue(recent.exists());
		// A file whose name holds no parseable stamp is kept.
		assertTrue(unparseable.exists());
		assertTrue(other.exists());
	}
}
