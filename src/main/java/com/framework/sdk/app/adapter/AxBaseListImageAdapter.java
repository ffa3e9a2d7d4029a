/*
 * Extends the list adapter base with an image loader, a loading listener and display options,
 * which every constructor fetches from AxImageLoader right after the superclass constructor runs.
 * Subclasses read these protected fields when they bind item images. The two short constructors
 * take the default options. The two long ones build options from placeholder resources, cache
 * flags and a rounding value.
 */
package com.framework.sdk.app.adapter;

import android.content.Context;

import com.framework.sdk.app.image.AxImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public abstract class AxBaseListImageAdapter<T> extends AxBaseListAdapter<T> {

	protected ImageLoader listItemImageLoader;
	protected ImageLoadingListener listItemImageAnimate;
	protected DisplayImageOptions listItemImageOptions; 

	public AxBaseListImageAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
		listItemImageLoader = AxImageLoader.getInstance(context);
		listItemImageAnimate = AxImageLoader.getListener();
		listItemImageOptions = AxImageLoader.getOptions();
	}

	public AxBaseListImageAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
		listItemImageLoader = AxImageLoader.getInstance(context);
		listItemImageAnimate = AxImageLoader.getListener();
		listItemImageOptions = AxImageLoader.getOptions();
	}

	/**
	 * Passes loadingImg, emptyImg, failImg, both cache flags and rounded unchanged to
	 * AxImageLoader.getOptions, which decides what each value means.
	 */
	public AxBaseListImageAdapter(Context context, int itemLayoutId, int loadingImg, int emptyImg, int failImg, boolean cacheOnMemory, boolean cacheOnDisk, int rounded) {
		super(context, itemLayoutId);
		listItemImageLoader = AxImageLoader.getInstance(context);
		listItemImageAnimate = AxImageLoader.getListener();
		listItemImageOptions = AxImageLoader.getOptions(loadingImg, emptyImg, failImg, cacheOnMemory, cacheOnDisk, rounded);
	}

	/**
	 * Same as the constructor above, but also hands the initial item list to the superclass.
	 */
	public AxBaseListImageAdapter(Context context, List<T> datas, int itemLayoutId, int loadingImg, int emptyImg, int failImg, boolean cacheOnMemory, boolean cacheOnDisk, int rounded) {
		super(context, datas, itemLayoutId);
		listItemImageLoader = AxImageLoader.getInstance(context);
		listItemImageAnimate = AxImageLoader.getListener();
		listItemImageOptions = AxImageLoader.getOptions(loadingImg, emptyImg, failImg, cacheOnMemory, cacheOnDisk, rounded);
	}

}
