/*
 * Starts the backend, runs Launch under JUnit and exits 0 only if it passed; unlike Android, where
 * the main loop keeps running, the activity gets only a fixed settling time.
 */
package start;

// The start: plays the host's part (Android's launcher, and the device) under Robolectric. It
// starts the backend stand-in, launches the activity the manifest names as the launcher, prints
// the texts on its screen and writes a PNG of it (target/screen.png). README: the start command.

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	public static void main(String[] args) throws Exception {
		backend.Server.start();
		Result result = new JUnitCore().run(Launch.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			// the device: its id, as TelephonyManager reports it
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<?> cls = Class.forName(launcher.getComponent().getClassName());
			android.app.Activity activity = Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), launcher)
					.setup().get();
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			System.out.println("== " + cls.getName());
			View decor = activity.getWindow().getDecorView();
			print(decor);
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen written to target/screen.png");
		}

		static void print(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String text = t.getText().length() > 0 ? t.getText().toString()
						: t.getHint() != null ? "[" + t.getHint() + "]" : "";
				if (!text.isEmpty()) {
					System.out.println(v.getClass().getSimpleName() + ": " + text);
				}
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					print(((ViewGroup) v).getChildAt(i));
				}
			}
		}
	}
}
