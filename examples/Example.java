/*
 * Writes settings files in the working directory and reads them back through PropUtil, including
 * per-device files kept one per device under jcl/printer. It then writes binary trace data and
 * statistics and prints the files they produce. The trace and statistics settings are written
 * before ServiceTracer.getInstance() and ServiceStatistical.getInstance() are first called,
 * because ServiceTracer reads its settings once, in its constructor.
 */
import com.ap3.jpos.prop.PropUtil;
import com.ap3.jpos.stat.ServiceStatistical;
import com.ap3.jpos.trace.BinaryTracer;
import com.ap3.jpos.trace.ServiceTracer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/** Uses the settings, the binary trace and the statistics file in the working directory. */
public class Example {
	public static void main(String[] args) throws Exception {
		// settings
		PropUtil.writeProperties("sample", "Greeting", "hello");
		System.out.println("getPropertyValue(sample, Greeting) = " + PropUtil.getPropertyValue(PropUtil.CommonPropPackageUri, "sample", "Greeting", "none"));

		new File("jcl/printer").mkdirs();
		PropUtil.writeProperties("jcl/printer/receipt", "Port", "COM1");
		PropUtil.writeProperties("jcl/printer/slip", "Port", "COM2");
		// Reads the slip device's Port, COM2, from its own file under jcl/printer.
		System.out.println("getDevicePropertyValue(Printer, slip, Port) = " + PropUtil.getDevicePropertyValue("Printer", PropUtil.DevicePropertiesPackageUri, "slip", "Port", "none"));
		// Per the PropUtil tests, the list has one entry per properties file, named without the
		// extension, plus an empty entry, so it holds receipt, slip and "" in listing order.
		System.out.println("getDeviceList(printer) = " + Arrays.toString(PropUtil.getDeviceList("printer")));

		// binary trace
		new File("trace").mkdirs();
		Properties trace = new Properties();
		trace.setProperty("LogLevel", "1");
		trace.setProperty("SaveDirectory", "trace");
		// LogLevel 1 is nonzero, so the tracer records.
		PropUtil.writeProperties(PropUtil.TracePropName, trace);
		BinaryTracer tracer = new BinaryTracer("dev", ServiceTracer.getInstance());
		tracer.startBinaryTracer();
		tracer.write(new byte[] { 0x02, 0x41, 0x42 });
		// Only the first two bytes are written, so the file ends up holding 2, 65, 66, 67, 3.
		tracer.write(new byte[] { 0x43, 0x03, 0x7f }, 2);
		tracer.stopBinaryTracer();
		for (File f : new File("trace").listFiles()) {
			System.out.println("trace file " + f + " = " + Arrays.toString(Files.readAllBytes(f.toPath())));
		}

		// statistics
		new File("stat").mkdirs();
		Properties stat = new Properties();
		stat.setProperty("SaveDirectory", "stat");
		stat.setProperty("Filename", "stat.log");
		stat.setProperty("inventory", "true");
		// Posdevice is on here, unlike in the statistics test, which turns on only inventory.
		stat.setProperty("posdevice", "true");
		PropUtil.writeProperties(PropUtil.StatPropName, stat);
		ServiceStatistical statistical = ServiceStatistical.getInstance();
		statistical.setBasicInformation("device: receipt printer");
		statistical.setPortInformation("port: COM1");
		statistical.writeFile();
		System.out.println("stat/stat.log:");
		System.out.print(new String(Files.readAllBytes(new File("stat/stat.log").toPath())));
	}
}
