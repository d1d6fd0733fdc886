/*
 * Supplies a RecyclerView with rows that mix video posts, a loading row marked by a null entry,
 * and native ads from either the Google Mobile Ads SDK or the Facebook Audience Network SDK.
 * getItemViewType picks the row kind from the item and from whether a Facebook NativeAdsManager
 * was passed in, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * Video rows may also get a banner from loadAdMobBanner or loadFanBanner, which call each other at
 * most once as a fallback and share removeBanners to clear the slot. Clicks go to
 * ItemActionListener as a position plus an action code, and the like click first toggles the like
 * state on the item itself.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.util.ArrayList;
import java.util.List;

import model.appDashboard.UserDashboardResponse;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import util.DampedCosineInterpolator;
import util.HtmlUtils;
import util.UtilsData;

import videoplayer.widget.TipTopView;

public final class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes only need to be distinct ints, because RecyclerView uses them only to match
     * onCreateViewHolder to getItemViewType; the four values here are the only ones
     * getItemViewType ever returns.
     */
    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_PROGRESS_IMAGE = 999;
    private static final int VIEW_TYPE_NEW_AD_VIDEO = 70;
    private static final int VIEW_TYPE_AD = 915;
    /**
     * When this is null, every click handler returns without doing anything, and this includes the
     * like toggle.
     */
    public ItemActionListener listener;
    /**
     * Holds video items, UnifiedNativeAd objects, or null for the loading row. The constructor
     * replaces this empty list with the caller's own list object, so changes the caller makes to
     * that list are what this adapter reads.
     */
    List<Object> items = new ArrayList<>();
    private SharedPreferences prefsCache;
    /**
     * Compared ignoring case against "app", "masti" and "masti_full" in both the bind step and the
     * VideoViewHolder constructor, so it must not be null.
     */
    private String placement;
    final Context context;
    private int layoutMode = VIEW_TYPE_VIDEO;
    private final SharedPreferences prefs;
    private String userId = "";
    /**
     * Stays null when no NativeAdsManager is given. getItemViewType tests this null to choose
     * between Google native-ad rows and fixed Facebook ad slots.
     */
    private List<NativeAd> nativeAds = null;
    private NativeAdsManager adsManager = null;

    /**
     * The context must be an AppCompatActivity. It is cast to one here and again before every
     * banner load, so any other Context type throws ClassCastException.
     */
    public FeedAdapter(Context context, List<Object> list, String userId, NativeAdsManager adsManager, String placement) {
        this.context = context;
        this.items = list;
        this.userId = userId;
        this.prefsCache = context.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        this.placement = placement;
        // The ad cache list is created only together with the manager, so nativeAds and adsManager
        // are either both null or both set.
        if (adsManager != null) {
            this.adsManager = adsManager;
            this.nativeAds = new ArrayList<>();
        }
        prefs = context.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        // Called once per adapter instance, with the same activity cast that the banner loaders
        // rely on.
        ZoneVidAppDataShare.getInstance().showAd((AppCompatActivity) context);
    }

    /**
     * Inflates one layout per view type. The trailing null return is never reached, because
     * getItemViewType produces only the four handled codes.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate;
        switch (i) {
            case VIEW_TYPE_NEW_AD_VIDEO:
                inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.native_fullplay_view
                                , viewGroup, false);
                return new UnifiedAdViewHolder(inflate);
            case VIEW_TYPE_VIDEO:
                inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_main_dashboard_feed_video_full_player_like_for_gif, viewGroup, false);
                return new VideoViewHolder(inflate);
            case VIEW_TYPE_PROGRESS_IMAGE:
                inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_dashboard_feed_progress_loader_gif_native, viewGroup, false);
                return new ProgressViewHolder(inflate);
            case VIEW_TYPE_AD:
                // This layout's root must be a NativeAdLayout, because NativeAdViewHolder passes
                // that root to AdOptionsView and registerViewForInteraction.
                NativeAdLayout layout = (NativeAdLayout) LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fb_full_page_native_ad_layout, viewGroup, false);
                return new NativeAdViewHolder(layout);
        }
        return null;
    }

    /**
     * The branch is chosen first by item type and then by holder type. A ProgressViewHolder
     * holding a null item matches none of the three branches, so binding it does nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        if (items.get(viewHolder.getAdapterPosition()) instanceof UnifiedNativeAd) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(viewHolder.getAdapterPosition());
            UnifiedAdViewHolder unifiedAdViewHolder = (UnifiedAdViewHolder) viewHolder;
            UnifiedNativeAdView adView = unifiedAdViewHolder.adView;
            FrameLayout dumFrame = unifiedAdViewHolder.dumFrame;
            // dumFrame stays visible while the ad assets are filled in, and it is hidden again
            // once setNativeAd has run.
            dumFrame.setVisibility(View.VISIBLE);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
            // A new AdChoicesView is created and attached on every bind, replacing whatever a
            // recycled holder had before.
            AdChoicesView adChoicesView = new AdChoicesView(context);
            adView.setAdChoicesView(adChoicesView);
            // With no icon, INVISIBLE hides the image but keeps its space, so the headline and
            // body do not shift position.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);

            VideoController videoController = nativeAd.getVideoController();
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            dumFrame.setVisibility(View.GONE);

        } else if (viewHolder instanceof VideoViewHolder) {
            final UserDashboardResponse.DashboardListItem item = (UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition());
            // Banners load only for the "app" and "masti_full" placements, which are the same
            // placements whose holders show placeLayout.
            if (placement.equalsIgnoreCase("app") || placement.equalsIgnoreCase("masti_full")) {
                if (prefsCache == null)
                    prefsCache = context.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
                // The provider comes from the "extra_ad_p" preference and defaults to "admob".
                // "fb" picks Facebook, "admob" picks AdMob, and any other value falls to the
                // random choice below. Each first call passes isFail true, so a failed load tries
                // the other network once.
                String provider = prefsCache.getString("extra_ad_p", "admob");
                if (provider == null)
                    provider = "admob";
                if (!provider.equalsIgnoreCase("fb")) {
                    if (provider.equalsIgnoreCase("admob"))
                        loadAdMobBanner(viewHolder, true);
                    else {
                        // any other provider value: pick one of the two networks at random
                        if (Math.random() < 0.5) {
                            loadAdMobBanner(viewHolder, true);
                        } else {
                            loadFanBanner(viewHolder, true);
                        }
                    }
                } else {
                    loadFanBanner(viewHolder, true);
                }
            }

            final VideoViewHolder holder = (VideoViewHolder) viewHolder;

            holder.thumbView.setVisibility(View.VISIBLE);
            // item.image must not be null, because trim() runs before the emptiness check. When it
            // is blank, no Glide load is started and thumbView keeps its current drawable.
            if (!item.image.trim().equalsIgnoreCase("")) {
                com.bumptech.glide.Glide.with(context)
                        .load(UtilsData.encodeUrl(item.image.trim()))
                        .placeholder(R.drawable.default_gray_image_behaviour_image_large)
                        .error(R.drawable.default_gray_image_behaviour_image_large)
                        .fallback(R.drawable.default_gray_image_behaviour_image_large)
                        .into(holder.thumbView);
            }
            if (!item.title.trim().equalsIgnoreCase("")) {
                holder.textHtml.setVisibility(View.VISIBLE);
                // When HtmlUtils.isHtml reports markup, setHtml renders it. Otherwise the title is
                // set as plain text. A blank title hides the view entirely.
                if (HtmlUtils.isHtml(item.title.trim())) {
                    holder.textHtml.setHtml(item.title);
                } else {
                    holder.textHtml.setText(item.title);
                }
            } else {
                holder.textHtml.setVisibility(View.GONE);
            }
            holder.userName.setText(item.userName.trim());
            ImageView profileIV;
            // The masti placements load the avatar into addUserImage and all other placements use
            // userImage, which matches the constructor showing addDataLayout only for masti.
            if (!(placement.equalsIgnoreCase("masti") || placement.equalsIgnoreCase("masti_full"))) {
                profileIV = holder.userImage;
            } else {
                profileIV = holder.addUserImage;
            }
            com.bumptech.glide.Glide.with(context)
                    .load(item.userProfileImg.trim())
                    .placeholder(R.drawable.img_new_as_df)
                    .error(R.drawable.img_new_as_df)
                    .fallback(R.drawable.img_new_as_df)
                    .into(profileIV);


            // Each count is concatenated to a String and then parsed as a long, so any numeric
            // field type works. A value that is not a whole number throws NumberFormatException
            // here.
            holder.viewsText.setText(UtilsData.formatCount(Long.parseLong("" + item.visitCount)));
            holder.whatsAppText.setText(UtilsData.formatCount(Long.parseLong("" + item.downloadCount)));
            holder.likeText.setText(UtilsData.formatCount(Long.parseLong("" + item.likeCount)));
            holder.commentText.setText(UtilsData.formatCount(Long.parseLong("" + item.commentCount)));

            // Every bind calls setOnClickListener again, which replaces the earlier listener. The
            // position is read from getAdapterPosition at click time and not captured at bind
            // time, so it follows the row if it moves.
            holder.likeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Offline taps are ignored entirely, with no animation and no change to the
                    // item.
                    if (listener == null || !UtilsData.isNetworkConnected(context)) {
                        return;
                    }

                    Animation a = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
                    a.setInterpolator(interpolator);
                    holder.likeImage.startAnimation(a);

                    // The like state is flipped locally before the listener hears about it. For
                    // example, isYouLiked 0 with likeCount 41 becomes 1 with 42, and tapping again
                    // returns to 0 with 41.
                    if (((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).isYouLiked == 1) {
                        ((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).isYouLiked = 0;
                        ((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).likeCount--;
                    } else {
                        ((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).isYouLiked = 1;
                        ((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).likeCount++;
                    }
                    // This shows the raw count without formatCount, unlike the formatted text
                    // written at bind time.
                    holder.likeText.setText("" + ((UserDashboardResponse.DashboardListItem) items.get(viewHolder.getAdapterPosition())).likeCount);
                    // Reuses VIEW_TYPE_VIDEO, which is 1, as the action code for a like, sent
                    // after the local toggle.
                    listener.onItemAction(viewHolder.getAdapterPosition(), VIEW_TYPE_VIDEO, "");
                }
            });
            // Each view below sends its own action code. moreImage and reportLayout share 9982,
            // and userName and userImage share 9981.
            holder.likeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 11, "");
                    }
                }
            });
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (listener != null) {
                        // The bounce animation runs only when a listener is set, unlike the like
                        // button, which checks for a listener before animating.
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
                        a.setInterpolator(interpolator);
                        holder.commentImage.startAnimation(a);
                        listener.onItemAction(viewHolder.getAdapterPosition(), 2, "");
                    }
                }
            });
            holder.whatsAppLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (listener != null) {
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
                        a.setInterpolator(interpolator);
                        holder.whatsAppImage.startAnimation(a);
                        listener.onItemAction(viewHolder.getAdapterPosition(), 3, "");
                    }
                }
            });
            holder.searchImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 36258, "");
                    }
                }
            });
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (listener != null) {
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
                        a.setInterpolator(interpolator);
                        holder.downloadImage.startAnimation(a);
                        listener.onItemAction(viewHolder.getAdapterPosition(), 4, "");
                    }
                }
            });
            holder.parentFrame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 1234, "");
                    }
                }
            });
            holder.moreImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 9982, "");
                    }
                }
            });
            holder.reportLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 9982, "");
                    }
                }
            });
            holder.userName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 9981, "");
                    }
                }
            });
            holder.userImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 9981, "");
                    }
                }
            });
            holder.addDataLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(viewHolder.getAdapterPosition(), 378012, "");
                    }
                }
            });

        } else if (viewHolder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
            // Both views start visible so that a recycled holder hidden on an earlier bind shows
            // again. They are hidden only when no ad can be shown.
            nativeAdViewHolder.cardLayout.setVisibility(View.VISIBLE);
            nativeAdViewHolder.dummyFrame.setVisibility(View.VISIBLE);
            if (adsManager == null) {
                nativeAdViewHolder.dummyFrame.setVisibility(View.GONE);
                nativeAdViewHolder.cardLayout.setVisibility(View.GONE);
                return;
            }

            // ads already shown are cached by slot so rebinding keeps the same ad
            NativeAd nativeAd = null;
            // The first slot, position 8, caches its ad at index 0, so a slot reuses a cached ad
            // only when more than i / 8 - 1 ads are already cached. For example, position 16 reads
            // index 1 once two ads are cached. Otherwise the manager supplies a new ad, which is
            // cached only if it is not invalidated.
            if (nativeAds.size() > i / 8 - 1) {
                nativeAd = nativeAds.get(i / 8 - 1);
            } else {
                nativeAd = adsManager.nextNativeAd();
                if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                    nativeAds.add(nativeAd);
                }
            }

            // The old AdOptionsView is cleared first. Without this, a recycled holder would stack
            // one options view per bind.
            nativeAdViewHolder.choicesContainer.removeAllViews();

            // A null ad, which happens when the manager has none left, hides the card instead of
            // showing empty fields.
            if (nativeAd != null) {
                nativeAdViewHolder.titleView.setText(nativeAd.getAdvertiserName());
                nativeAdViewHolder.bodyView.setText(nativeAd.getAdBodyText());
                nativeAdViewHolder.sponsoredView.setText("Promoted");
                nativeAdViewHolder.ctaButton.setText(nativeAd.getAdCallToAction());
                nativeAdViewHolder.ctaButton.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdViewHolder.adLayout);
                nativeAdViewHolder.choicesContainer.addView(adOptionsView, 0);

                // Only the icon, media and call-to-action views are passed as clickable, so the
                // title and body text are not.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdViewHolder.iconView);
                clickableViews.add(nativeAdViewHolder.mediaView);
                clickableViews.add(nativeAdViewHolder.ctaButton);

                // registerViewForInteraction ties this ad to the holder's views on every bind,
                // including when the ad came from the cache.
                nativeAd.registerViewForInteraction(nativeAdViewHolder.adLayout, nativeAdViewHolder.mediaView,
                        nativeAdViewHolder.iconView, clickableViews);

                nativeAdViewHolder.cardLayout.setVisibility(View.VISIBLE);
                nativeAdViewHolder.dummyFrame.setVisibility(View.GONE);
            } else {
                nativeAdViewHolder.dummyFrame.setVisibility(View.GONE);
                nativeAdViewHolder.cardLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a fresh AdMob banner for the holder and adds it to smartAdLayout only once it has
     * loaded. isFail true means a failed load may try Facebook once. For example, AdMob(true)
     * fails, then Facebook(false) fails, and the chain stops there.
     */
    private void loadAdMobBanner(final RecyclerView.ViewHolder holderSet, final boolean isFail) {
        // Nothing is built or requested once the activity is finishing, and both callbacks check
        // this again because they run later.
        if (((AppCompatActivity) context).isFinishing())
            return;
        final AdView adView = new AdView(context);
        // The size is fixed at the standard BANNER, and the ad unit id comes from a string
        // resource.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.adm_bnner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The failed banner is never shown, so it is destroyed at once.
                adView.destroy();
                if (((AppCompatActivity) context).isFinishing())
                    return;
                // fall back to the Facebook banner once
                if (isFail) {
                    loadFanBanner(holderSet, false);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (((AppCompatActivity) context).isFinishing())
                    return;
                // This cast holds because every caller passes the holder from the VideoViewHolder
                // branch, either directly or through the fallback chain.
                final VideoViewHolder holder = (VideoViewHolder) holderSet;
                // placeText is hidden only after a banner has actually loaded, so it stays shown
                // if every attempt fails.
                holder.placeText.setVisibility(View.GONE);
                // The old banner is cleared and destroyed first, so only the latest loaded banner
                // shows in the slot after repeated binds.
                removeBanners(holder.smartAdLayout);
                holder.smartAdLayout.addView(adView);
            }
        });
        // The test device id is read from a resource and added to every request.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(context.getString(R.string.admb_test_device_id))
                .build();
        adView.loadAd(request);
    }

    /**
     * This is the Facebook counterpart of loadAdMobBanner and uses the same isFail rule. Unlike
     * the AdMob loader, it has no finishing check before the request, only inside the callbacks.
     */
    private void loadFanBanner(final RecyclerView.ViewHolder holderSet, final boolean isFail) {
        // A new 50dp-high banner is created for each call, and the unit id comes from a string
        // resource.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, context.getString(R.string.fan_bnner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                // The failed banner is never shown, so it is destroyed at once.
                adView.destroy();
                if (((AppCompatActivity) context).isFinishing())
                    return;
                // fall back to the AdMob banner once
                if (isFail) {
                    loadAdMobBanner(holderSet, false);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                if (((AppCompatActivity) context).isFinishing())
                    return;
                // As in the AdMob loader, holderSet always comes from the VideoViewHolder branch,
                // so this cast holds.
                final VideoViewHolder holder = (VideoViewHolder) holderSet;
                if (!adView.isAdInvalidated()) {
                    holder.placeText.setVisibility(View.GONE);
                    // The old banner is cleared and destroyed first, so only the latest loaded
                    // banner shows in the slot after repeated binds.
                    removeBanners(holder.smartAdLayout);
                    holder.smartAdLayout.addView(adView);
                } else {
                    // An invalidated banner is destroyed and falls back to AdMob even when isFail
                    // is false. The AdMob call then passes false, so the chain still ends there.
                    adView.destroy();
                    loadAdMobBanner(holderSet, false);
                }
            }
        }).build());
    }

    /** Destroys the banners in the slot as it removes them, so their views and listeners go. */
    private static void removeBanners(ViewGroup slot) {
        // The loop only destroys banners and removes nothing, so the child indices stay valid. All
        // views are removed together after the loop.
        for (int c = 0; c < slot.getChildCount(); c++) {
            View banner = slot.getChildAt(c);
            if (banner instanceof AdView) {
                ((AdView) banner).destroy();
            } else if (banner instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) banner).destroy();
            }
        }
        slot.removeAllViews();
    }

    /**
     * In every call shown, actionData is passed as an empty string. The action code names the view
     * that was tapped, or 1 for a like.
     */
    public interface ItemActionListener {
        void onItemAction(int position, int action, String actionData);
    }

    /**
     * In Google mode, meaning no Facebook manager, the item type decides the row kind. In Facebook
     * mode the position decides first. For example, positions 8 and 16 are ad slots whatever item
     * sits there, while positions 0 to 7 are video or loading rows.
     */
    @Override
    public int getItemViewType(int position) {

        Object modelDetail = items.get(position);
        if (nativeAds == null) {
            if (modelDetail instanceof UnifiedNativeAd) {
                return VIEW_TYPE_NEW_AD_VIDEO;
            } else {
                // A null item marks the loading row, and any other non-ad object is bound as a
                // DashboardListItem, so the list must not hold other types.
                return modelDetail != null ? VIEW_TYPE_VIDEO : VIEW_TYPE_PROGRESS_IMAGE;
            }
        } else {
            // with a Facebook ads manager every eighth position (except the first) is an ad slot
            return position != 0 && position % 8 == 0 ? VIEW_TYPE_AD : modelDetail != null ? VIEW_TYPE_VIDEO : VIEW_TYPE_PROGRESS_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is simply the position, so an item's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner, not static, because the constructor reads the adapter's placement. All visibility set
     * here is fixed for the holder's lifetime, and the bind step does not change it.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public FrameLayout parentFrame;
        View dummyView;
        final TextView placeText;
        final RelativeLayout smartAdLayout;
        final ImageView videoImage;
        final ImageView userImage;
        final ImageView moreImage;
        final TextView userName;
        final TextView viewsText;
        final LinearLayout whatsAppLayout;
        final LinearLayout likeLayout;
        final LinearLayout commentLayout;
        final LinearLayout downloadLayout;
        final TextView whatsAppText;
        final TextView likeText;
        final TextView commentText;
        final ImageView whatsAppImage;
        final ImageView likeImage;
        final ImageView commentImage;
        final ImageView downloadImage;
        final ImageView searchImage;
        final ImageView heartAnim;
        final HtmlTextView textHtml;
        final ImageView mainImage;
        final View userLine;
        LinearLayout reportLayout;
        RelativeLayout placeLayout;
        RelativeLayout addDataLayout;
        ImageView addUserImage;
        ImageView addDataImage;
        public TipTopView tipTopView;
        /**
         * Looked up inside tipTopView, not the row root, so the thumbnail must be a child of that
         * view in the layout.
         */
        private ImageView thumbView;


        VideoViewHolder(final View itemView) {
            super(itemView);
            tipTopView = itemView.findViewById(R.id.tiktok_View);
            thumbView = tipTopView.findViewById(R.id.iv_thumb);
            contentLayout = itemView.findViewById(R.id.relativeContent);
            parentFrame = itemView.findViewById(R.id.frame_layout_parent);
            dummyView = itemView.findViewById(R.id.caieDummyView);
            placeText = itemView.findViewById(R.id.txtPlace);
            smartAdLayout = itemView.findViewById(R.id.smartad);
            videoImage = itemView.findViewById(R.id.imgVideo);
            userImage = itemView.findViewById(R.id.imgUser);
            moreImage = itemView.findViewById(R.id.imgMore);
            userName = itemView.findViewById(R.id.txtUserFullName);
            viewsText = itemView.findViewById(R.id.txtViewd);
            whatsAppLayout = itemView.findViewById(R.id.linearWhatsApp);
            likeLayout = itemView.findViewById(R.id.linearLike);
            commentLayout = itemView.findViewById(R.id.linearComment);
            downloadLayout = itemView.findViewById(R.id.linearDownload);
            whatsAppText = itemView.findViewById(R.id.txtWhatsApp);
            likeText = itemView.findViewById(R.id.txtLike);
            commentText = itemView.findViewById(R.id.txtComment);
            whatsAppImage = itemView.findViewById(R.id.imgWhatsApp);
            likeImage = itemView.findViewById(R.id.imgLike);
            commentImage = itemView.findViewById(R.id.imgComment);
            downloadImage = itemView.findViewById(R.id.imgViewDownload);
            searchImage = itemView.findViewById(R.id.imgSearch);
            heartAnim = itemView.findViewById(R.id.heart_anim);
            textHtml = itemView.findViewById(R.id.txtText);
            mainImage = itemView.findViewById(R.id.imgMainImage);
            userLine = itemView.findViewById(R.id.viewUserLine);
            reportLayout = itemView.findViewById(R.id.linearReport);
            placeLayout = itemView.findViewById(R.id.mainplace);
            addDataLayout = itemView.findViewById(R.id.realtiveAddUserData);
            addUserImage = itemView.findViewById(R.id.imgAddUser);
            addDataImage = itemView.findViewById(R.id.imgAddData);
            // The masti placements swap the like, comment, more and search controls for
            // reportLayout and addDataLayout.
            if (placement.equalsIgnoreCase("masti") || placement.equalsIgnoreCase("masti_full")) {
                likeLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                userLine.setVisibility(View.GONE);
                moreImage.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                reportLayout.setVisibility(View.VISIBLE);
                addDataLayout.setVisibility(View.VISIBLE);
            } else {
                likeLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                userLine.setVisibility(View.VISIBLE);
                moreImage.setVisibility(View.VISIBLE);
                searchImage.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
                addDataLayout.setVisibility(View.GONE);
            }
            // placeLayout shows for the same placements that load banners in the bind step, and
            // dummyView takes its place otherwise.
            if (placement.equalsIgnoreCase("app") || placement.equalsIgnoreCase("masti_full")) {
                placeLayout.setVisibility(View.VISIBLE);
                dummyView.setVisibility(View.GONE);
            } else {
                placeLayout.setVisibility(View.GONE);
                dummyView.setVisibility(View.VISIBLE);
            }
            // Storing the holder as the view's tag lets code that has only the item view get back
            // to its fields.
            itemView.setTag(this);
        }
    }

    /**
     * The asset views are registered once, here, so the bind step only needs to set text and
     * images and call setNativeAd.
     */
    final class UnifiedAdViewHolder extends RecyclerView.ViewHolder {
        final UnifiedNativeAdView adView;
        private final FrameLayout dumFrame;

        UnifiedAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            dumFrame = view.findViewById(R.id.dumFrame);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
    }

    /**
     * Static because binding reads nothing from the adapter through the holder. The adapter's
     * context and cache are used directly in onBindViewHolder instead.
     */
    static final class NativeAdViewHolder extends RecyclerView.ViewHolder {
        final NativeAdLayout adLayout;
        final TextView titleView;
        final MediaView mediaView;
        final MediaView iconView;
        final LinearLayout choicesContainer;
        final TextView bodyView;
        final TextView sponsoredView;
        final Button ctaButton;
        final RelativeLayout cardLayout;
        /**
         * Shown while a Facebook ad is being bound, then hidden on both the success path and the
         * empty path.
         */
        final FrameLayout dummyFrame;

        NativeAdViewHolder(NativeAdLayout adLayout) {
            super(adLayout);
            this.adLayout = adLayout;
            mediaView = adLayout.findViewById(R.id.native_ad_media);
            titleView = adLayout.findViewById(R.id.native_ad_title);
            bodyView = adLayout.findViewById(R.id.native_ad_body);
            sponsoredView = adLayout.findViewById(R.id.native_ad_sponsored_label);
            ctaButton = adLayout.findViewById(R.id.native_ad_call_to_action);
            iconView = adLayout.findViewById(R.id.native_ad_icon);
            choicesContainer = adLayout.findViewById(R.id.ad_choices_container);
            cardLayout = adLayout.findViewById(R.id.cardLin);
            dummyFrame = adLayout.findViewById(R.id.dummyframe);
        }
    }

    /**
     * Has no fields because the loading row shows only its inflated layout and is never filled in.
     */
    static final class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View view) {
            super(view);
        }
    }
}
