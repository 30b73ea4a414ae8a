package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import com.amazon.d.scene.ViewNode3;
import com.amazon.d.scene.ViewNode3.BlendMode;
import com.amazon.d.scene.ContentViewNode;

/**
 * A view for a color style node.
 *
 */
public class ColorNodeView extends NodeView2 {
    
    /** The node the view is backing */
    private ContentViewNode node;
    
    /** The paint used to fill the node's area. */
    private Paint paint;

    /** The width of the node */
    private float width;

    /** The height of the node */
    private float height;
    
    /**
     * Constructs a new view.
     * 
     * @param context
     *            the view context
     * @param node
     *            the node the view is backing
     * @param color
     *            the fill color
     */
    public ColorNodeView(final Context context, final ContentViewNode node, final int color) {
        super(context);
        this.node = node;
        this.paint = new Paint();
        this.paint.setColor(color);
        // The size is read once here, so a later change to the node's size does not resize the
        // fill.
        width = this.node.getWidth();
        height = this.node.getHeight();
    }

    @Override
    public void onBlendModeChanged(BlendMode newMode) {
        final PorterDuff.Mode blendMode = NodeViewHelper.toPorterDuffMode(newMode);

        if (blendMode != null) {
            paint.setXfermode(new PorterDuffXfermode(blendMode));

        } else {
            // A null mode clears the transfer mode, so the fill draws normally over the content
            // below.
            paint.setXfermode(null);
        }

    }

    @Override
    public ViewNode3 getNode() {
        return node;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent clips the canvas to the node's paths first, so the filled rectangle follows
        // the node's shape.
        super.onDraw(canvas);
        canvas.drawRect(0f, 0f, width, height, paint);
    }
}
