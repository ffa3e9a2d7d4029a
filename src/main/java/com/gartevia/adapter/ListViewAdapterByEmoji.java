/*
 * Serves a fixed list of emoji grids as pager pages: the grid at each position is added to the
 * pager when its page is created and removed when it is destroyed.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of the emoji panel: each page is one GridView of emojis.
 */
public class ListViewAdapterByEmoji extends PagerAdapter {

	private List<GridView> mLists;

	public ListViewAdapterByEmoji(Context context, List<GridView> mLists) {
		this.mLists = mLists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mLists.get(position));
		// The grid itself is the page key, which isViewFromObject matches by identity.
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
