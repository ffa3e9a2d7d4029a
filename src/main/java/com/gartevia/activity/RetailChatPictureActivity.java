/*
 * Shows chat pictures full-size. initData parses the pics JSON into message rows, feeds them to
 * the Gallery adapter and finds the index whose picture path equals pic. initView sets the action
 * bar and, on each Gallery selection, loads that row's picture into the zoomable image view.
 * mInitalSelectedIndex carries the found index from initData to the selection that initView makes.
 */
package com.gartevia.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.alibaba.fastjson.JSON;
import com.framework.sdk.app.image.AxImageLoader;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.gartevia.adapter.ListViewAdapterByChatPicture;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.entity.response.MessageListResponse;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.retail_chat_pics_gallery)
@HierarchyViewerSupport
public class RetailChatPictureActivity extends BaseFragmentActivity {

	@ViewById
	ImageViewTouch mImageSwitcher;

	@ViewById
	Gallery mGallery;

	@Extra
	String pic;

	@Extra
	String pics;

	ListViewAdapterByChatPicture adapter;

	/**
	 * Stays 0 when no message path matches pic, so the first picture is selected.
	 */
	int mInitalSelectedIndex = 0;

	@AfterViews
	@Override
	public void initView() {
		mActionBar.setTitle("聊天图片");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MessageListResponse.MessageTable msg = adapter.getItem(position);
				if (msg != null) {
					mApp.getAxImageLoader().displayImage(
							msg.getPicturePath(), mImageSwitcher,
							AxImageLoader.getOptions());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Makes an animated selection of the index found by initData; the selection fires
		// onItemSelected, which loads that picture.
		mGallery.setSelection(mInitalSelectedIndex, true);
	}

	@AfterViews
	@Trace
	@Override
	public void initData() {
		List<MessageListResponse.MessageTable> messages = JSON.parseArray(pics,
				MessageListResponse.MessageTable.class);
		adapter = new ListViewAdapterByChatPicture(this,
				R.layout.retail_chat_pics_gallery_item);
		adapter.setData(messages);
		mGallery.setAdapter(adapter);
		int i = 0;
		// Counts messages until the first one whose path equals pic; with paths a, b, c and pic b,
		// the loop stops with i at 1.
		for (MessageListResponse.MessageTable msg : messages) {
			if (!msg.getPicturePath().equals(pic)) {
				i++;
			} else {
				if (mGallery != null && mGallery.getAdapter() != null) {
					mGallery.setSelection(i);
				}
				mInitalSelectedIndex = i;
				break;
			}
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
