/*
 * Supplies the three intro pages to a pager, in a fixed order of first, second and third splash
 * fragment.
 */
package sg.peltetia.sgquiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import sg.peltetia.sgquiz.fragments.SplashFirstFragment;
import sg.peltetia.sgquiz.fragments.SplashSecondFragment;
import sg.peltetia.sgquiz.fragments.SplashThirdFragment;

/**
 * Adapter for intro screen
 */

public class IntroAdapter extends FragmentPagerAdapter {
    private final static int INTRO_ONE = 0;
    private final static int INTRO_TWO = 1;
    private final static int INTRO_THREE = 2;
    private static final int COUNT = 3;

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A new fragment is built only when the pager has none for a position. Positions outside 0 to
     * 2 get an empty Fragment, but getCount never asks for them.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case INTRO_ONE:
                return new SplashFirstFragment();
            case INTRO_TWO:
                return new SplashSecondFragment();
            case INTRO_THREE:
                return new SplashThirdFragment();

            default:
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just "PAGE#" plus the index, for example PAGE#2 for the third page.
        return "PAGE#" + position;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
