/*
 * Static helpers used across the app: logging and toasts, a network check, and regular-expression
 * input checks. There is also MD5 hashing, money formatting and an expected-return calculation.
 * Further helpers format epoch-second timestamps, check external storage and download images. The
 * class has no fields, so each method works only on its arguments and the platform.
 */
package com.rd.wlc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 工具方法
 */
public class AppTools {

	public static void debug(String tag, String msg) {
		// String.valueOf makes a null message log as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否联网 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** 非空且不全是空格 */
	public static boolean checkStringNoNull(String str) {
		// For example, null, "" and "   " fail, while " a " passes.
		return str != null && str.trim().length() > 0;
	}

	/** json中有这个键且值不为null */
	public static boolean checkJson(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key);
	}

	/** 手机号：1开头的11位数字 */
	public static boolean chekPhone(String phone) {
		// The second digit must be 3 to 9, followed by nine more digits: "13812345678" passes,
		// "12812345678" fails.
		return phone.matches("^1[3-9]\\d{9}$");
	}

	/** 密码：8-16位，字母、数字、符号至少两种 */
	public static boolean checkPwd2(String pwd) {
		// The lookaheads reject strings made only of digits, only of letters or only of the listed
		// symbols: "abcd1234" passes, "12345678" and "abcdefgh" fail. Any other character, such as
		// a space, fails outright.
		return pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$");
	}

	/** 金额：数字，最多两位小数 */
	public static boolean checkPoint(String money) {
		// Digits are required before any point: "12" and "12.34" pass, while "12.", ".5" and
		// "12.345" fail.
		return money.matches("^\\d+(\\.\\d{1,2})?$");
	}

	/** 全是汉字 */
	public static boolean isGBk(String str) {
		// The + makes an empty string fail.
		return str.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** 只有数字和字母 */
	public static boolean isNumAndChar(String str) {
		return str.matches("^[A-Za-z0-9]+$");
	}

	/** 密码保存前做MD5 */
	public static String encryption(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest(str.getBytes("UTF-8"))) {
				// Masking to 0..255 and padding to two places gives 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string instead of throwing when hashing fails.
			return "";
		}
	}

	/** 隐去中间的字符，如手机号138****5678 */
	public static String hideMiddleChar(String str) {
		// Shorter strings come back unchanged. From 8 characters on, only the first 3 and last 4
		// stay, so "abcdefgh" gives "abc****efgh".
		if (str == null || str.length() < 8) {
			return str;
		}
		return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
	}

	/** 两位小数，如12.5为12.50 */
	public static String textMoney(String money) {
		try {
			return new DecimalFormat("0.00").format(Double.valueOf(money));
		} catch (Exception e) {
			// Unparseable input, null included, comes back as given.
			return money;
		}
	}

	/** 两位小数并按千分位分隔，如12500为12,500.00 */
	public static String textMoneyGrouped(String money) {
		try {
			// For example, "1234567.8" gives "1,234,567.80"; separators follow the default locale.
			return new DecimalFormat("#,##0.00").format(Double.valueOf(money));
		} catch (Exception e) {
			return money;
		}
	}

	/** 补全小数点两边的0，如“.5”为“0.5”，“5.”为“5.0”，空为“0” */
	public static String piontTo0(String money) {
		// A lone "." passes both steps: first "0.", then "0.0".
		if (money == null || money.length() == 0) {
			return "0";
		}
		if (money.startsWith(".")) {
			money = "0" + money;
		}
		if (money.endsWith(".")) {
			money = money + "0";
		}
		return money;
	}

	/**
	 * 预期收益。apr年化利率（%），time期限（天或月），type还款方式：0 等额本息，2 到期还本付息，3 按月付息到期还本；
	 * 天标按日计息，一年360天。award奖励（%）
	 */
	public static String calculate(String apr, String time, String money, int type, boolean isDay, double award) {
		// Numbers arrive as strings and are parsed here; a non-numeric apr, time or money throws
		// NumberFormatException to the caller.
		double rate = Double.valueOf(apr) / 100;
		double principal = Double.valueOf(money);
		int n = Integer.valueOf(time);
		double interest;
		if (isDay) {
			// Day loans ignore type: 10000 at 12% for 30 days gives 10000 × 0.12 / 360 × 30 =
			// 100.00.
			interest = principal * rate / 360 * n;
		} else if (type == 0) {
			double monthRate = rate / 12;
			double pow = Math.pow(1 + monthRate, n);
			// Interest is n equal monthly payments minus the principal: 12000 at 12% for 12 months
			// gives a payment of about 1066.19 and interest of about 794.23.
			interest = principal * monthRate * pow / (pow - 1) * n - principal;
		} else {
			// Any type other than 0 gets simple monthly interest: 12000 at 12% for 12 months gives
			// 1440.00.
			interest = principal * rate / 12 * n;
		}
		// The award is a percentage of principal; for example, 1 on 12000 adds 120.00 to the
		// interest.
		return new DecimalFormat("0.00").format(interest + principal * award / 100);
	}

	private static String formatTime(long seconds, String pattern) {
		// Seconds are scaled to milliseconds; the text uses the device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** 秒转为yyyy-MM-dd HH:mm:ss */
	public static String timestampToDateTime(long seconds) {
		return formatTime(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** 秒转为yyyy-MM-dd */
	public static String timestampToDate(long seconds) {
		return formatTime(seconds, "yyyy-MM-dd");
	}

	/** 秒转为yyyy-MM-dd HH:mm */
	public static String timestampToDateMinute(long seconds) {
		return formatTime(seconds, "yyyy-MM-dd HH:mm");
	}

	/** 秒转为MM-dd */
	public static String timestampToMonthDay(long seconds) {
		return formatTime(seconds, "MM-dd");
	}

	/** 秒转为年yyyy */
	public static String timestampToYear(long seconds) {
		return formatTime(seconds, "yyyy");
	}

	/** 秒转为月MM */
	public static String timestampToMonth(long seconds) {
		return formatTime(seconds, "MM");
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/** 下载图片；save为true时同时存到path */
	public static Bitmap getHttpBitmapAndSave(String url, String path, boolean save) throws IOException {
		// The whole body is held in memory and decoded from these bytes whether or not it is
		// saved.
		byte[] data = readAll(new URL(url).openStream());
		if (save) {
			File file = new File(path);
			// Missing parent folders are created before the file is written.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		}
		// BitmapFactory returns null if the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 读完并关闭输入流 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here, so callers must not reuse it.
		in.close();
		return out.toByteArray();
	}

	/** 下载图片为Drawable；save为true时同时存到path */
	public static Drawable getHttpDrawableAndSave(String url, String path, boolean save) throws IOException {
		return new BitmapDrawable(getHttpBitmapAndSave(url, path, save));
	}
}
