/*
 * Supplies the fragments for a tab pager: page 0 is a SoundBitesFragment and page 1 a
 * MyAffirmationFragment, each made new when the pager asks.
 */
package com.sellara.iatia.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sellara.iatia.fragments.MyAffirmationFragment;
import com.sellara.iatia.fragments.SoundBitesFragment;

public class AffirmationTabLayoutAdapter extends FragmentPagerAdapter {
    int totalTabs;
    @SuppressWarnings("unused")
	private Context myContext;

    @SuppressWarnings("deprecation")
	public AffirmationTabLayoutAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 yield a fragment, so the count given to the constructor should be
        // 2 or less.
        switch (position) {
            case 0:
                SoundBitesFragment soundBitesFragment = new SoundBitesFragment();
                return soundBitesFragment;
            case 1:
                MyAffirmationFragment myAffirmationFragment = new MyAffirmationFragment();
                return  myAffirmationFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Reports the tab count passed in, not the number of cases above.
        return totalTabs;
    }
}
