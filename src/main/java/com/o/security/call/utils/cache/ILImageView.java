/*
 * An image view that carries the name of the image it is waiting for. This lets a loader check,
 * when a load finishes, whether the view still wants that image.
 */
package com.o.security.call.utils.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers which cached image ImageLoader should deliver to it.
 */
public class ILImageView extends ImageView {

	/** The cache key this view expects; null or "" when none. */
	private String downLoadName = null;

	public ILImageView(Context context) { super(context); }
	public ILImageView(Context context, AttributeSet attrs) { super(context, attrs); }

	public String getDownLoadName() {
		return downLoadName;
	}

	/**
	 * Sets the cache key this view expects; "" cancels delivery.
	 */
	public void setDownLoadName(String downLoadName) {
		this.downLoadName = downLoadName;
	}
}
