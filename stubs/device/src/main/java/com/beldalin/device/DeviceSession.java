// Device stand-in: the start command's program (stubs/device/start). main() starts the backend
// replacement in this process, then runs this class under Robolectric (SDK 35) with JUnit; its one
// test is the session: it launches the app (see Device), shows the screen, and runs the commands it
// reads from stdin, one a line, showing the screen after each, until quit or the end of the input.
// Lines starting with # are comments. With -Ddevice.log the app's log goes to stderr.
package com.beldalin.device;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceSession {
	/** The backend replacement (stubs/backend): its static start() serves the app's hosts in this JVM. */
	static final String BACKEND = "com.beldalin.backend.Backend";

	public static void main(String[] args) throws Exception {
		try {
			Class.forName(BACKEND).getMethod("start").invoke(null);
		} catch (ClassNotFoundException e) {
			System.err.println("device: no " + BACKEND + " on the class path: the app's servers will not answer");
		}
		Result result = new JUnitCore().run(DeviceSession.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		if (System.getProperty("device.log") != null) {
			ShadowLog.stream = System.err;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		boolean terminal = System.console() != null;
		Device device = Device.launch();
		out.print(device.screen());
		while (true) {
			if (terminal) {
				out.print("> ");
			}
			String line = in.readLine();
			if (line == null) {
				return;
			}
			if (line.isBlank() || line.trim().startsWith("#")) {
				continue;
			}
			if (!terminal) {
				out.println("> " + line);
			}
			try {
				if (!device.command(line)) {
					return;
				}
			} catch (Throwable t) {
				out.println("!! " + t);
				for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
					out.println("!! caused by " + c);
				}
				t.printStackTrace();
			}
			out.print(device.screen());
		}
	}
}
