package com.pelrerel.shortvideo.app.appMain;

/**
 * Posted 100 ms after a close click, this scrolls the pager back to page 0 with animation, unless
 * viewPager is null.
 */
final class ActivitySearchByDataUserUserSecurityDetails$1 implements Runnable {
    ActivitySearchByDataUserUserSecurityDetails$1( ActivitySearchByDataUserUserSecurityDetails activitySearchByDataUserUserSecurityDetails) {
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
