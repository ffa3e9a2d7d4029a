/*
 * Builds a grid adapter for one page of an emoji picker: the constructor copies up to PAGE_SIZE
 * drawable ids from the full emoji array, starting at page * PAGE_SIZE, and getView shows each one
 * as an image background. Tapping a cell appends the matching tag from EmojiUtils to the shared
 * EditText and moves the cursor to the end.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartevia.activity.R;
import com.gartevia.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterByEmoji extends BaseAdapter {

	private Context mContext;
	private List mLists;

	public static final int PAGE_SIZE = 20;
	private int page;
	private EditText postText;
	private LayoutInflater mInflater;

	public GridViewAdapterByEmoji(Context pContext, int[] mEmojis,
			EditText postText, int page) {
		this.mContext = pContext;
		mLists = new ArrayList<Integer>();
		this.page = page;
		// Slice bounds for this page: page 2 covers indexes 40 to 59, but with a 45-entry array
		// the loop stops after 44, so that last page holds 5 items, and a page past the end holds
		// none.
		int i = page * PAGE_SIZE;
		int end = i + PAGE_SIZE;
		while (i < mEmojis.length && i < end) {
			mLists.add(mEmojis[i]);
			i++;
		}
		this.postText = postText;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.retail_chat_gridview_emoji,
					parent, false);
			holder = new ViewHolder();
			holder.emojiView = (ImageView) convertView.findViewById(R.id.emoji);
			convertView.setTag(holder);
		}

		holder.emojiView.setBackgroundResource((Integer) mLists.get(position));
		// position is the index within this page (0 to 19); EmojiUtils.getTag receives the index
		// in the whole emoji array.
		holder.emojiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder sb = new StringBuilder();
				// The tag is added after the whole current text, not at the cursor, and
				// setSelection then puts the cursor at the new end.
				sb.append(postText.getText().toString())
						.append(EmojiUtils.getTag(page * PAGE_SIZE + position));
				postText.setText(sb.toString());
				postText.setSelection(sb.toString().length());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView emojiView;
	}

}
