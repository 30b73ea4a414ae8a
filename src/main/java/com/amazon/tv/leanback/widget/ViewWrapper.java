package com.amazon.tv.leanback.widget;

import android.view.View;

/**
 * A view that wraps another view, so that focus effects can reach the wrapped one.
 */
public interface ViewWrapper {
    View getWrappedView();
}
