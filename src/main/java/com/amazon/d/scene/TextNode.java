/*
 * Turns a text node definition into an Android text view. The constructor reads font, point size,
 * color and alignment, plus paragraph options when a bounds rectangle is given. It then creates
 * either a paragraph view or a static view and sets the text. Each setter stores its value and
 * calls updateView, which recalculates the text, lays it out again and moves docked siblings.
 * Between beginEdit and endEdit these refreshes are skipped, and endEdit recalculates once. Width,
 * height and bounds come from the view's measured text.
 */
package com.amazon.d.scene;

import app.model.Model;
import app.model.Option;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;

import com.amazon.animation.AnimationTrack;
import com.amazon.cloverleaf.image.ResourceManager;
import com.amazon.cloverleaf.view.StaticTextNodeView;
import com.amazon.cloverleaf.view.TextNodeView;
import com.amazon.cloverleaf.view.TextSizeHost;
import com.amazon.d.cache.CacheListener;

public class TextNode extends ViewNode3 {
    private float textSize = 10;
    private CharSequence text;
    private Typeface typeface;
    /**
     * -1 means "not set" for line counts and marquee repeat. For leading, -1 also stands for auto.
     */
    private int maxLines = -1;
    private int minLines = -1;
    private int marqueeRepeat = -1;
    private float leading = -1;
    private Rect bounds = null;
    private VerticalAlign verticalAlign = VerticalAlign.Top;
    private HorizontalAlign horizontalAlign = HorizontalAlign.Left;
    private boolean ellipsizeEnd = false;
    private boolean marquee = false;
    private boolean scrollable = false;
    private boolean scrollbar = false;
    private boolean adjustable = false;
    private boolean midsizeAdjustable = false;
    private boolean accessibilityDescribed = false;
    private int textColor;

    private View view;
    private TextSizeHost textView;

    public enum VerticalAlign {
        Top, Center, Bottom
    }

    public enum HorizontalAlign {
        Left, Center, Right
    }

    public interface Bounds {
        Rect get();
    }

    /**
     * Text that carries the padding its view is given.
     */
    public interface TextPadding extends CharSequence {
        Rect getPadding();
    }

    public TextNode(Model root, ContainerNode parent, AnimationTrack scene, ResourceManager fontHost) {
        super(root, parent, scene);
        applyDefinition(fontHost);
    }

    private float lineSpacingExtra;
    private boolean editing = false;

    private void updateColor() {
        // A color change only resets the text; it does not run the full recalculation and layout
        // of updateView.
        if (!editing) {
            textView.resetText();
        }
    }

    private void updateView() {
        if (!editing) {
            textView.recalculateText();
            refreshLayout();
            // The pivot follows the text view's offset, so that it tracks the recalculated
            // alignment.
            setPivotX((float)textView.getPivotOffsetX());
        }
    }

    private String getFontName() {
        // "Roboto" is used when the definition has no font property.
        String font = "Roboto";
        int propFont = indexOfProperty("font");
        if (propFont != -1) {
            font = requireString("font");
        }
        return font;
    }

    /**
     * After the text or its style changed: docked siblings follow the new text bounds and the view
     * is measured again.
     */
    private void refreshLayout() {
        repositionDocks();
        view.requestLayout();
    }

    private void createTextView() {
        // here we choose between using a TextNodeView or a StaticTextNodeView
        Context c = getParent().getViewGroup().getContext();
        // A bounds rectangle selects the paragraph view, and no rectangle selects the static view.
        // The type cannot change later: setBounds refuses to add bounds to a view created without
        // them.
        boolean usePara = bounds != null;
        if (usePara) {
            view = new TextNodeView(c, this);
        } else {
            view = new StaticTextNodeView(c, this);
        }
        textView = (TextSizeHost) view;
    }

