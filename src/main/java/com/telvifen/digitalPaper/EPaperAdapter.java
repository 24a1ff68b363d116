/*
 * Supplies a fixed, prebuilt list of page fragments to a view pager. The state-saving pager base
 * class may destroy off-screen fragments and later ask for them again by position.
 */
package com.telvifen.digitalPaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

//使用FragmentStatePagerAdapter，回收不需要的Fragment
class EPaperAdapter extends FragmentStatePagerAdapter {
    List<EPaperPage> ePaperPages;
    List<EPaperFragment> ePaperFragments;

    public EPaperAdapter(FragmentManager fm, List<EPaperPage> ePaperPages, List<EPaperFragment> ePaperFragments) {
        super(fm);
        this.ePaperPages = ePaperPages;
        this.ePaperFragments = ePaperFragments;
    }

    @Override
    public int getCount() {
        return ePaperFragments.size();
    }

    @Override
    public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment at that position rather than creating a new one.
            return ePaperFragments.get(arg0);
    }

}
