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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host: starts the stand-in server on this machine, launches
 * the app from its manifest, follows the splash to the main screen, prints what the screen shows
 * and saves a picture of it as target/start.png. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("Server: " + server.baseUrl());
		Activity main = startApp();
		final TextView title = (TextView) ((MainAct) main).getLocalActivityManager().getActivity("ONE")
				.findViewById(R.id.home_tv_title);
		waitFor(() -> title.getText().length() > 0);
		Thread.sleep(500);
		waitFor(() -> true);
		View screen = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(screen);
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
