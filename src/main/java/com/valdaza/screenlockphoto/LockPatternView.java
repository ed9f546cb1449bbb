package com.valdaza.screenlockphoto;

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
 * 3x3 pattern that the user draws by touch. The cells crossed between touching down and lifting
 * the finger are reported through PatternListener.onPatternDetected.
 */
public class LockPatternView extends View {

	public static final class PatternCell {
		private final int row;
		private final int column;

		public PatternCell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PatternCell && ((PatternCell) o).row == row
					&& ((PatternCell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	public interface PatternListener {
		void onPatternCleared();

		void onPatternStarted(List<PatternCell> pattern);

		void onPatternDetected(List<PatternCell> pattern);

		void resetPattern();
	}

	/** The colour that the drawn path takes. */
	public enum DisplayMode {
		YELLOW, RED
	}

	private final List<PatternCell> pattern = new ArrayList<PatternCell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PatternListener listener;
	private DisplayMode displayMode = DisplayMode.YELLOW;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pattern.clear();
			if (listener != null) {
				listener.onPatternCleared();
			}
			// fall through: the touched cell is the first one
		case MotionEvent.ACTION_MOVE:
			PatternCell cell = cellAt(event.getX(), event.getY());
			if (cell != null && !pattern.contains(cell)) {
				pattern.add(cell);
				if (pattern.size() == 1 && listener != null) {
					listener.onPatternStarted(new ArrayList<PatternCell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			break;
		}
		invalidate();
		return true;
	}

	/** The cell whose dot lies under (x, y), or null between dots. */
	private PatternCell cellAt(float x, float y) {
		float cellWidth = getWidth() / 3f;
		float cellHeight = getHeight() / 3f;
		int column = (int) (x / cellWidth);
		int row = (int) (y / cellHeight);
		float dx = x - (column + 0.5f) * cellWidth;
		float dy = y - (row + 0.5f) * cellHeight;
		if (row < 0 || row > 2 || column < 0 || column > 2
				|| dx * dx + dy * dy > cellWidth * cellHeight / 9) {
			return null;
		}
		return new PatternCell(row, column);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 3f;
		float cellHeight = getHeight() / 3f;
		float radius = Math.min(cellWidth, cellHeight) / 8;
		paint.setStrokeWidth(radius);
		paint.setColor(Color.WHITE);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
			}
		}
		paint.setColor(displayMode == DisplayMode.RED ? Color.RED : Color.YELLOW);
		for (int i = 0; i < pattern.size(); i++) {
			PatternCell cell = pattern.get(i);
			float x = (cell.column + 0.5f) * cellWidth;
			float y = (cell.row + 0.5f) * cellHeight;
			canvas.drawCircle(x, y, radius * 1.5f, paint);
			if (i > 0) {
				PatternCell previous = pattern.get(i - 1);
				canvas.drawLine((previous.column + 0.5f) * cellWidth, (previous.row + 0.5f) * cellHeight, x, y, paint);
			}
		}
	}
}