    private void applyDefinition(ResourceManager fontHost) {
        Option option = getDefinition().getOption(floatIndex);
        // A text node without an option has no text source, so construction fails.
        if (option == null) {
            throw new RuntimeException("Expected node with content");
        }

        // Edit mode must start before any setter runs. textView stays null until createTextView,
        // and updateView or updateColor would otherwise dereference it.
        beginEdit();

        int propColor = indexOfProperty("color");
        int propPoint = indexOfProperty("point");
        int propBounds = indexOfProperty("bounds");
        int propAlign = indexOfProperty("align");
        setTypeface(getFontName(), fontHost);

        float publicTextSize = 10;
        if (propPoint != -1) {
            publicTextSize= getFloat(propPoint);
        }
        // The point size is stored as the line spacing extra. The leading below is measured
        // relative to it, and layout passes it on with the font.
        setLineSpacingExtra(publicTextSize);
        // Without a color property the text is white.
        setTextColor(propColor != -1 ? getInt(propColor) : 0xFFffffff);

        HorizontalAlign halign = HorizontalAlign.Left;
        // Missing or unrecognised align values leave the text left-aligned.
        if(propAlign != -1) {
            String val = getString(propAlign);
            if(val.equalsIgnoreCase("left"))
                halign = HorizontalAlign.Left;
            else if(val.equalsIgnoreCase("center"))
                halign = HorizontalAlign.Center;
            else if(val.equalsIgnoreCase("right"))
                halign = HorizontalAlign.Right;
        }
        setHorizontalAlign(halign);
        if (propBounds != -1) {
            String bounds =getString(propBounds);
            // The value reads "left top width height". Left and top are truncated and width and
            // height rounded up, so "10.7 20 100.2 30" gives Rect(10, 20, 111, 50).
            String[] split = bounds.split(" ");
            int left = (int) Float.parseFloat(split[0]);
            int top = (int) Float.parseFloat(split[1]);
            int width = (int) Math.ceil(Float.parseFloat(split[2]));
            int height = (int) Math.ceil(Float.parseFloat(split[3]));
            setBounds(new Rect(left, top, width + left, height + top));

            int propVAlign = indexOfProperty("valign");
            int propEllipsize = indexOfProperty("ellipse");
            int propScrollbar = indexOfProperty("scrollbar");
            int propScrollable = indexOfProperty("scrollable");
            int propMarquee = indexOfProperty("marquee");
            int propLeading = indexOfProperty("leading");
            int propAdjustable = indexOfProperty("adjustable");
            int propMidsize = indexOfProperty("midsizeadjustable");
            int propMinPoint = indexOfProperty("minpoint");
            int propMaxLines = indexOfProperty("maxlines");
            int propMinLines = indexOfProperty("minlines");

            VerticalAlign valign = VerticalAlign.Top;
            if(propVAlign != -1) {
                String alignString = getString(propVAlign);
                // An unrecognised valign value falls back to Top.
                valign = alignString.equalsIgnoreCase("top") ?
                    VerticalAlign.Top :
                    alignString.equalsIgnoreCase("center") ? VerticalAlign.Center :
                        alignString.equalsIgnoreCase("bottom") ? VerticalAlign.Bottom : VerticalAlign.Top;
            }
            setVerticalAlign(valign);
            if (propEllipsize != -1) {
                String str = getString(propEllipsize);
                // Only the exact, case-sensitive value "end" turns on ellipsizing.
                if (str.equals("end")) {
                    setEllipsizeEnd(true);
                }
            }
            if (propScrollable != -1) {
                String str = getString(propScrollable);
                // Any value except "false" (in any case), including an empty string, enables
                // scrolling; the same rule applies to scrollbar and adjustable.
                if (!str.equalsIgnoreCase("false")) {
                    setScrollable(true);
                }
            }
            if (propScrollbar != -1) {
                String str = getString(propScrollbar);
                if (!str.equalsIgnoreCase("false")) {
                    setScrollbar(true);
                }
            }
            if (propMarquee != -1) {
                int repeatCount = -1;
                String str = getString(propMarquee);
                // An empty value keeps repeat at -1 and still enables the marquee. "0" stores 0
                // and leaves the marquee off. "3" enables it with 3 repeats. Non-numeric text
                // makes parseInt throw.
                if ( !TextUtils.isEmpty(str) ) {
                    repeatCount = Integer.parseInt(str);
                }
                if (repeatCount != 0) {
                    setMarquee(true);
                }
                setMarqueeRepeat(repeatCount);
            }
            else {
                setMarqueeRepeat(-1);
            }
            float leading = -1;
            if (propLeading != -1) {
                String str = getString(propLeading);
                if (str.equalsIgnoreCase("auto")) {
                    leading = -1;
                } else {
                    // Leading is stored as the amount beyond the point size, with a floor of 0. At
                    // point 10, a leading of "14" gives 4 and a leading of "8" gives 0.
                    leading = Math.max(0, Float.parseFloat(str) - getLineSpacingExtra());
                }
            }
            setLeading(leading);
            if (propAdjustable != -1) {
                String str = getString(propAdjustable);
                if (!str.equalsIgnoreCase("false")) {
                    setAdjustable(true);
                    // The text size is set only for adjustable text, using minpoint when present.
                    // Otherwise it keeps the field default of 10.
                    float textSize = publicTextSize;
                    if (propMinPoint != -1) {
                        str = getString(propMinPoint);
                        if ( !TextUtils.isEmpty(str) ) {
                            textSize = Float.parseFloat(str);
                        }
                    }
                    setTextSize(textSize);
                    if (propMidsize != -1) {
                        str = getString(propMidsize);
                        if (!str.equalsIgnoreCase("false")) {
                            setAccessibilityDescribed(true);
                        }
                    }
                    // Max lines are read only for adjustable text. Min lines, below, are read for
                    // any bounded text.
                    int maxLines = -1;
                    if (propMaxLines != -1) {
                        str = getString(propMaxLines);
                        if ( !TextUtils.isEmpty(str) ) {
                            maxLines = Integer.parseInt(str);
                        }
                    }
                    setMaxLines(maxLines);
                }
            }
            int minLines = -1;
            if (propMinLines != -1) {
                String minStr = getString(propMinLines);
                if ( !TextUtils.isEmpty(minStr) ) {
                    minLines = Integer.parseInt(minStr);
                }
            }
            setMinLines(minLines);
        }

        final int propDescription = indexOfProperty("accessibility_desc");
        if(propDescription != -1) {
            String desc = getString(propDescription);
            // An empty description turns on announcements from setText, and a non-empty one turns
            // them off. Without the property the field stays false.
            accessibilityDescribed = desc.length() == 0; //if no description, make it accessibility described
        }
        // The view is created only after all properties are read, because the choice of view
        // depends on whether bounds were set.
        createTextView();

        // first, try to find the localized version of this option
        String localizedText = fontHost.getLocalizedString(option.getSize());
        if (localizedText != null) {
            setText(localizedText);
        } else {
            setText(option.getLabel());
        }
        // The text is recalculated once here, with every property already applied.
        endEdit();
    }

