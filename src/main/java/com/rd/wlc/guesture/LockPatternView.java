/*
 * Draws a 3×3 grid of circles and turns a finger drag into an ordered list of distinct cells. The
 * listener hears when a drag starts, when each new cell is added, and receives a copy of the
 * pattern on lift. Each handled event triggers a redraw that rings the chosen cells and joins them
 * in order. The caller judges the pattern and can switch the colour to red with setDisplayMode,
 * then reset the grid with clearPattern.
 */
package com.rd.wlc.guesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的3×3九宫格：手指划过的点依次连成图案，抬起时交给监听者
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static class Cell {
		private final int row;
		private final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * equals and hashCode compare by position, so contains() finds a cell newly built by
		 * hitCell or onDraw; row*3+column differs for each of the nine cells.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	/** 显示方式：Correct 正常，Wrong 错误（红色） */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Cell> pattern = new ArrayList<Cell>();
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private int margin;
	private int lineColor = Color.rgb(0x3A, 0x8E, 0xE6);
	private float touchX, touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	/** 九宫格与边缘的距离（像素） */
	public void setMargin(int margin) {
		this.margin = margin;
		invalidate();
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	public void enableInput() {
		inputEnabled = true;
	}

	private float cellSize() {
		// The grid fills the shorter side minus both margins; for example, a 900×1200 view with
		// margin 30 gives cells of 280 pixels.
		return (Math.min(getWidth(), getHeight()) - 2 * margin) / 3f;
	}

	private float centerX(int column) {
		// Centres the grid: for 900×1200 with 280-pixel cells, column 0 sits at 30 + 140 = 170,
		// and through centerY, row 0 sits at 180 + 140 = 320.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	/** 落在某个点的圆内时返回该点 */
	private Cell hitCell(float x, float y) {
		// A hit needs the point within a third of a cell from a centre, so the gaps between
		// circles hit nothing.
		float radius = cellSize() / 3;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius) {
					return new Cell(row, column);
				}
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a new pattern without calling onPatternCleared; only clearPattern
			// sends that call.
			pattern.clear();
			displayMode = DisplayMode.Correct;
			if (listener != null) {
				listener.onPatternStart();
			}
			addCell(hitCell(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			addCell(hitCell(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			addCell(hitCell(touchX, touchY));
			if (!pattern.isEmpty() && listener != null) {
				// A copy is passed, so the next touch does not change the listener's list.
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true keeps the move and up events coming to this view.
		return true;
	}

	private void addCell(Cell cell) {
		// Each cell joins at most once; passing over a cell again keeps its first place in the
		// order.
		if (cell != null && !pattern.contains(cell)) {
			pattern.add(cell);
			if (listener != null) {
				listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : lineColor;
		float radius = cellSize() / 3;
		// The stroke is a sixth of the ring radius, and the filled dot is a third of it.
		paint.setStrokeWidth(radius / 6);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = pattern.contains(new Cell(row, column));
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(selected ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
				if (selected) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, paint);
				}
			}
		}
		paint.setColor(color);
		// Lines join consecutive cells, so a pattern of n cells draws n-1 segments.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
	}
}
