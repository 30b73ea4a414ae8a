/*
 * Drives an Android View from a scene node's animated state: level becomes alpha, and rotation,
 * translation, scale and pivot are copied across, while cached-layer state picks a hardware layer
 * and blend paint. When the node is attached, model properties set up click and focus forwarding
 * to the SceneView, docking onto a sibling, and accessibility settings. Docking is done from the
 * docked node's side: it computes flags and margins against the target's bounds as they are at
 * that moment, cached in the target. Later the target's visibility or movement makes it shift each
 * docked node through moveTo, which cascades to nodes docked on that one. Datasource text arrives
 * through onText, which evaluates a visibility condition that is built lazily and feeds
 * needsUpdate.
 */
package com.amazon.d.scene;

import app.model.IntPair;
import app.model.Model;
import app.model.Vec2;

import com.amazon.animation.AnimationTrack;
import com.amazon.cloverleaf.layer.CachedLayer;
import com.amazon.d.cache.CacheListener;
import com.amazon.d.cache.optional.Optional;
import com.amazon.d.view.SceneView;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public class ViewNode3 extends Node {

    /**
     * The order of the constants matters, because applyState picks a mode by its position: 0 Add,
     * 1 Multiply, 2 Screen, 3 Default.
     */
    public enum BlendMode {
        Add,
        Multiply,
        Screen,
        Default
    }

    // Dock flags: 8 = left, 1 = right, 4 = top, 2 = bottom
    private static class Dock {
        final ViewNode3 node;
        final int flags;
        final Margins distances;

        public static class Margins {
            float left;
            float right;
            float top;
            float bottom;
        }

        public Dock(ViewNode3 node, int flags, Margins distances) {
            this.node = node;
            this.flags = flags;
            this.distances = distances;
        }
    }

    /**
     * Built once, on the first onText call, from the three datasource_vis properties.
     */
    private class VisibilityCondition {
        public final CompareOp condition;

        public final boolean invert;
        public final String matchValue;

        public VisibilityCondition(CompareOp condition, boolean invert, String matchValue) {
            this.condition = condition;
            this.invert = invert;
            this.matchValue = matchValue;
        }
    }


    /**
     * Shared default handed to getVec2 by getSizeSpec.
     */
    private static final Vec2 defaultMeasure = new Vec2();

    /**
     * Scratch rectangle shared by every instance, filled by adjustBounds inside repositionDocks.
     */
    private static final Rect tmpRect = new Rect();

    /**
     * Starts true so a node with no datasource condition needs no update, and is set only by
     * onText.
     */
    private boolean conditionMet = true;

    /**
     * Extra pivot offset that onHover adds to the animated pivot x.
     */
    private float pivotX = 0f;

    private String selectableName = null;

    /**
     * Binding kind of the description currently shown, used by announce to rank new descriptions.
     */
    private BindingKind descriptionSource = null;

    private int importance = 0;

    protected BlendMode blendMode = BlendMode.Default;

    /**
     * Absent until this node becomes a dock target; each entry is a sibling docked to it.
     */
    private Optional<ArrayList<Dock>> docks = Optional.absent();

    /**
     * Filled on the first getBounds call, normally while a sibling computes its dock flags.
     * repositionDocks measures all later shifts against it.
     */
    private Optional<Rect> cachedBounds = Optional.absent();

    /**
     * Offset applied by moveTo for docking, kept apart from the animated translation and added to
     * it in onTranslate.
     */
    private float translationX = 0f;

    private float translationY = 0f;

    private VisibilityCondition visibilityCondition = null;

    /**
     * A selectable property whose string is null falls back to the node's name. Without the
     * property, selectableName stays null and the node is not selectable.
     */
    public ViewNode3(Model model, ContainerNode container, AnimationTrack track) {
        super(model, container, track);

        int index = indexOfProperty("selectable");
        if (index != -1) {
            selectableName = getString(index);
            if (selectableName == null)
                selectableName = getName();
        }
    }

    /**
     * Ranks binding kinds as DataSourceBinding 3, DataSourceVisToggle 2, NodeContent 1, and null
     * or anything else 0.
     */
    private int importanceOf(BindingKind what) {
        if (what == null)
            return 0;

        switch (what) {
            case DataSourceBinding:
                return 3;
            case DataSourceVisToggle:
                return 2;
            case NodeContent:
                return 1;
        }

        return 0;
    }

    /**
     * Maps model codes 1 to 4 onto AUTO, YES, NO and NO_HIDE_DESCENDANTS. Any other code throws,
     * and a null view is ignored.
     */
    public static void applyAccessibilityImportance(View view, int importance) {
        if (view == null)
            return;
        switch (importance) {
            case 1:
                view.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                break;
            case 2:
                view.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                break;
            case 3:
                view.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 4:
                view.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                break;
            default:
                throw new RuntimeException("Unknown accessibility importance!");
        }
    }

    /**
     * Default bounds run from the origin to the definition's int pair read as width and height.
     * Subclasses may override this, and getBounds caches the result.
     */
    protected Rect computeBounds() {
        IntPair size = getDefinition().newIntPair();
        return new Rect(0, 0, size.getFirst(), size.getSecond());
    }

    public boolean isSelectable() {
        return selectableName != null;
    }

    public Vec2 getSizeSpec() {
        return getDefinition().getVec2(defaultMeasure);
    }

    public String getSelectable() {
        return selectableName;
    }

    /**
     * Text summary of the cached bounds, then each docked node's name, dock offset and margins.
     * Gives "None" when nothing is docked.
     */
    public String describeDocks() {
        String rv;
        if (docks.isPresent()) {
            rv = "<" + cachedBounds.get().left + ", " + cachedBounds.get().right + ", " + cachedBounds.get().top + ", " + cachedBounds.get().bottom + "> ";
            for (Dock dock : docks.get()) {
                rv += (dock.node.getName() + "(" + ((ViewNode3) dock.node).translationX + ", "
                        + ((ViewNode3) dock.node).translationY + "), " + "("
                        + dock.distances.left + ", " + dock.distances.right + ", " + dock.distances.top + ", "
                        + dock.distances.bottom + "); ");
            }
        } else {
            rv = "None";
        }
        return rv;
    }

    public int getImportance() {
        return importance;
    }

    protected Rect getBounds() {
        if (!cachedBounds.isPresent())
            cachedBounds = Optional.of(computeBounds());
        return cachedBounds.get();
    }

    /**
     * Compares the bounds this node has now, given its visibility, with the bounds cached when
     * docks registered. Each docked node is moved by the difference on the side it is docked to,
     * plus this node's own dock offset, so the docked nodes follow it.
     */
    protected void repositionDocks() {
        if (docks.isPresent()) {

            // The final bounds instantaneously after adjusting for dock child
            // margins
            adjustBounds(tmpRect);

            // Original bounds we got when docks registered.
            final Rect rect = cachedBounds.get();
            // The four shifts are copied into locals before the loop, because moveTo on a docked
            // node re-enters repositionDocks and overwrites tmpRect.
            final float dockAdjustL = tmpRect.left - rect.left;
            final float dockAdjustR = tmpRect.right - rect.right;
            final float dockAdjustT = tmpRect.top - rect.top;
            final float dockAdjustB = tmpRect.bottom - rect.bottom;

            float dx;
            float dy;
            for (Dock dock : docks.get()) {
                dx = 0;
                dy = 0;
                // Left and right are exclusive, and so are top and bottom, as dock enforces, so at
                // most one shift applies per axis. Example: cached right 100, hidden with a right
                // margin of 5 gives a right edge of -5, so a right-docked node moves by -105.
                if ((dock.flags & 8) != 0) {
                    dx = -dockAdjustL;
                } else if ((dock.flags & 1) != 0) {
                    dx = dockAdjustR;
                }
                if ((dock.flags & 4) != 0) {
                    dy = -dockAdjustT;
                } else if ((dock.flags & 2) != 0) {
                    dy = dockAdjustB;
                }
                dock.node.moveTo(dx + translationX, dy + translationY);
            }
        }
    }

    /**
     * Called on the dock target, with the docked node passed in. Example: target size 100x50 and
     * bounds 0,0,100,50, docked size 40x20 at dockX 160 and dockY 30. Then xMax is 200, xMin 100,
     * yMax 50 and yMin 0, which gives flags 4|1 = 5 with both margins 0.
     */
    protected int computeDockFlags(ViewNode3 target, float dockX, float dockY, Dock.Margins margins) {
        int flags = 0;
        float X = getSizeSpec().getX();
        float Y = getSizeSpec().getY();
        float xMax = target.getSizeSpec().getX() + dockX;
        float yMax = target.getSizeSpec().getY() + dockY;
        Rect bounds = getBounds();
        float xMin = xMax - X;
        float yMin = yMax - Y;

        // Only the margin for the chosen side is written, so the others stay 0. A value strictly
        // inside the bounds sets no flag on that axis.
        if (yMin <= bounds.top) {
            flags = 4;
            margins.top = bounds.top - yMin;
        } else if (yMin >= bounds.bottom) {
            flags = 2;
            margins.bottom = yMin - bounds.bottom;
        }

        if (xMin <= bounds.left) {
            flags |= 8;
            margins.left = bounds.left - xMin;
        } else if (xMin >= bounds.right) {
            flags |= 1;
            margins.right = xMin - bounds.right;
        }

        return flags;
    }

    /**
     * The level becomes the view's alpha directly; subclasses scale it first.
     */
    @Override
    protected void setLevel(float level) {
        getView().setAlpha(level);
        super.setLevel(level);
    }

    @Override
    protected void onRotate(float x, float y, float z) {
        View view = getView();
        view.setRotation(z);
        view.setRotationX(x);
        view.setRotationY(y);
    }

    @Override
    protected void applyState(int pose, float[] data, int offset) {
        super.applyState(pose, data, offset);

        // Only state aimed at the cached layer target carries caching and blend values.
        if (getResolver().getTarget(pose).getHandle() != CachedLayer.instance.getHandle())
            return;

        // An enable value above 0 turns caching on. The mode value is truncated to an index into
        // BlendMode.values(), and one outside 0..3 throws.
        setBlendMode2(getResolver().valueAt(CachedLayer.instance.enable, data, offset, 0) > 0.0f,
                BlendMode.values()[(int) getResolver().valueAt(CachedLayer.instance.mode, data, offset, 0)]);
    }

    /**
     * Rejects a docked node that is not a sibling, and any flags that set both left and right (9)
     * or both top and bottom (6).
     */
    protected void dock(ViewNode3 target, int flags, Dock.Margins margins) {
        if (!docks.isPresent())
            docks = Optional.of(new ArrayList<Dock>());

        if (target.getParent() != getParent())
            throw new RuntimeException("Docking is only supported on sibling nodes!");

        if ((flags & 9) == 9) {
            throw new RuntimeException("Only Left or Right are valid docking flags");
        } else if ((flags & 6) == 6) {
            throw new RuntimeException("Only Top or Bottom are valid docking flags");
        }

        docks.get().add(new Dock(target, flags, margins));
    }

    /**
     * A hardware-layered view is reported to the cache listener at 4 bytes per pixel, so a 100x50
     * node is counted as 20000.
     */
    @Override
    public void layout(CacheListener listener) {
        super.layout(listener);

        if (getView().getLayerType() == View.LAYER_TYPE_HARDWARE) {
            final int thickness = 4;
            int size = getWidth() * getHeight() * thickness;
            listener.onEntryAdded(getName(), getWidth(), getHeight(), size);
        }
    }

    @Override
    public void announce(CharSequence contentDescription, BindingKind level) {
        // An equal or higher rank replaces the current description, and a lower one is dropped.
        // Example: once a DataSourceBinding description is shown, a NodeContent description is
        // ignored.
        if (importanceOf(level) >= importanceOf(descriptionSource)) {
            descriptionSource = level;
            setContentDescription2(contentDescription);
        }
    }

    /**
     * Docks are repositioned in both branches because adjustBounds measures differently for
     * visible and hidden views.
     */
    @Override
    protected void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            getView().setVisibility(View.VISIBLE);
            repositionDocks();
        } else {
            getView().setVisibility(View.INVISIBLE);
            repositionDocks();
        }
    }

    /**
     * Caching selects a hardware layer, and otherwise there is no layer. Default mode passes a
     * null paint, and the other modes pass a paint with the matching PorterDuff transfer mode.
     */
    protected void setBlendMode2(boolean caching, BlendMode mode) {
        int layerType = caching ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        // When the layer type already matches, this returns before the paint or the stored
        // blendMode is touched.
        if (getView().getLayerType() == layerType)
            return;

        Paint p = null;
        if (mode != BlendMode.Default) {
            p = new Paint();
            switch (mode) {
                case Add:
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                    break;
                case Multiply:
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    break;
                case Screen:
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    break;
            }
        }
        blendMode = mode;
        getView().setLayerType(layerType, p);
    }

    public SceneView getListener() {
        return (SceneView) getRootRef().get();
    }

    /**
     * The dock offset is added to the animated position so that the two combine.
     */
    @Override
    protected void onTranslate(float x, float y) {
        View view = getView();
        view.setTranslationX(translationX + x);
        view.setTranslationY(translationY + y);
    }

    /**
     * The view is invalidated before the path data is passed on, so it redraws with the new path.
     */
    @Override
    protected void buildPath(int format, float[] path, int offset) {
        getView().invalidate();
        super.buildPath(format, path, offset);
    }

    protected void setContentDescription2(CharSequence contentDescription) {
        getView().setContentDescription(contentDescription);
    }

    /**
     * Only x gets the extra pivotX offset; y is used as given.
     */
    @Override
    protected void onHover(float x, float y) {
        View view = getView();
        view.setPivotX(pivotX + x);
        view.setPivotY(y);
    }

    /**
     * A visible view measures its full definition size. A hidden one collapses to a zero
     * rectangle, pushed in by the smallest margin on each docked side. Sides with no dock stay at
     * 0.
     */
    protected void adjustBounds(Rect rect) {
        if (getView().getVisibility() == View.VISIBLE) {
            IntPair size = getDefinition().newIntPair();
            rect.left = 0;
            rect.top = 0;
            rect.right = size.getFirst();
            rect.bottom = size.getSecond();
        } else {
            // This branch reads docks without checking, and its only caller is repositionDocks
            // after its presence check.
            rect.bottom = 0;
            rect.right = 0;
            rect.left = 0;
            rect.top = 0;

            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = Float.MAX_VALUE;
            float bottom = Float.MAX_VALUE;

            for (Dock dock : docks.get()) {
                if ((dock.flags & 8) != 0) {
                    left = Math.min(dock.distances.left, left);
                } else if ((dock.flags & 1) != 0) {
                    right = Math.min(dock.distances.right, right);
                }
                if ((dock.flags & 4) != 0) {
                    top = Math.min(dock.distances.top, top);
                } else if ((dock.flags & 2) != 0) {
                    bottom = Math.min(dock.distances.bottom, bottom);
                }
            }
            if (left != Float.MAX_VALUE)
                rect.left += left;
            if (right != Float.MAX_VALUE)
                rect.right -= right;
            if (top != Float.MAX_VALUE)
                rect.top += top;
            if (bottom != Float.MAX_VALUE)
                rect.bottom -= bottom;
        }
    }

    @Override
    protected void onScroll(float x, float y) {
        View view = getView();
        view.setScaleX(x);
        view.setScaleY(y);
        super.onScroll(x, y);
    }

    /**
     * Moves the view's current pivot by the change only, so the hover offset already in it
     * survives. Example: pivotX going from 10 to 25 with a view pivot of 40 gives 55.
     */
    protected void setPivotX(float value) {
        float diff = value - pivotX;
        pivotX = value;
        View view = getView();
        view.setPivotX(diff + view.getPivotX());
    }

    /**
     * Stores the new dock offset and shifts the view by the change alone.
     */
    protected void moveTo(float x, float y) {
        float xOldTranslationX = this.translationX;
        float yOldTranslationY = this.translationY;

        this.translationX = x;
        this.translationY = y;

        View view = getView();
        // Applies only the change in position, so offsets added by onTranslate are kept. Example: old
        // 5, new 12, view 8 gives 15.
        view.setTranslationX(x - xOldTranslationX + view.getTranslationX());
        view.setTranslationY(view.getTranslationY() + (y - yOldTranslationY));

        // Nodes docked on this one are then moved in turn, so moves cascade down a dock chain.
        repositionDocks();
    }

    @Override
    public void onText(String text) {
        // A missing condition, match or invert property throws on the first call. After that the
        // built condition is reused, and later property changes are not read.
        if (visibilityCondition == null) {
            int index = indexOfProperty("datasource_vis_cond");
            if (index == -1)
                throw new RuntimeException("Setting visibility on datasource without visibility condition");
            // The stored int indexes CompareOp.values(), so the constant order in CompareOp sets
            // its meaning.
            CompareOp cop = CompareOp.values()[getInt(index)];

            index = indexOfProperty("datasource_vis_match");
            if (index == -1)
                throw new RuntimeException("Setting visibility on datasource without visibility match");

            String match = getString(index);

            index = indexOfProperty("datasource_vis_invert");
            if (index == -1)
                throw new RuntimeException("Setting visibility on datasource without visibility invert flag");
            boolean invert = getBoolean(index);

            visibilityCondition = new VisibilityCondition(cop, invert, match);
        }

        boolean condMet = false;

        if (visibilityCondition.condition == CompareOp.Equals ||
                visibilityCondition.condition == CompareOp.Contains) {
            switch (visibilityCondition.condition) {
                case Equals: {
                    condMet = text.equals(visibilityCondition.matchValue);
                    break;
                }
                case Contains: {
                    // The text must equal one comma-separated token exactly, with no trimming, so
                    // match "red, blue" fails for "blue" because the token is " blue".
                    String[] tokens = visibilityCondition.matchValue.split(",");
                    condMet = false;
                    for (String token : tokens) {
                        if (token.equals(text)) {
                            condMet = true;
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            float value;
            float source = 0f;
            // The other operators compare numbers: an empty match value or empty text counts as 0,
            // and a value that fails to parse throws with the node's name. Example: GreaterThan
            // with match "5" and text "7" gives true, and invert turns that into false.
            if (!TextUtils.isEmpty(visibilityCondition.matchValue)) {
                try {
                    source = Float.parseFloat(visibilityCondition.matchValue);
                } catch (NumberFormatException e) {
                    throw new RuntimeException("Unable to parse value " + visibilityCondition.matchValue + " for node " + getName());
                }
            }
            if (TextUtils.isEmpty(text)) {
                value = 0f;
            } else {
                try {
                    value = Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    throw new RuntimeException("Unable to parse value " + text + " for node " + getName());
                }
            }

            switch (visibilityCondition.condition) {
                case GreaterThan:
                    condMet = value > source;
                    break;
                case GreaterThenEq:
                    condMet = value >= source;
                    break;
                case LessThan:
                    condMet = value < source;
                    break;
                case LessThanEq:
                    condMet = value <= source;
                    break;
            }
        }

        // Apply invert test
        conditionMet = visibilityCondition.invert ? !condMet : condMet;

        // conditionMet must be stored before this call, since needsUpdate reports its negation.
        updateActive();
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // Nodes with paths need their own drawing, so the view's skip-drawing flag is cleared.
        if (hasPaths())
            getView().setWillNotDraw(false);

        // Click and focus changes are forwarded to the root SceneView with selectableName. The
        // view is made focusable, including in touch mode, and clickable so it can receive them.
        if (isSelectable() && getFallbackView() != null) {
            getFallbackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneView listener = getListener();
                    if (listener != null) {
                        listener.notifySelection(listener, selectableName);
                    }
                }
            });
            getFallbackView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    SceneView listener = getListener();
                    if (listener != null) {
                        listener.notifyFocus(listener, selectableName, hasFocus);
                    }
                }
            });

            getFallbackView().setFocusableInTouchMode(true);
            getFallbackView().setFocusable(true);

            getFallbackView().setClickable(true);
        }

        int dockChildIndex = indexOfProperty("docked");
        if (dockChildIndex != -1) {
            // The docked value counts back from the last child of the parent. Example: 5 children
            // and docked 2 gives the child at index 2.
            int thisIndex = getParent().getChildCount() - 1;
            thisIndex -= getInt(dockChildIndex);
            Node rv = getParent().getChild(thisIndex);
            if (!(rv instanceof ViewNode3))
                throw new RuntimeException("Expected ViewNode for dock target");

            float dockX = requireFloat("dockX");
            float dockY = requireFloat("dockY");
            Dock.Margins margins = new Dock.Margins();
            ViewNode3 target = (ViewNode3) rv;
            // Flags and margins are computed and stored on the target, which later moves this
            // node.
            target.dock(this, target.computeDockFlags(this, dockX, dockY, margins), margins);
        }

        int descIndex = indexOfProperty("accessibility_desc");
        int lrIndex = indexOfProperty("accessibility_lr");
        int poiIndex = indexOfProperty("accessibility_poi");

        if (descIndex != -1) {
            String desc = getString(descIndex);
            getView().setContentDescription(desc);
        }

        // Live region codes 1, 2 and 3 map to NONE, POLITE and ASSERTIVE. Any other code throws.
        if (lrIndex != -1) {
            int lrVal;
            switch (getInt(lrIndex)) {
                case 1:
                    lrVal = View.ACCESSIBILITY_LIVE_REGION_NONE;
                    break;
                case 2:
                    lrVal = View.ACCESSIBILITY_LIVE_REGION_POLITE;
                    break;
                case 3:
                    lrVal = View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE;
                    break;
                default:
                    throw new RuntimeException("Unknown live region id!");
            }
            getView().setAccessibilityLiveRegion(lrVal);
        }

        if (poiIndex != -1) {
            boolean isPOI = getBoolean(poiIndex);
        }

        // The importance is applied to the view and also kept for getImportance.
        int impIndex = indexOfProperty("accessibility_imp");
        if (impIndex != -1) {
            int importance = requireInt("accessibility_imp");
            applyAccessibilityImportance(getView(), importance);
            this.importance = importance;
        }
    }

    /**
     * A node asks for an update only while its datasource condition is not met.
     */
    @Override
    protected boolean needsUpdate() {
        return !conditionMet;
    }
}
