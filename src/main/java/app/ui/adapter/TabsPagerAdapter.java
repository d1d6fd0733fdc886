/*
 * Backs a ViewPager with two parallel lists of fragments and tab titles. addFragment appends to
 * both lists, so index n names the same page in each. Pages should be added before the adapter is
 * set on the pager, or followed by a notifyDataSetChanged call.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabsPagerAdapter
        extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // The inherited result reports every page as unchanged, so notifyDataSetChanged does not
        // replace pages that already exist.
        return super.getItemPosition(object);
    }
}
