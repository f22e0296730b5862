/*
 * Runs VolumeControl's main on a daemon thread against a socat-made pseudo-terminal pair, writes
 * command bytes into the sender end, and checks both the echoed console output and the lines
 * appended to the osascript log. Killing and restarting socat then checks that a fresh "connected"
 * line appears.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class VolumeControlTest {

	static final Path LOG = Paths.get(System.getenv().getOrDefault("TMPDIR", "/tmp"), "osascript.log");
	static final Path SENDER = Paths.get("target/volume");

	@Test
	public void answersEachCommandByteAndReconnectsAfterSilence() throws Exception {
		// Deleting first makes the line-count waits below start from zero.
		Files.deleteIfExists(LOG);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		System.setErr(System.out);
		// socat links a pty at /dev/tty.volume-DevB to one at target/volume, which the test writes
		// into.
		ProcessBuilder pair = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/tty.volume-DevB", "pty,raw,echo=0,link=" + SENDER);
		Process socat = pair.start();
		try {
			Thread program = new Thread(new FutureTask<Void>(() -> {
				VolumeControl.main(new String[0]);
				return null;
			}));
			// Daemon, so main's thread cannot keep the JVM alive after the test.
			program.setDaemon(true);
			program.start();
			waitUntil(() -> out.toString().contains("\nconnected\n") && Files.exists(SENDER));
			Files.write(SENDER, "i".getBytes());
			waitUntil(() -> Files.exists(LOG));
			Files.write(SENDER, "xd".getBytes());
			waitUntil(() -> Files.readAllLines(LOG).size() == 2);
			// The pause lets silence pass, so the regex can demand one or more "not connected"
			// lines followed by "connected".
			Thread.sleep(1000);
			assertTrue(out.toString().matches("(?s).*\ni\nx\nd\n(not connected\n)+connected\n"));
			Files.write(SENDER, "m".getBytes());
			waitUntil(() -> Files.readAllLines(LOG).size() == 3);
			assertEquals(Arrays.asList(
					"-e set volume output volume (output volume of (get volume settings) + 6)",
					"-e set volume output volume (output volume of (get volume settings) - 6)",
					"-e set volume output muted not (output muted of (get volume settings))"),
					Files.readAllLines(LOG));
			socat.destroy();
			socat.waitFor();
			// Only a "connected" printed after this offset counts as the reconnect.
			int gone = out.size();
			socat = pair.start();
			waitUntil(() -> out.toString().indexOf("\nconnected\n", gone) > 0);
		} finally {
			socat.destroy();
		}
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), then asserts once more so a timeout fails.
	 */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}
}
