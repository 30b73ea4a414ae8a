package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.accessibility.AccessibilityEvent;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.scene.ViewNode3.BlendMode;
import com.amazon.d.scene.TextNode;

/**
 * A text element view that draws the text of a text style directly.
 *
 */
public class StaticTextNodeView extends NodeView2 implements TextSizeHost {

    /** Indicates that the paint settings and font metrics need recalculation. */
    private boolean dirtyLayout = true;

    /** Indicates that the width of the text element needs recalculation. */
    private boolean dirtyWidth = true;

    /** The cached text width. */
    private int cachedTextWidth = 0;

    /** The font metrics used for measurement. */
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * The static layout used to draw spannable text, or null for other text.
     */
    private StaticLayout staticLayout = null;

    /** The node the view is for. */
    private TextNode node;

    /** The paint object for text rendering. */
    private TextPaint textPaint = new TextPaint();

    /**
     * Constructs a new text element view, binding it to a styles definition.
     *
     * @param context
     *            the view context
     * @param definition
     *            the style definition
     */
    public StaticTextNodeView(final Context context, final TextNode definition) {
        super(context);
        node = definition;
        textPaint.setAntiAlias(true);
    }

    /**
     * Applies the paint settings and recalculates the font metrics when they
     * are dirty.
     */
    private void ensureMetrics() {
        // Every reader of the metrics calls this first, so the paint is reapplied after resetText
        // or recalculateText before any metric is used.
        if (dirtyLayout) {
            applyPaintSettings();
            textPaint.getFontMetrics(fontMetrics);
            dirtyLayout = false;
        }
    }

    /**
     * Sets the text paints settings from the scene node.
     */
    private void applyPaintSettings() {
        textPaint.setTypeface(node.getTypeface());
        textPaint.setTextSize(node.getLineSpacingExtra());
        textPaint.setColor(node.getTextColor());
    }

    @Override
    public void resetText() {
        // Only the paint is marked dirty here; the cached width stays until recalculateText.
        dirtyLayout = true;
        invalidate();
    }

    @Override
    public void setTextBounds(final Rect region) {
        NodeViewHelper.measureViewBounds(this, node.getWidth(), getBoundsYOffset(), region);
    }

    @Override
    public void onBlendModeChanged(final BlendMode newMode) {
        final PorterDuff.Mode blendMode = NodeViewHelper.toPorterDuffMode(newMode);

        if (blendMode != null) {
            textPaint.setXfermode(new PorterDuffXfermode(blendMode));

        } else {
            textPaint.setXfermode(null);
        }
    }

    @Override
    public void recalculateText() {

        dirtyLayout = true;
        dirtyWidth = true;

        // Padding is applied before the layout request, so the new measure includes it.
        NodeViewHelper.applyTextPadding(node, this);

        requestLayout();
    }

    public int getBoundsYOffset() {
        ensureMetrics();
        return (int) (fontMetrics.ascent + fontMetrics.descent);
    }

    @Override
    public int getLayoutOffsetX() {
        // Moves left by the alignment pivot; centered text 80 px wide starts 40 px left of the
        // node's X.
        return super.getLayoutOffsetX() - getPivotOffsetX();
    }

    @Override
    public int getLayoutOffsetY() {
        ensureMetrics();
        // Font top is negative, and floor rounds it further up: -23.4 becomes -24, so the tops of
        // glyphs are not cut.
        return super.getLayoutOffsetY() + (int) Math.floor(fontMetrics.top);
    }

    @Override
    public ViewNode3 getNode() {
        return node;
    }

    @Override
    public int getPivotOffsetX() {

        int result = 0;

        switch (node.getHorizontalAlign()) {
            case Left:
                break;

            case Center:
                result = getTextWidth() / 2;
                break;

            case Right:
                result = getTextWidth();
                break;

            default:
                break;
        }

        return result;
    }

    @Override
    public int getTextHeight() {
        ensureMetrics();
        // Full extent from top to bottom: a bottom of 6 and a top of -24 give 30.
        return (int) Math.floor(fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public int getTextWidth() {
        if (dirtyWidth) {
            ensureMetrics();
            // Measured from the plain string, so spans do not affect the cached width.
            cachedTextWidth = (int) textPaint.measureText(node.getText().toString());
            dirtyWidth = false;
        }
        return cachedTextWidth;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        ensureMetrics();

        if (staticLayout == null) {
            // Putting the baseline at -top places the top of the tallest glyph at y 0.
            canvas.drawText(node.getText().toString(), 0, -fontMetrics.top, textPaint);

        } else {
            // Spannable text is drawn through the layout built in onSizeChanged, wrapped at the
            // view's width.
            staticLayout.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();

        ensureMetrics();

        // At least the suggested minimum; the parent's spec can still shrink the result.
        final int measuredWidth = Math.max(minimumWidth, getTextWidth());
        final int measuredHeight = Math.max(minimumHeight, getTextHeight());

        setMeasuredDimension(resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),
                resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
    }

    @Override
    public void onPopulateAccessibilityEvent(final AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // No TextView is involved here, so the text must be added to the accessibility event by
        // hand.
        event.getText().add(node.getText());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The layout is rebuilt only on a size change; text that becomes spannable without a
        // resize keeps drawing as plain text.
        if (!(node.getText() instanceof Spannable)) {
            staticLayout = null;

        } else {
            staticLayout = new StaticLayout(node.getText(), textPaint, w, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, false);
        }
    }
}
