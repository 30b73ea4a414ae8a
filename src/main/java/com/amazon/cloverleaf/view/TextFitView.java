/*
 * Shrinks a TextView's text size so its text fits a fixed rectangle, searching between a minimum
 * and the size last set by the caller. A SizeTester probes one size and answers -1 when the text
 * fits and could grow, 1 when it must shrink, and 0 when the size is accepted; binarySearchSize
 * drives it and fitTextToBounds applies the result. The overridden setters keep the original size,
 * line spacing and line limit in fields that the tester reads.
 */
package com.amazon.cloverleaf.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TextFitView extends TextView
{
	private interface SizeTester
	{
		public int testSize(int size);
	}

	private float minTextSize;
	private float originalTextSize;
	private float lineSpacingAdd;
	private float lineSpacingValue;
	private int maxLineLimit;
	private Rect viewBounds = new Rect();
	/**
	 * Built from viewBounds in init; the single-line test needs the measured box, placed at the
	 * origin, to fit inside it.
	 */
	private RectF availableRect;
	private TextPaint workPaint;
	private boolean ready;
	private boolean adjustable;
	private boolean midSizeAdjustable;
	private final RectF scratchRect = new RectF();

	private final SizeTester sizeTester = new SizeTester()
		{
			@Override
			public int testSize(int size)
			{
				workPaint.setTextSize(size);

				int result;
				String text = getText() != null ? getText().toString() : "";
				boolean singleLine = getMaxLines() == 1;

				if (singleLine)
				{
					scratchRect.bottom = workPaint.getFontSpacing();
					scratchRect.right = workPaint.measureText(text);
					scratchRect.offsetTo(0, 0);

					// At the original size a fit returns 0, and at the minimum an overflow returns
					// 0, so the search stops at either end.
					if (availableRect.contains(scratchRect))
					{
						if (size != originalTextSize)
						{
							result = -1;
						}
						else
						{
							result = 0;
						}
					}
					else
					{
						if (size != minTextSize)
						{
							result = 1;
						}
						else
						{
							result = 0;
						}
					}
				}
				else
				{
					// Extra spacing is the size shortfall, capped at lineSpacingAdd. For example,
					// original 30, size 24 and add 4 give -6. fitTextToBounds applies the value
					// for the size it returns.
					lineSpacingValue = Math.min(size - originalTextSize, lineSpacingAdd);

					// Get the layout.
					StaticLayout layout = new StaticLayout(
						text,
						workPaint,
						(int) availableRect.width(),
						Layout.Alignment.ALIGN_NORMAL,
						1.0f,
						lineSpacingValue,
						false);

					// Check that we dont go over the limit.
					if (size > minTextSize && layout.getLineCount() > getMaxLines())
					{
						result = 1;
					}
					else
					{
						if (size < originalTextSize && layout.getLineCount() == 1)
						{
							// Too small
							result = -1;
						}
						else
						{
							result = 0;
						}
					}
				}

				return result;
			}
		};

	public TextFitView(Context context)
	{
		super(context);

		adjustable = false;
		midSizeAdjustable = false;
		minTextSize = 20.0f;
		lineSpacingAdd = 0.0f;
		lineSpacingValue = 0.0f;

		init();
	}

	public TextFitView(Context context, Rect bounds)
	{
		this(context);

		// init runs again so availableRect, the size range and the line limit reflect the given
		// bounds.
		viewBounds = bounds;

		init();
	}

	private void init()
	{
		workPaint = new TextPaint();

		originalTextSize = getTextSize();

		// The minimum starts equal to the original size, so until setMinTextSize lowers it the
		// search range holds a single size.
		minTextSize = originalTextSize;

		availableRect = new RectF(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom);

		maxLineLimit = 1;

		ready = true;
	}

	private static int binarySearchSize(
		int low,
		int high,
		boolean mid,
		SizeTester tester)
	{
		if (low == high)
		{
			return low;
		}

		if (!mid)
		{
			// a single test at the midpoint
			int middle = (low + high) >>> 1;

			int comp = tester.testSize(middle);

			if (comp < 0)
			{
				// For 20 to 30: middle 25 fits and could grow, so 30 is tried; 25 is returned if
				// 30 overflows, else 30.
				return tester.testSize(high) > 0
						   ? middle
						   : high;
			}
			else if (comp > 0)
			{
				// The midpoint overflows, so the minimum is used without testing the sizes in
				// between.
				return low;
			}

			return middle;
		}

		// binary search over the whole range
		int lastBest = low;

		// With 20 to 30, 25 may grow so low becomes 26; 28 overflows so high and lastBest become
		// 27; the loop continues until a size returns 0 or the range empties.
		while (low <= high)
		{
			int middle = (low + high) >>> 1;

			int comp = tester.testSize(middle);

			if (comp < 0)
			{
				lastBest = low;
				low = middle + 1;
			}
			else if (comp > 0)
			{
				high = middle - 1;
				lastBest = high;
			}
			else
			{
				return middle;
			}
		}

		return lastBest;
	}

	public void fitTextToBounds()
	{
		if (adjustable && ready)
		{
			int newSize = binarySearchSize(
				(int)minTextSize,
				(int)originalTextSize,
				midSizeAdjustable,
				sizeTester);

			// Test the chosen size again so lineSpacingValue matches it.
			sizeTester.testSize(newSize);

			// The super calls keep originalTextSize and lineSpacingAdd unchanged; the overrides
			// would replace them with the fitted values and shrink the next search's upper bound.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
			super.setLineSpacing(lineSpacingValue, 1.0f);
		}
	}

	@Override
	public int getLineCount()
	{
		String text = getText() != null ? getText().toString() : "";

		// Counts lines at the original size, not the fitted one, using the current
		// lineSpacingValue.
		workPaint.setTextSize(originalTextSize);

		StaticLayout layout = new StaticLayout(
			text,
			workPaint,
			(int)availableRect.width(),
			Layout.Alignment.ALIGN_NORMAL,
			1.0f,
			lineSpacingValue,
			false);
		
		return layout.getLineCount();
	}

	@Override
	public int getMaxLines()
	{
		return maxLineLimit;
	}

	@Override
	public boolean hasOverlappingRendering()
	{
		return false;
	}

	public void setBottomAlignPadding(int maxLines)
	{
		int heightDiff = maxLines - getLineCount();

		int heightOffset = (int)availableRect.height();

		heightOffset -= getLineHeight() * maxLines;

		int top = 0;

		if (heightDiff > 0)
		{
			top = heightDiff * getLineHeight();
		}

		// Height 100, line height 20, 3 lines allowed and 1 used: 100 - 60 + 40 gives a top
		// padding of 80, placing the text at the bottom.
		heightOffset = Math.max(0, heightOffset + top);

		setPadding(getPaddingLeft(), heightOffset, getPaddingRight(), getPaddingBottom());
	}

	public void setIsAdjustable(boolean adjustable)
	{
		this.adjustable = adjustable;
	}

	public void setIsMidSizeAdjustable(boolean midSizeAdjustable)
	{
		this.midSizeAdjustable = midSizeAdjustable;
	}

	@Override
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);

		lineSpacingAdd = add;
		lineSpacingValue = lineSpacingAdd;
	}

	@Override
	public void setLines(int lines)
	{
		super.setLines(lines);

		maxLineLimit = lines;
	}

	@Override
	public void setMaxLines(int maxLines)
	{
		super.setMaxLines(maxLines);

		maxLineLimit = maxLines;
	}

	public void setMinTextSize(float minTextSize)
	{
		// Zero or negative falls back to the original size, collapsing the range.
		this.minTextSize = minTextSize > 0
							   ? minTextSize
							   : originalTextSize;
	}

	@Override
	public void setSingleLine()
	{
		super.setSingleLine();

		maxLineLimit = 1;
	}

	@Override
	public void setTextSize(float size)
	{
		super.setTextSize(size);

		originalTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);

		Context context = getContext();
		// Without a context, the system display metrics convert the unit to pixels.
		Resources r = context == null
						  ? Resources.getSystem()
						  : context.getResources();

		DisplayMetrics dm = r.getDisplayMetrics();

		originalTextSize =
			TypedValue.applyDimension(
				unit,
				size,
				dm);
	}
}
