/*
 * Builds a three-page swipeable home feed in which each page is a CategoryFragment created with
 * its own argument bundle, plus a custom three-button header above the pager. Swipes arrive
 * through the page-change listener, and header taps arrive through onClick. Both paths end in
 * selectTab, which keeps the header's underline, colour and text size matched to the current page.
 * The fragment opens on the last page, index 2.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences sharedPrefs;
    private String userIdPref = "", accessTokenPref = "", languageCodePref = "";

    private ViewPager viewPager;

    private RelativeLayout realtiveFollowing, realtiveTrending, realtiveDashBoard;
    private TextView txtFollowing, txtTrending, txtDashBoard;

    private View viewFollowing, viewTrending, viewDashBoard;

    private TabPagerAdapter tabPagerAdapter;

    /**
     * These are fields rather than locals so that, when the view is rebuilt, the null checks below
     * reuse the existing page fragments instead of creating new ones with fresh arguments.
     */
    private CategoryFragment catFragFollowing, catFragTrending, catFragDashBoard;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity() returns the host activity
        // here; the preferences file is private to the app.
        sharedPrefs = getActivity().getSharedPreferences("snacku_pref",
                Context.MODE_PRIVATE);

        userIdPref = sharedPrefs.getString("extra_user_id", "x");
        accessTokenPref = sharedPrefs.getString("extra_access_token", "x");
        languageCodePref = sharedPrefs.getString("extra_lng_code", "en");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_dash_top_tab_secure_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewpager);
        realtiveFollowing = view.findViewById(R.id.realtiveFollowing);
        realtiveTrending = view.findViewById(R.id.realtiveTrending);
        realtiveDashBoard = view.findViewById(R.id.realtiveDashBoard);
        txtFollowing = view.findViewById(R.id.txtFollowing);
        txtTrending = view.findViewById(R.id.txtTrending);
        txtDashBoard = view.findViewById(R.id.txtDashBoard);
        viewFollowing = view.findViewById(R.id.viewFollowing);
        viewTrending = view.findViewById(R.id.viewTrending);
        viewDashBoard = view.findViewById(R.id.viewDashBoard);

        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle rather than the activity's.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        if (catFragFollowing == null) {
            catFragFollowing = new CategoryFragment();
            Bundle b = new Bundle();
            // Each page gets a distinct cat_id and frag_pos value, passed as given;
            // CategoryFragment reads them from its arguments.
            b.putInt("cat_id", 355353535);
            b.putInt("frag_pos", 1);
            b.putString("other_user_id", "");
            catFragFollowing.setArguments(b);
        }
        if (catFragTrending == null) {
            catFragTrending = new CategoryFragment();
            Bundle b = new Bundle();
            b.putInt("cat_id", 74541861);
            b.putInt("frag_pos", 1);
            b.putString("other_user_id", "");
            catFragTrending.setArguments(b);
        }
        if (catFragDashBoard == null) {
            catFragDashBoard = new CategoryFragment();
            Bundle b = new Bundle();
            b.putInt("cat_id", 3565372);
            b.putInt("frag_pos", 0);
            b.putString("other_user_id", "");
            catFragDashBoard.setArguments(b);
        }
        // The order of these calls fixes the page index, with following at 0, trending at 1 and
        // dashboard at 2, and selectTab and onClick depend on exactly that mapping. The titles are
        // just those index strings.
        tabPagerAdapter.addFragment(catFragFollowing, "0");
        tabPagerAdapter.addFragment(catFragTrending, "1");
        tabPagerAdapter.addFragment(catFragDashBoard, "2");
        // A limit of 2 keeps every page within two positions of the current one alive; with three
        // pages that covers all of them, so none is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabPagerAdapter);
        // The fragments were added before setAdapter, so this call only repeats a count the pager
        // has already read.
        tabPagerAdapter.notifyDataSetChanged();

        // The listener is attached only after this jump, so selectTab is not called for the
        // initial page, and the header keeps the state it was inflated with.
        this.viewPager.setCurrentItem(2, true);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                selectTab(position);
            }
        });
        realtiveFollowing.setOnClickListener(this);
        realtiveTrending.setOnClickListener(this);
        realtiveDashBoard.setOnClickListener(this);
    }

    /**
     * Marks one header tab as selected: its underline view is visible, its colour is the selected
     * one and its text is 16sp, while the other two get GONE, the normal colour and 14sp. For
     * example, position 1 shows only viewTrending and enlarges only txtTrending. Any position
     * other than 0, 1 or 2 changes nothing.
     */
    private void selectTab(int position) {

        if (position == 0) {
            viewFollowing.setVisibility(View.VISIBLE);
            viewTrending.setVisibility(View.GONE);
            viewDashBoard.setVisibility(View.GONE);

            // getResources() requires the fragment to be attached; the calls come from view
            // callbacks that run while it is.
            txtFollowing.setTextColor(getResources().getColor(R.color.top_vieo_selected));
            txtTrending.setTextColor(getResources().getColor(R.color.top_vieo_normal));
            txtDashBoard.setTextColor(getResources().getColor(R.color.top_vieo_normal));

            txtFollowing.setTextSize(16);
            txtTrending.setTextSize(14);
            txtDashBoard.setTextSize(14);

        } else if (position == 1) {
            viewFollowing.setVisibility(View.GONE);
            viewTrending.setVisibility(View.VISIBLE);
            viewDashBoard.setVisibility(View.GONE);

            txtFollowing.setTextColor(getResources().getColor(R.color.top_vieo_normal));
            txtTrending.setTextColor(getResources().getColor(R.color.top_vieo_selected));
            txtDashBoard.setTextColor(getResources().getColor(R.color.top_vieo_normal));

            txtFollowing.setTextSize(14);
            txtTrending.setTextSize(16);
            txtDashBoard.setTextSize(14);

        } else if (position == 2) {
            viewFollowing.setVisibility(View.GONE);
            viewTrending.setVisibility(View.GONE);
            viewDashBoard.setVisibility(View.VISIBLE);

            txtFollowing.setTextColor(getResources().getColor(R.color.top_vieo_normal));
            txtTrending.setTextColor(getResources().getColor(R.color.top_vieo_normal));
            txtDashBoard.setTextColor(getResources().getColor(R.color.top_vieo_selected));

            txtFollowing.setTextSize(14);
            txtTrending.setTextSize(14);
            txtDashBoard.setTextSize(16);

        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dashboard id takes the else branch, and ids matching none of the three views do
        // nothing.
        if (id != R.id.realtiveDashBoard) {
            if (id == R.id.realtiveFollowing) {
                // setCurrentItem fires onPageSelected only when the page actually changes, so the
                // direct selectTab call also keeps the header right when the current tab is
                // tapped; when the page does change, selectTab simply runs twice with the same
                // result.
                viewPager.setCurrentItem(0);
                selectTab(0);
            } else if (id == R.id.realtiveTrending) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        } else {
            viewPager.setCurrentItem(2);
            selectTab(2);
        }
    }

    /**
     * Keeps fragments and titles as parallel lists, so index i in one always matches index i in
     * the other.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Delegates to the PagerAdapter default, which reports every item as unchanged, so
         * notifyDataSetChanged never removes or recreates existing pages.
         */
        @Override
        public final int getItemPosition(@NonNull Object obj) {
            return super.getItemPosition(obj);
        }

        /**
         * Adding after setAdapter needs a following notifyDataSetChanged for the pager to see the
         * new count.
         */
        final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