    public float getTextSize() {
        return textSize;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public float getLeading() {
        return leading;
    }

    public int getTextColor() {
        return textColor;
    }

    public Rect getBounds2() {
        return bounds;
    }

    public HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    public VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    public void beginEdit() {
        editing = true;
    }

    public void endEdit() {
        editing = false;
        // This is the one recalculation for everything changed during the edit. It needs textView
        // to exist.
        textView.recalculateText();
    }

    @Override
    protected Rect computeBounds() {
        // The text view fills this fresh rectangle with its laid-out text bounds.
        Rect r = new Rect();
        layoutText(r);
        return r;
    }

    public CharSequence getText() {
        return text;
    }

    public void setMarqueeRepeat(int marqueeRepeat) {
        this.marqueeRepeat = marqueeRepeat;
        updateView();
    }

    public void setBounds(Rect bounds) {
        // Bounds may be set before the view exists, or replaced on a paragraph view. Adding them
        // to a static view throws.
        if (view != null && this.bounds == null){
            throw new RuntimeException("TextNode only supports updating bounds on an existing paragraph text");
        }
        this.bounds = bounds;
        updateView();
    }

    public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
        updateView();
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
        updateView();
    }

    @Override
    public void layout(CacheListener v) {
        super.layout(v);

        // The font is registered with the listener under its name, together with its typeface and
        // the line spacing extra.
        v.onFontAdded(getFontName(), typeface, getLineSpacingExtra());
    }


