package com.framework.sdk.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page n is the very fragment at index n.
 */
public class AxBaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public AxBaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	/**
	 * After a recreation the pager shows the fragment the FragmentManager restored for a page, not
	 * the new one in the list, so the restored one takes its place there.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.set(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
