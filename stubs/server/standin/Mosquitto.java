package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Runs Debian's mosquitto as the MQTT broker on 127.0.0.1:1883 when nothing listens there yet,
 * and stops the one it started.
 */
public class Mosquitto {
	public static final int PORT = 1883;
	private final Process process;

	private Mosquitto(Process process) {
		this.process = process;
	}

	public static Mosquitto startIfNeeded() throws IOException, InterruptedException {
		if (isListening()) {
			return new Mosquitto(null);
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		conf.deleteOnExit();
		FileWriter writer = new FileWriter(conf);
		writer.write("listener " + PORT + " 127.0.0.1\nallow_anonymous true\n");
		writer.close();
		String binary = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
		Process process = new ProcessBuilder(binary, "-c", conf.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits at most about 5 s (50 × 100 ms), then returns the handle even if the broker never
		// starts listening.
		for (int i = 0; i < 50 && !isListening(); i++) {
			Thread.sleep(100);
		}
		return new Mosquitto(process);
	}

	public static boolean isListening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void stop() {
		if (process != null) {
			process.destroy();
		}
	}
}