    public void setText(CharSequence text) {
        // Equal text is skipped, which avoids a relayout and a repeated announcement. Spannable
        // text is always applied, even when TextUtils.equals reports a match.
        if (!TextUtils.equals(text, this.text) ||
                (text instanceof Spannable)) {
            this.text = text;
            updateView();

            if (accessibilityDescribed) {
                announce(text, Node.BindingKind.NodeContent);
            }
        }
    }

    public void setTypeface(String fontName, ResourceManager fontHost) {
        this.typeface = fontHost.getFontResource(fontName);
        updateView();
    }

    @Override
    protected void setBlendMode2(boolean supportShaders, ViewNode3.BlendMode kind) {

        // A static view applies the blend mode itself; a paragraph view goes through the base node
        // handling.
        if (getView() instanceof StaticTextNodeView) {
            ((StaticTextNodeView) getView()).setBlendMode(kind);
        } else {
            super.setBlendMode2(supportShaders, kind);
        }
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
        updateView();
    }

    public void layoutText(Rect layoutBounds) {
        textView.setTextBounds(layoutBounds);
    }

    @Override
    protected void setContentDescription2(CharSequence str) {
        textView.setContentDescription(str);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;

        updateView();
    }

    @Override
    protected void adjustBounds(Rect bounds) {
        // visible text reports the bounds of its laid-out text
        if (getView().getVisibility() == View.VISIBLE) {
            layoutText(bounds);
        } else {
            super.adjustBounds(bounds);
        }
    }

    public void setEllipsizeEnd(boolean ellipsizeEnd) {
        this.ellipsizeEnd = ellipsizeEnd;
        updateView();
    }

    public boolean isEllipsizeEnd() {
        return ellipsizeEnd;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setLeading(float leading) {
        this.leading = leading;
        updateView();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        updateView();
    }

    @Override
    public View getFallbackView() {
        return view;
    }

    public void setScrollbar(boolean scrollbar) {
        this.scrollbar = scrollbar;
        updateView();
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
        updateView();
    }

    public boolean isScrollbar() {
        return scrollbar;
    }

    public void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
        updateView();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        updateView();
    }

    public boolean isMarquee() {
        return marquee;
    }

    public void setAccessibilityDescribed(boolean midsizeAdjustable) {
        this.midsizeAdjustable = midsizeAdjustable;
    }

    public void setMinLines(int minLines) {
        this.minLines = minLines;
        updateView();
    }

    public int getRepeatCount() {
        return marqueeRepeat;
    }

    public void setTextColor(int textColor) {
        // The alpha is forced opaque, so 0x336699 becomes 0xFF336699, and any alpha passed in is
        // replaced by FF.
        this.textColor = 0xff000000 | textColor;
        updateColor();
    }

    public boolean isAdjustable() {
        return adjustable;
    }

    public boolean isMidsizeAdjustable() {
        return midsizeAdjustable;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        View textView = getView();
        int importance = getImportance();
        // A positive importance is passed to a paragraph view as its internal text color; a static
        // view is left as it is.
        if (textView instanceof TextNodeView && importance > 0) {
            ((TextNodeView)textView).setTextColorInternal(importance);
        }
    }

    @Override
    public int getWidth() {
        // The width and height are the measured text size, not a size stored on the node.
        return textView.getTextWidth();
    }

    @Override
    public int getHeight() {
        return textView.getTextHeight();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }
}
