/*
 * Moves the fragment's shared VideoView into the page at one adapter position and starts it. It
 * acts only when the holder tagged on the RecyclerView's first attached child is at that position;
 * otherwise it changes nothing.
 */
package app.feed;

import android.widget.RelativeLayout;

import app.adapter.FeedAdapter;

import dkplayer.PlayerHelper;

import model.appDashboard.UserDashboardResponse;

import util.UtilsData;

/**
 * Runnable to start playing video, it also
 * make sure that video is added to correct ViewHolder
 */
final class FeedPlayRunnable implements Runnable {

    private final PostListFragment fragment;
    private final int position;

    FeedPlayRunnable(PostListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        FeedAdapter.VideoViewHolder viewHolder = (FeedAdapter.VideoViewHolder)
                fragment.recyclerView.getChildAt(0).getTag();
        // A runnable whose page is no longer the first child fails this check and does nothing.
        if (viewHolder != null && viewHolder.getAdapterPosition() == position) {
            if (fragment.videoView != null) {
                // The player is released and detached first because a View can have only one
                // parent, and it may still sit in the previous page's layout.
                fragment.videoView.release();
                PlayerHelper.removeViewFromParent(fragment.videoView);
            }
            UserDashboardResponse.DashboardListItem feedItem = (UserDashboardResponse.DashboardListItem) fragment.feedItems.get(position);
            // The post URL is mapped through the video cache helper, and the player loads the
            // mapped URL.
            String url = fragment.videoCacheHelper.getPlayUrl(feedItem.url);
            if (fragment.videoView != null) {
                fragment.videoView.setUrl(url);
                fragment.tikTokController.addControlComponent(viewHolder.tipTopView, true);
                // Index 0 places the player beneath the holder's other children, so they draw on
                // top of the video.
                viewHolder.contentLayout.addView(fragment.videoView, 0);
                if (fragment.videoView.getRootView() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.videoView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fragment.videoView.setLayoutParams(layoutParams);
                }
                fragment.videoView.start();
                ///////
                String from = (fragment.feedFor.equalsIgnoreCase("masti")
                        || fragment.feedFor.equalsIgnoreCase("masti_full")) ? "special" : "";
                // The view is reported with source "special" for the masti and masti_full feeds,
                // and with an empty source otherwise.
                UtilsData.trackPostView(position,
                        fragment.userId,
                        fragment.accessToken,
                        feedItem.moduleDataId, fragment.actionListener, from);

            }
            // This is set whenever the holder matched, even with no player, and onPageSelected
            // compares against it to skip repeat plays.
            fragment.playingPosition = position;
        }
    }
}
