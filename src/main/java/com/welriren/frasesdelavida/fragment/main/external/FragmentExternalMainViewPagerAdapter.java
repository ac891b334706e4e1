/*
 * Holds a pager's fragments in the order they are added and hands them out by position, so the
 * page count is the number added so far.
 */
package com.welriren.frasesdelavida.fragment.main.external;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentExternalMainViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentExternalMainViewPagerAdapter( FragmentManager fm ) {
		super(fm);
	}

	/**
	 * Fragments must be added before the pager asks for them, because getItem indexes the list
	 * directly and a position at or past the count throws.
	 */
	public void addFragment( Fragment fragment ) {
		fragments.add( fragment );
	}

	@Override
	public Fragment getItem( int position ) {
		return fragments.get( position );
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
