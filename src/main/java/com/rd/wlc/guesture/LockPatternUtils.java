/*
 * Converts gesture patterns to digit strings and back, one character per cell in drawing order.
 */
package com.rd.wlc.guesture;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案与字符串互转：每个点记为一位数字 行×3+列
 */
public class LockPatternUtils {

	public LockPatternUtils(Context context) {
	}

	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Digits 0 to 8 map back to cells; for example, "048" is the diagonal (0,0), (1,1),
			// (2,2). The characters are not checked.
			int index = string.charAt(i) - '0';
			result.add(new LockPatternView.Cell(index / 3, index % 3));
		}
		return result;
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Each cell gives one digit from 0 to 8, so the string length equals the number of
			// cells.
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}
}
