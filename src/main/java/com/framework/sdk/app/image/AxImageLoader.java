/*
 * Lazily hands out shared image-loading helpers: the library's singleton loader, one
 * display-options object, and one listener that fades an image in the first time its URI is shown.
 * getInstance ignores its Context and only caches the library singleton, which must already be
 * initialised elsewhere. Both getOptions overloads fill the same static field, so whichever runs
 * first fixes the options for the whole process.
 */
package com.framework.sdk.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.framework.sdk.config.AxGlobal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AxImageLoader {
	private static ImageLoader instance;
	private static DisplayImageOptions options;
	private static AnimateFirstDisplayListener listener;

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = ImageLoader.getInstance();
		}
		return instance;
	}

	public static AnimateFirstDisplayListener  getListener(){
		if(listener == null){
			listener = new AnimateFirstDisplayListener();
		}
		return listener;	
	}
	
	public static DisplayImageOptions  getOptions(){
		if(options == null){
			// The global defaults are read only here and only once, so changing them after this
			// first call has no effect.
			options = getOptions(AxGlobal.DEFAULY_LOADING_IMAGE,AxGlobal.DEFAULY_EMPTY_IMAGE,AxGlobal.DEFAULY_FAIL_IMAGE,true,true,0);
		}
		return options;
	}
	
	/**
	 * The arguments count only if no options exist yet; otherwise the cached object is returned
	 * unchanged and these values are ignored. A rounded of 0 gives the displayer a zero corner
	 * radius.
	 */
	public static DisplayImageOptions  getOptions(int loadingImg,int emptyImg, int failImg, boolean cacheInMemory, boolean cacheOnDisk, int rounded){
		if(options == null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(loadingImg)
			.showImageForEmptyUri(emptyImg)
			.showImageOnFail(failImg)
			.cacheInMemory(cacheInMemory)
			.cacheOnDisk(cacheOnDisk)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(rounded))
			.build();
		}
		return options;
	}
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance; this class only ever adds to it, so
		 * each URI seen stays recorded for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast assumes the listener is used with ImageViews; any other view type would
				// throw a ClassCastException here.
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI gets the 500 ms fade; later loads of the
				// same URI are shown without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
