/*
 * Tests of changing the avatar from the account tab. A picture is chosen from the gallery or the
 * camera, cropped in the app's cropper, then uploaded to the server and shown. The external apps
 * are stood in for by handing results back through receiveResult. The first test traces the full
 * path, from a picked file to the bytes the server stores and back to the image loaded again on
 * the tab. The others check the camera path and a gallery item that has no file behind it.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.rd.wlc.R;
import com.rd.wlc.act.account.MyAccountAct;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class AvatarTest extends AccountTestCase {

	/** A 300×200 picture: red on the left 50 columns, blue on the right 50, green between. */
	private static File picture(Activity activity) throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				// Columns 0–49 are red, 50–249 green and 250–299 blue, on every row.
				image.setRGB(x, y, x < 50 ? 0xff0000 : x < 250 ? 0x00ff00 : 0x0000ff);
			}
		}
		// The picture goes into the app's cache directory so a file URI can point to it as the
		// gallery's answer.
		File file = new File(activity.getCacheDir(), "picked.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void pickedPictureIsCroppedUploadedShownAndServedBack() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		MyAccountAct account = accountTab();
		File picked = picture(account);
		account.findViewById(R.id.account_iv_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery's answer is a file URI, and the app is expected to turn it into the path it
		// gives the cropper.
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(picked.getPath(), crop.getStringExtra("path"));
		// open runs the crop intent as a real activity, so its image view and save button can be
		// used.
		Activity cropper = open(crop);
		assertTrue(((ImageView) cropper.findViewById(R.id.gl_modify_avatar_image)).getDrawable() != null);
		cropper.findViewById(R.id.gl_modify_avatar_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The cropper's result intent is handed back to the account screen as the reply to its
		// crop request.
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		// The upload happens in the background, so the test waits until the server's user record
		// holds the image bytes.
		waitFor(() -> user.avatar != null);
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(user.avatar));
		// A 200-side square centred in the 300×200 picture spans columns 50–249, which are all
		// green. So columns 0, 100 and 199 of the stored image should all be green.
		assertEquals(200, stored.getWidth());
		assertEquals(200, stored.getHeight());
		for (int x : new int[] { 0, 100, 199 }) {
			int rgb = stored.getRGB(x, 100);
			// Checks each channel with margins rather than exact values, so scaling or encoding
			// drift does not fail the test. Green must be above 200 and red and blue below 60.
			assertTrue(Integer.toHexString(rgb), (rgb >> 8 & 0xff) > 200 && (rgb >> 16 & 0xff) < 60 && (rgb & 0xff) < 60);
		}
		ImageView avatar = (ImageView) account.findViewById(R.id.account_iv_pic);
		// The uploaded image first appears as the avatar view's background.
		waitFor(() -> avatar.getBackground() instanceof BitmapDrawable);
		assertEquals(200, ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth());

		// back on the tab, account/basic names the stored picture, which is loaded from the server
		main.getTabHost().setCurrentTabByTag("ONE");
		main.getTabHost().setCurrentTabByTag("THREE");
		// After the tab reloads, the stored picture is expected in the view's drawable at 200
		// pixels wide.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);
	}

	@Test
	public void shotPhotoGoesToCropFromTheFileTheCameraWrote() throws Exception {
		// External storage is marked mounted before the camera option is used, so the camera
		// option can be chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("13800000001", "abc12345");
		MyAccountAct account = accountTab();
		account.findViewById(R.id.account_iv_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone).performClick();
		ShadowActivity.IntentForResult shoot = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera replies with no data intent. The crop request must then take its path from
		// the EXTRA_OUTPUT URI the app gave the camera.
		shadowOf(account).receiveResult(shoot.intent, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(account).getNextStartedActivityForResult().intent.getStringExtra("path"));
	}

	@Test
	public void aPickedItemTheGalleryHasNoFileForIsRefused() throws Exception {
		logIn("13800000001", "abc12345");
		MyAccountAct account = accountTab();
		Uri picked = Uri.parse("content://gallery/picked/1");
		// The cursor for this content URI has the DATA column but no rows, so no file path can be
		// found for the picked item.
		RoboCursor noRows = new RoboCursor();
		noRows.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noRows.setResults(new Object[0][]);
		shadowOf(account.getContentResolver()).setCursor(picked, noRows);
		account.findViewById(R.id.account_iv_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_img).performClick();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(account.getString(R.string.none_picture), ShadowToast.getTextOfLatestToast());
		// No crop request is made, and the test also checks that the app closed the empty cursor.
		assertNull(shadowOf(account).getNextStartedActivityForResult());
		assertTrue(noRows.getCloseWasCalled());
	}
}
