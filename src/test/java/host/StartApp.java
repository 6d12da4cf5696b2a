package host;

import com.talsarel.personreadbean.login.StartAnimalAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * The start: launches the app's launcher, login.StartAnimalAct, under Robolectric against stubs/server and drives it
 * from a script of commands, one a line (file named by -Dstart.script; start.sh makes one of standard input):
 * tap ID, type ID TEXT, item ID POSITION, back, dialog BUTTON_TEXT, answer FILE, gallery FILE, wait SECONDS, shot NAME.
 * After each command it prints the current activity, the visible texts with their view ids, any toast or dialog.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppHost.startServer();
		AppHost host = new AppHost(System.out);
		// the device's media store and camera app
		AppHost.mediaStore();
		AppHost.cameraApp();
		host.launch(StartAnimalAct.class);
		host.print();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("start.script")), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			try {
				switch (w[0]) {
				case "tap": host.tap(w[1]); break;
				case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
				case "item": host.item(w[1], Integer.parseInt(w[2])); break;
				case "back": host.back(); break;
				case "dialog": host.dialog(line.substring(7).trim()); break;
				case "answer": host.answer(new File(line.substring(7).trim())); break;
				case "gallery": System.out.println("gallery: " + AppHost.gallery(new File(line.substring(8).trim()), "Camera", System.currentTimeMillis())); break;
				case "wait": host.waitFor(Double.parseDouble(w[1])); break;
				case "shot": System.out.println("shot: " + host.shot(w[1])); break;
				default: System.out.println("unknown command: " + w[0]);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
				for (StackTraceElement t : e.getStackTrace()) {
					if (!t.getClassName().startsWith("org.robolectric") && !t.getClassName().startsWith("java")) {
						System.out.println("    at " + t);
					}
				}
			}
			host.print();
		}
		in.close();
	}
}
