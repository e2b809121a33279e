/*
 * Pages come from the caller's list: the page index is the list index and the page count is the
 * list size. If the list changes later, the pager must be told of it.
 */
package com.o.security.call.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the main tab screen, one fragment each, in the order given.
 */
public class TabAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
