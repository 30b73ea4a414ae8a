/*
 * Wraps one content view inside the ViewNode3 machinery, built as a solid colour view or a footage
 * view depending on the kind of the definition's option. The colour's fourth component becomes a
 * factor on every level change. After layout, footage drawables are reported to the cache
 * listener. Blend modes go straight to the content view.
 */
package com.amazon.d.scene;

import app.model.Model;
import app.model.Option;
import app.model.Vec4;

import com.amazon.animation.AnimationTrack;
import com.amazon.cloverleaf.image.ResourceManager;
import com.amazon.cloverleaf.view.ColorNodeView;
import com.amazon.cloverleaf.view.FootageView;
import com.amazon.cloverleaf.view.NodeView2;
import com.amazon.d.cache.CacheListener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ContentViewNode extends ViewNode3 {

    private NodeView2 contentView;

    private float scale = 1.0f;

    public ContentViewNode(Model model, ContainerNode parent, AnimationTrack track, ResourceManager manager) {
        super(model, parent, track);
        initContent(manager);
    }

    /**
     * Kind 0 looks up a solid resource by the option's label, and kind 1 builds a footage view
     * from that same label. The accessibility description is applied only after the view exists.
     */
    private void initContent(ResourceManager manager) {
        Option requirement = getDefinition().getOption(floatIndex);
        Context context = getParent().getViewGroup().getContext();
        switch (requirement.getKind()) {
            case 0:
                Vec4 color = manager.getSolidResource(requirement.getLabel()).newVec4();
                // Each component is in 0..1, scaled by 255 and truncated, so 0.5 gives 127. The
                // fourth component is not put into the colour but kept as the level factor.
                int argb = Color.rgb(
                        (int) (color.getX() * (float) (0x00000000000000FF)),
                        (int) (color.getY() * (float) (0x00000000000000FF)),
                        (int) (color.getZ() * (float) (0x00000000000000FF))
                );
                scale = color.getW();
                contentView = new ColorNodeView(context, this, argb);
                break;
            case 1:
                contentView = new FootageView(context, this, manager, requirement.getLabel());
                break;
        }

        int descIndex = indexOfProperty("accessibility_desc");
        if (descIndex != -1) {
            String desc = getString(descIndex);
            contentView.setContentDescription(desc);
        }
    }

    public NodeView2 getContentView() {
        return contentView;
    }

    /**
     * Multiplies every level by the colour's fourth component before it reaches the view's alpha,
     * so with 0.5 a level of 1 gives an alpha of 0.5. Footage views keep the factor 1.
     */
    @Override
    protected void setLevel(float level) {
        super.setLevel(level * scale);
    }

    @Override
    public void layout(CacheListener listener) {
        super.layout(listener);

        Option requirement = getDefinition().getOption(floatIndex);
        // Only footage content has a drawable to report, and it is keyed by the option's label.
        if (requirement.getKind() == 1) {
            FootageView view = (FootageView) contentView;
            if (view.getFootage() != null)
                listener.onDrawableAdded(requirement.getLabel(), view.getFootage());
        }
    }

    /**
     * Unlike the base method, this ignores the caching flag and leaves the layer type alone.
     */
    @Override
    protected void setBlendMode2(boolean caching, BlendMode mode) {
        contentView.setBlendMode(mode);
        blendMode = mode;
    }

    public NodeView2 getHostedView() {
        return contentView;
    }

    @Override
    public View getView() {
        return getHostedView();
    }

    @Override
    public View getFallbackView() {
        return getContentView();
    }
}
