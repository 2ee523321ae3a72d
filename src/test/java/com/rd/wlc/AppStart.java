package com.rd.wlc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.wlc.act.MainAct;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, with Robolectric as the host: starts the stand-in server on this machine, launches
 * the app from its manifest, follows the splash to the main screen, prints what the screen shows
 * and saves a picture of it as target/start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(AppStart.Host.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

	/**
	 * Drawing the picture needs Robolectric's native graphics, which it ships for x86_64 (and
	 * not for Linux on Arm): there the start prints the screen without a picture.
	 */
	static final boolean CAN_DRAW = !System.getProperty("os.name").startsWith("Linux")
			|| System.getProperty("os.arch").matches("amd64|x86_64");

	public static class Host extends RobolectricTestRunner {
		static {
			if (CAN_DRAW) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Host(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("Server: " + server.baseUrl());
		Activity main = startApp();
		final TextView title = (TextView) ((MainAct) main).getLocalActivityManager().getActivity("ONE")
				.findViewById(R.id.home_tv_title);
		waitFor(() -> title.getText().length() > 0);
		settle();
		View screen = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(screen);
		if (!CAN_DRAW) {
			System.out.println("Picture: none on " + System.getProperty("os.arch"));
			return;
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: target/start.png");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
