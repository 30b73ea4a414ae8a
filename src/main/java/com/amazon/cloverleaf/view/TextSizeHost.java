/*
 * Lets callers reset, bound and recalculate a host's text and read its text size and pivot offset.
 */
package com.amazon.cloverleaf.view;

import android.graphics.Rect;

public interface TextSizeHost
{
	public void resetText();
	public void setContentDescription(CharSequence text);
	public void setTextBounds(Rect textBounds);
	public void recalculateText();
	public int getPivotOffsetX();
	public int getTextHeight();
	public int getTextWidth();
}
