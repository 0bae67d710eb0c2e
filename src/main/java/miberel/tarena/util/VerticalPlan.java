/*
 * Draws a vertical 24-hour timeline: "00:00" at the top, then for each interval its start time, a
 * coloured bar whose height is proportional to its duration, and its end time, with "23:59" at the
 * bottom. onMeasure builds the Element list once, through preMeasure and prepareToDraw, as soon as
 * the parent has a positive size; onDraw only paints that list. Touching a bar paints it red until
 * release, when its index into starts is reported to this class's OnClickListener.
 */
package miberel.tarena.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class VerticalPlan extends View {

	private ArrayList<Element> elements;// 要绘制的文字和矩形
	private boolean prepared;// 标记是否已经准备好绘制元素
	private Paint paintForText; // 用于字体的画笔
	private Paint paintForRect;// 用于矩形的画笔
	private final static long MAX_TIME = 86400000; // 一天的毫秒数
	private int width;// 接件的宽度
	private int height;// 接件的高度
	private int textColor;
	private int BgColor;

	private int measuredWidth;
	private int measuredHeight;

	/**
	 * Both arrays stay empty when the AttributeSet constructor is used, so only the two end labels
	 * are drawn.
	 */
	private long[] starts = new long[0];
	private long[] ends = new long[0];

	
	private int textSize = 40;// 字号
	private int[] level = new int[0];// 等级
	private final String begin = "00:00";
	private final String end = "23:59";
	private OnClickListener onClick;

	private int defaultHeight;
	private Element touchedElement;
	private Paint paintForTouched;

	public VerticalPlan(Context context, long[] starts, long[] ends, int[] level) {
		super(context);
		paintForText = new Paint();
		paintForRect = new Paint();
		paintForTouched = new Paint();
		// stdWidth, the width of "23:59" in the new Paint, is the column kept for time labels;
		// bars start this far right of paddingLeft.
		stdWidth = (int) paintForText.measureText(end);
		elements = new ArrayList<Element>();
		prepared = false;
		this.setStartsAndEnds(starts, ends, level);
	}

	public VerticalPlan(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintForText = new Paint();
		paintForRect = new Paint();
		paintForTouched = new Paint();
		stdWidth = (int) paintForText.measureText(end);
		elements = new ArrayList<Element>();
		prepared = false;
	}

	/*
	 * Set the paint for the rects and texts.
	 */
	private void setPaint() {
		paintForText.setColor(textColor);

		paintForText.setTextSize(textSize);

		paintForRect.setColor(BgColor);
		paintForRect.setStyle(Paint.Style.FILL);

		paintForTouched.setColor(Color.RED);
		paintForTouched.setStyle(Paint.Style.FILL);
	}

	/**
	 * 画文字和矩形
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Uses textColor and BgColor as prepareToDraw last left them; bars draw with their own
		// copied paints, so only labels depend on this.
		setPaint();
		for (Element e : elements) {
			if (e.content != null)
				canvas.drawText(e.content, e.startX, e.startY, e.paint);
			else
				canvas.drawRect(e.rec, e.paint);
		}
	}

	/*
	 * 测量组件长宽，并准备要绘制的文字和矩形
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Elements are only appended, never cleared, so they are built once, and only after the
		// parent reports a positive size. Until then, measure again after this pass.
		if (preMeasure() && !prepared) {
			prepareToDraw();
		}
		if (!prepared) {
			post(this::requestLayout);
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	
	private int stdWidth;

	// Get padding and calculate the size of the components.
	private boolean preMeasure() {
		paddingLeft = this.getPaddingLeft();
		paddingTop = this.getPaddingTop();
		paddingRight = this.getPaddingRight();
		paddingBottom = this.getPaddingBottom();

		// 宽度
		measuredWidth = ((View) this.getParent()).getMeasuredWidth();
		// MeasureSpec.getSize keeps only the size bits of the parent's width. measuredHeight stays
		// 0 until prepareToDraw has set height.
		width = MeasureSpec.getSize(measuredWidth);
		measuredHeight = height;

		// The parent's height is the pixel height that a full day maps to in getGap.
		defaultHeight = MeasureSpec.getSize(((View) this.getParent())
				.getMeasuredHeight());
		
		if (width <= 0 || defaultHeight <= 0)
			return false;
		return true;
	}

	private void prepareToDraw() {
		Element e;
		int startY;
		int startX;

		// The first segment
		e = new Element();
		e.content = begin;
		e.paint = paintForText;
		e.startX = width / 2
				- ((int) e.paint.measureText(e.content)) / 2;
		e.startY = paddingTop + textSize;
		elements.add(e);
		startY = e.startY;
		long lastEnd = 0;
		int gap;

		// Elements
		for (int i = 0; i < starts.length; i++) {
			// Levels outside 0–3 keep the colours of the previous interval, or 0 for both if none
			// has matched yet.
			switch (level[i]) {
			case 0:
				textColor = Color.BLACK;
				BgColor = Color.GRAY;
				break;
			case 1:
				textColor = Color.BLACK;
				BgColor = Color.GREEN;
				break;
			case 2:

				textColor = Color.BLACK;
				BgColor = Color.YELLOW;
				break;
			case 3:
				textColor = Color.BLACK;
				BgColor = Color.RED;
				break;
			}
			startX = paddingLeft;
			// The show-time
			gap = this.getGap(lastEnd, starts[i]);
			// Worked case with paddingTop 0, textSize 40, defaultHeight 1000 and one interval from
			// 6 h to 12 h: "00:00" sits at 40, the start label at 40+40+250=330, the bar spans
			// 330–580 and the end label is at 620.
			startY += textSize + gap;
			startY = createAndAddElement(startX, startY, startY,
					Utils.getTime(starts[i]), gap, i);

			// The rect
			gap = this.getGap(starts[i], ends[i]);
			startX = paddingLeft + stdWidth;
			startY = this.createAndAddElement(startX, startY, startY,
					null, gap, i);

			// The expire-time
			startX = paddingLeft;
			startY += textSize;
			startY = this.createAndAddElement(startX, startY, startY,
					Utils.getTime(ends[i]), 0, i);

			lastEnd = ends[i];
		}

		prepared = true;

		// 获取对应于24小时的高度
		height = startY > defaultHeight ? startY + textSize : defaultHeight;
		height += paddingBottom;
		measuredHeight = height;
		// The end flag
		e = new Element();
		e.content = end;
		e.paint = paintForText;
		e.startX = width / 2
				- ((int) e.paint.measureText(e.content)) / 2;
		e.startY = height - paddingBottom;
		elements.add(e);

	}

	private int getGap(long endTime, long startTime) {
		// Maps a duration onto pixels: 6 h (21,600,000 ms) with defaultHeight 1000 gives 250. The
		// double division keeps the fraction until the cast truncates it.
		return (int) ((defaultHeight) * ((startTime - endTime) / (double) MAX_TIME));
	}

	private int createAndAddElement(int startX, int startY, int startY2,
			String content, int gap, int index) {
		Element e = new Element();
		elements.add(e);
		e.startX = startX;
		e.startY = startY;
		e.content = content;
		if (content != null)
			e.paint = paintForText;
		else {
			// With startX = paddingLeft + stdWidth, the right edge works out to width -
			// paddingRight, so each bar fills the rest of the row.
			Rect rec = new Rect(startX, startY, width - stdWidth - paddingLeft
					- paddingRight + startX, startY + gap);
			e.rec = rec;
			// Each rect keeps its own paint in its level's colour.
			e.fill = new Paint(paintForRect);
			e.fill.setColor(BgColor);
			e.paint = e.fill;
			e.recIndex = index;
			// Only bars move the cursor down here, by their own height; labels return startY
			// unchanged.
			startY += gap;
		}
		return startY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press on a bar swaps in the red paint. Release restores the bar's fill and calls the
		// listener wherever the finger ends up, while cancel restores it without a call.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			touchedElement = findElement(x, y);
			if (touchedElement != null) {
				touchedElement.paint = paintForTouched;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchedElement != null) {
				touchedElement.paint = touchedElement.fill;
				invalidate();
				if (onClick != null) {
					this.setEnabled(false);
					onClick.doClick(touchedElement.recIndex);
					this.setEnabled(true);
				}
				touchedElement = null;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchedElement != null) {
				touchedElement.paint = touchedElement.fill;
				invalidate();
				touchedElement = null;
			}
		}

		// Consuming every event keeps the following ACTION_UP and ACTION_CANCEL coming to this
		// view.
		return true;
	}

	public void setOnClickListener(OnClickListener onClick) {
		this.onClick = onClick;
	}

	private Element findElement(float x, float y) {
		// Only bars are tested, and the first one in list order that contains the point wins.
		for (Element e : elements) {
			if (e.content == null) {
				if (e.rec.contains((int) x, (int) y))
					return e;
			}
		}
		return null;
	}

	/**
	 * A label when content is non-null, drawn with startX/startY as its baseline; otherwise a bar
	 * with rec, its own fill and recIndex, the interval it came from.
	 */
	class Element {
		int startX;
		int startY;
		String content;
		Paint paint;
		Rect rec;
		Paint fill;
		int recIndex;
	}

	public interface OnClickListener {
		public void doClick(int index);
	}

	private void setStartsAndEnds(long[] starts, long[] ends, int[] level) {
		// Rejects unequal lengths, intervals whose start is not before their end, and times past
		// MAX_TIME.
		if (starts.length != ends.length)
			throw new IllegalArgumentException(
					"The length of starts and ends must be equal!");
		for (int i = 0; i < starts.length; i++) {
			if (starts[i] >= ends[i])
				throw new IllegalArgumentException("starts[" + i
						+ "] is greater or equal to ends[" + i + "]!");
			if (starts[i] > MAX_TIME || ends[i] > MAX_TIME)
				throw new IllegalArgumentException("starts[" + i
						+ "] or ends[" + i + "] is greater than max_time!");
		}
		this.starts = starts;
		this.ends = ends;
		this.level = level;
	}
}
