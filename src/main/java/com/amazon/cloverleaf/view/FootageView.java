/*
 * Draws an image resource, looked up by key in a ResourceManager, stretched over the view's
 * bounds. The resource is requested lazily through setAnimationEnabled, which onDraw calls on
 * every draw, and drawing keeps invalidating until the resource reports ready. A static flag
 * chooses whether the resource is released when the view detaches or later in finalize.
 */
package com.amazon.cloverleaf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewDebug;

import com.amazon.cloverleaf.image.ResourceManager;
import com.amazon.d.scene.ContentViewNode;
import com.amazon.d.scene.ViewNode3;

public class FootageView extends NodeView2
{
	/**
	 * Shared by all instances; when true, detaching keeps the resource and finalize releases it
	 * instead.
	 */
	private static boolean releaseOnFinalize = false;

	private ContentViewNode node;
	private ResourceManager resourceCache;
	private String resourceKey;
	private ResourceManager.ImageResource footage;

	public FootageView(Context context, ContentViewNode node, ResourceManager resourceCache, String resourceKey)
	{
		super(context);

		this.node = node;
		this.footage = null;
		this.resourceCache = resourceCache;
		this.resourceKey = resourceKey;
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private int getFootageHeight()
	{
		// Reports 0 until the resource is loaded and ready.
		return footage != null && footage.isReady() ? footage.getDrawable().getIntrinsicHeight() : 0;
	}

	@ViewDebug.ExportedProperty(category = "cloverleaf")
	private int getFootageWidth()
	{
		return footage != null && footage.isReady() ? footage.getDrawable().getIntrinsicWidth() : 0;
	}

	public static void setReleaseResourcesOnFinalize(boolean value)
	{
		releaseOnFinalize = value;
	}

	@Override
	public void onBlendModeChanged(ViewNode3.BlendMode mode)
	{
		if (mode == ViewNode3.BlendMode.Default)
		{
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
		else
		{
			// A mode with no PorterDuff mapping still gets a hardware layer, just with a plain
			// paint.
			PorterDuff.Mode porterDuff = NodeViewHelper.toPorterDuffMode(mode);
			Paint layerPaint = new Paint();

			if (porterDuff != null)
			{
				layerPaint.setXfermode(new PorterDuffXfermode(porterDuff));
			}

			setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
		}
	}

	@Override
	public void setAnimationEnabled(boolean enabled)
	{
		super.setAnimationEnabled(enabled);

		// Requests the resource only when none is held or the last load was canceled, so repeated
		// calls from onDraw reuse the existing one.
		if (footage == null || footage.getState() == ResourceManager.ImageResource.LoadState.Canceled)
		{
			footage = resourceCache.getImageResource(resourceKey, enabled);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		if (FootageView.releaseOnFinalize && footage != null)
		{
			resourceCache.releaseImage(resourceKey);
			footage = null;
		}
	}

	public Drawable getFootage()
	{
		return footage != null && footage.isReady() ? footage.getDrawable() : null;
	}

	@Override
	public ViewNode3 getNode()
	{
		return node;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if (footage != null)
		{
			// Canceled loads are never released here. The reference is kept only when finalize will release it.
			if (releaseOnFinalize || footage.getState() == ResourceManager.ImageResource.LoadState.Canceled)
			{
				// nothing to release here
			}
			else
			{
				resourceCache.releaseImage(resourceKey);
			}

			if (!releaseOnFinalize || footage.getState() == ResourceManager.ImageResource.LoadState.Canceled)
			{
				// Clearing the reference lets the next setAnimationEnabled call, on a later draw,
				// request the resource again.
				footage = null;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Passing false here triggers the lazy request on the first draw, or after a cancel or
		// detach cleared the reference.
		setAnimationEnabled(false);

		if (footage != null)
		{
			if (footage.isReady())
			{
				footage.getDrawable().setBounds(0, 0, getWidth(), getHeight());
				footage.getDrawable().draw(canvas);
			}
			else
			{
				// Not loaded yet, so another draw is scheduled and the image appears once the
				// resource becomes ready.
				invalidate();
			}
		}
	}
}
