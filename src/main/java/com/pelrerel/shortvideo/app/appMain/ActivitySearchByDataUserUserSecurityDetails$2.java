package com.pelrerel.shortvideo.app.appMain;

/**
 * Posted 100 ms after a search, this smoothly returns the pager to page 0, unless viewPager is
 * null.
 */
final class ActivitySearchByDataUserUserSecurityDetails$2 implements Runnable {
    ActivitySearchByDataUserUserSecurityDetails$2(ActivitySearchByDataUserUserSecurityDetails activitySearchByDataUserUserSecurityDetails) {
        activity = activitySearchByDataUserUserSecurityDetails;
    }

    @Override
    public final void run() {
        if(activity.viewPager != null) {
            activity.viewPager.setCurrentItem(0,true);
        }
    }



    final ActivitySearchByDataUserUserSecurityDetails activity;
}
