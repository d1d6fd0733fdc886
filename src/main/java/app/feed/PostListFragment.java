/*
 * Shows posts in a vertically paged RecyclerView and plays video in one shared VideoView, which
 * FeedPlayRunnable moves into whichever page is selected. Posts come from the fragment arguments
 * or from getDashboardData. fetchFeed calls it with pageCode 0 for a fresh load, and with the
 * oldest loaded updatedUnixDate as cursor once the user reaches the second-to-last item. feedItems
 * holds posts and native ads together, and with AdMob chosen the ads fill indices that are
 * multiples of 8. Item taps, interstitial results, activity results and server action callbacks
 * all update feedItems by position and notify the adapter.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;
import com.pelrerel.shortvideo.app.appMain.ActivitySearchByDataUserUserSecurityDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import app.adapter.FeedAdapter;

import callbacks.FeedActionListener;
import callback.InterstitialListener;

import dkplayer.PageScrollListener;
import dkplayer.TikTokController;
import dkplayer.ViewPagerLayoutManager;

import helper.VideoCacheHelper;
import helper.VideoCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import model.appDashboard.UserDashboardResponse;
import model.localModelData.DataLocalForLikeCommentViewVidFly;
import model.localModelData.DataLocalForStoreModuleAndFeedDetailsFlyData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

import videoplayer.render.FullScreenRenderViewFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The fragment is its own InterstitialListener, FeedActionListener and NativeAdsManager.Listener.
 * Interstitial results therefore arrive in onResult, server action outcomes in onItemAction(int,
 * String, boolean, String), and Facebook ad loads in onAdsLoaded and onAdError.
 */
public class PostListFragment extends Fragment implements View.OnClickListener, InterstitialListener, FeedActionListener, NativeAdsManager.Listener {


    /**
     * FeedPlayRunnable reads this directly and takes the current holder from the tag of its first
     * child.
     */
    RecyclerView recyclerView;
    TikTokController tikTokController;
    /**
     * This is the single player for all pages, created in listenForPlays; it is moved between
     * holders rather than created per item.
     */
    VideoView videoView;
    private View loaderView;
    private View errorView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView errorImage;
    private TextView retryText;
    private TextView headerText;
    private TextView descText;
    /**
     * Set to this in onViewCreated and passed to the server calls and to FeedPlayRunnable, so
     * their outcomes come back to onItemAction.
     */
    FeedActionListener actionListener;

    /**
     * Cleared before each pagination fetch. Set true only after a page that has posts, and false
     * once a page comes back empty or a later page returns msgcode 0.
     */
    private boolean hasMoreData = true;
    private int loadCount = 0;
    private int pageIndex = 0;

    String userId = "";
    String accessToken = "";
    String langCode = "";
    private String userName = "";

    /**
     * Starts from the random argument and is replaced whenever fetchFeed runs with pageCode 0. It
     * is sent and signed with every request, so later pages reuse the first page's seed.
     */
    private long randomSeed = 0;

    /**
     * 0 marks a fresh load, and each pagination trigger increments it before fetchFeed. The
     * response handler reads it to choose between replacing and appending, and between the full
     * error view and a snackbar.
     */
    private int pageCode = 0;
    private int categoryId = 0;
    /**
     * Index to auto-play after the first layout. onInitComplete sets it to -1 once that play is
     * scheduled, and refreshFeed restores it from initialPosition.
     */
    private int startPosition = 0;
    private InterstitialListener feedCallback;
    /**
     * Last state reported to the player's state listener; refreshFeed resets it to 0.
     */
    private int playState;
    /**
     * When true, the state listener pauses the player on its next change away from state 2 or 3.
     * onResume, setUserVisibleHint(true), refreshFeed and the listener itself clear it.
     */
    private boolean paused;
    private final int requestCodeFeed = 5;
    private SharedPreferences prefs;
    private FeedAdapter feedAdapter;
    /**
     * Holds the most recent dashboard call; each fetchFeed replaces it.
     */
    private Call<UserDashboardResponse> feedCall;
    private int scrollCount = 0;
    /**
     * onActivityResult treats this request code as a refresh request when the result carries
     * is_refresh true.
     */
    private final int requestCodeRefresh = 5071;
    /**
     * Cursor sent with each request. It is 0 for a fresh load, and otherwise the smallest value in
     * paginateCursors when pagination starts.
     */
    private long lastCursor = 0;
    /**
     * Posts and ad objects in display order. The adapter, the page listener, item actions and
     * activity results all index this list, so every insert or removal is followed by an adapter
     * notification.
     */
    List<Object> feedItems = new ArrayList<>();
    /**
     * Filled from the arr_data_list argument only when feedFor is app.
     */
    private ArrayList<UserDashboardResponse.DashboardListItem> feedList = new ArrayList<>();
    /**
     * Holds the updatedUnixDate of each post loaded since the last fresh load, starting from the
     * arr_paginate argument in app mode. Collections.min over it gives the next cursor and throws
     * if the list is empty.
     */
    private ArrayList<Long> paginateCursors = new ArrayList<>();

    /////////////////////////////
    private final int requestCodeComment = 1785;
    private DataLocalForLikeCommentViewVidFly likeModel = null;
    private DataLocalForStoreModuleAndFeedDetailsFlyData feedModel = null;
    /**
     * Position of the last tapped item. onResult uses it to choose the post whose media is saved.
     */
    private int clickedPosition = 0;

    /*Admob ads*/
    private boolean adsRequested = false;
    /**
     * Replaced each time a new AdMob load starts. Its callbacks test isLoading() on this field, so
     * insertion waits until the whole request has finished.
     */
    private AdLoader adLoader;
    /**
     * Pool of loaded AdMob ads. Each free slot gets a random pick, so one ad can fill several
     * slots; refreshFeed clears the pool.
     */
    private final List<UnifiedNativeAd> unifiedAds = new ArrayList<>();
    /**
     * Item count captured before an insertion pass. The loop bound stays at this value while
     * insertions grow the list.
     */
    private int adCount = 0;
    /**
     * Indices that already hold an ad, so repeated passes after each page or ad callback fill only
     * new multiples of 8.
     */
    private final ArrayList<Integer> insertedAdPositions = new ArrayList<>();

    /*FaceBook ads*/
    private boolean fbAdRequested = false;
    /**
     * Either admob or fb, chosen in onCreate. With admob, ads are inserted into feedItems here;
     * with fb, the Facebook NativeAdsManager is used instead.
     */
    private String adProvider = "admob";
    private NativeAdsManager nativeAdsManager;
    /**
     * True after the Facebook manager reports loaded ads. While true, pages at nonzero multiples
     * of 8 are not auto-played.
     */
    private boolean adsLoaded;
    /**
     * Set once setUserVisibleHint starts the first load, so later visibility changes do not load
     * again.
     */
    private boolean initialLoadDone;
    /**
     * Shared cache helper. FeedPlayRunnable gets play URLs from it, and onDestroy releases it.
     */
    VideoCacheHelper videoCacheHelper;
    /**
     * Defaults to 0 when the other_user_id argument is absent. It is sent with and signed into
     * every request.
     */
    private String otherUserId = "";
    /**
     * Comes from the for argument, default app. With app, posts are pre-filled from the arguments;
     * masti_full loads as soon as the view exists; other values load on first visibility.
     */
    String feedFor = "app";

    /**
     * Adapter position last given to the player, -1 before any play. FeedPlayRunnable sets it, and
     * the page listener compares against it.
     */
    int playingPosition = -1;
    private boolean pendingPlay = false;


    /**
     * Only arguments and preferences are read here, and getArguments() must be non-null. View
     * setup and the first fetch wait for onViewCreated or setUserVisibleHint.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoCacheHelper = VideoCacheHelper.getInstance(getActivity());
        randomSeed = getArguments().getLong("random", 0);
        pageCode = getArguments().getInt("pagecode", 0);

        startPosition = getArguments().getInt("pos", 0);
        categoryId = getArguments().getInt("cat_id", 0);
        // Kept apart from startPosition, which becomes -1 after the first play, so refreshFeed can
        // restore the starting post.
        initialPosition = getArguments().getInt("pos", 0);

        otherUserId = getArguments().getString("other_user_id", "0");
        feedFor = getArguments().getString("for", "app");

        if (feedFor.equalsIgnoreCase("app")) {
            // In app mode the caller supplies the posts and their cursors. arr_data_list must be
            // present, because its elements go straight into feedItems.
            feedList = (ArrayList<UserDashboardResponse.DashboardListItem>) getArguments().getSerializable("arr_data_list");
            paginateCursors = (ArrayList<Long>) getArguments().getSerializable("arr_paginate");
            feedItems.addAll(feedList);
        }
        // When preferences lack them, the credentials default to x and the language to en.
        prefs = getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        langCode = prefs.getString("extra_lng_code", "en");
        userName = prefs.getString("extra_user_name", "");
        //ad on video detail screen
        if (prefs.getInt("ad_fb_on_full_player", 0) == 1) {
            // With the ad flag at 1, fb selects Facebook and admob selects AdMob. Any other stored
            // value picks one of the two with equal odds; for example, an unknown value with
            // Math.random() returning 0.3 gives fb.
            String adProviderSelect = prefs.getString("extra_ad_p", "admob");
            if (adProviderSelect == null) {
                adProviderSelect = "admob";
            }
            if (adProviderSelect.equalsIgnoreCase("fb")) {
                adProvider = "fb";
            } else if (adProviderSelect.equalsIgnoreCase("admob")) {
                adProvider = "admob";
            } else {
                if (Math.random() < 0.5) {
                    adProvider = "fb";
                } else {
                    adProvider = "admob";
                }
            }
        } else {
            // Without the flag, AdMob is used.
            adProvider = "admob";
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_main_dashboard_alert_user_data, container, false);
    }

    /**
     * Wires the views, creates the player, adapter, paging listeners and item actions, then starts
     * ad loading when the supplied list already reaches startPosition.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initiate layout
        recyclerView = view.findViewById(R.id.postsRecyclerView);
        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);
        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorAppMain, R.color.color_registered, R.color.color_completed);
        feedCallback = this;
        actionListener = this;
        /////////
        listenForPlays();
        // The pager layout manager delivers onInitComplete, onPageSelected, onPageAttached and
        // onPageRelease to the pageListener set below.
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(getActivity(), RecyclerView.VERTICAL);
        // With no item animator, ad insertions and item changes apply without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter = new FeedAdapter(getActivity(), feedItems, userId, nativeAdsManager, feedFor);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setHasFixedSize(false);
        feedAdapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Integer division of the scroll offset by the page height gives the page index;
                // for example, offset 3300 with height 1080 gives page 3.
                int currentPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (currentPosition != scrollOffsetIndex) {
                    scrollOffsetIndex = currentPosition;
                    // lastLoadPosition stops one index from starting a second fetch. The same test
                    // is repeated in onPageSelected and onPageAttached, so whichever callback
                    // reaches an index first starts the load.
                    if (scrollOffsetIndex != lastLoadPosition) {
                        // Loading starts at the second-to-last item; with 12 items it fires at
                        // index 10.
                        if (scrollOffsetIndex == feedItems.size() - 2) {
                            if (feedAdapter != null) {
                                ///load new posts
                                lastLoadPosition = scrollOffsetIndex;
                                // pageCode and lastLoadPosition advance before the network check,
                                // so this index does not trigger again even when the device was
                                // offline.
                                pageCode++;
                                if (UtilsData.isNetworkConnected(getActivity())) {
                                    // The oldest cursor loaded so far becomes the next page's
                                    // cursor; for example, cursors 500, 420 and 390 give 390.
                                    lastCursor = Collections.min(paginateCursors);
                                    hasMoreData = false;
                                    fetchFeed();
                                } else {
                                    showStatusSnackbar(1);
                                }
                            }
                        }
                    }
                }
            }
        });

        /////////
        layoutManager.pageListener = new PageScrollListener() {
            // Plays startPosition once, after the first layout. On an early return startPosition
            // keeps its value so a later call can retry; once the play is scheduled it becomes -1
            // and later calls do nothing.
            @Override
            public void onInitComplete() {
                if (startPosition != -1) {
                    if (feedItems.get(startPosition) == null) {
                        return;
                    }
                    Object obj = feedItems.get(startPosition);
                    if (obj instanceof UnifiedNativeAd) {
                        return;
                    }
                    // When Facebook ads have loaded, nonzero multiples of 8 are not auto-played;
                    // for example, 16 is skipped while 0 and 15 play.
                    if (adsLoaded && startPosition != 0 && ((startPosition % 8) == 0)) {
                        return;
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new FeedPlayRunnable(PostListFragment.this, startPosition));
                        }
                        startPosition = -1;
                    }

                }
            }

            // Releases the player only when the detached page holds it; playingPosition keeps its
            // value.
            @Override
            public void onPageRelease(int position) {
                if (playingPosition == position) {
                    videoView.release();
                }
            }

            // Selecting the page that already plays does nothing, so repeated callbacks do not
            // restart it.
            @Override
            public void onPageSelected(int position) {
                if (playingPosition == position) {
                    return;
                }
                // Null items, ad objects and, with Facebook ads loaded, nonzero multiples of 8
                // return here. That return also skips the pagination check below for those
                // positions.
                if (feedItems.get(position) == null) {
                    return;
                }
                Object obj = feedItems.get(position);
                if (obj instanceof UnifiedNativeAd) {
                    return;
                }
                if (adsLoaded && position != 0 && ((position % 8) == 0)) {
                    return;
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Posted to the UI thread. The runnable checks again that the first
                        // child's holder is at this position before it moves the player.
                        getActivity().runOnUiThread(new FeedPlayRunnable(PostListFragment.this, position));
                    }
                }
                if (position != lastLoadPosition) {
                    if (position == feedItems.size() - 2) {
                        if (feedAdapter != null) {
                            ///load new posts
                            lastLoadPosition = position;
                            pageCode++;
                            if (UtilsData.isNetworkConnected(getActivity())) {
                                lastCursor = Collections.min(paginateCursors);
                                hasMoreData = false;
                                fetchFeed();
                            } else {
                                showStatusSnackbar(1);
                            }
                        }
                    }
                }
            }

            // Runs only the pagination check, so a second-to-last page that is attached without
            // being selected still loads the next page.
            @Override
            public void onPageAttached(int position) {
                if (position != lastLoadPosition) {
                    if (position == feedItems.size() - 2) {
                        if (feedAdapter != null) {
                            ///load new posts
                            lastLoadPosition = position;
                            pageCode++;
                            if (UtilsData.isNetworkConnected(getActivity())) {
                                lastCursor = Collections.min(paginateCursors);
                                hasMoreData = false;
                                fetchFeed();
                            } else {
                                showStatusSnackbar(1);
                            }
                        }
                    }
                }
            }
        };
        // The item is cast to a post before any type branch, so the tapped position must hold a
        // post, not an ad. clickedPosition is recorded even for type 0, which does nothing else.
        feedAdapter.listener = new FeedAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int type, String url) {
                if (position != RecyclerView.NO_POSITION) {
                    UserDashboardResponse.DashboardListItem feedItem = (UserDashboardResponse.DashboardListItem) feedItems.get(position);
                    // Remembered for onResult, which acts on the last tapped post.
                    clickedPosition = position;
                    if (type == 0) {
                        return;
                    }

                    // This branch opens the search screen before any guest check.
                    if (type == 36258) {
                        startActivity(new Intent(getActivity(), ActivitySearchByDataUserUserSecurityDetails.class));
                        return;
                    }

                    // Sends a follow request for the post's author with action value 1, passing
                    // actionListener for the outcome.
                    if (type == 36987001) {
                        UtilsData.followUser(position, userId, feedItem.userId, accessToken, langCode, 1, getActivity(), actionListener);
                    } else if (type == 1) {
                        // Users whom isBlankOrGuest flags are sent to the login screen instead of
                        // reporting.
                        if (UtilsData.isBlankOrGuest(userId)) {
                            startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
                        } else {
                            UtilsData.sendPostReport(getActivity(), userId, accessToken, feedItem.userId, feedItem.moduleDataId, feedItem.isYouLiked);
                        }
                    } else if (type == 1234) {
                        ///video player
                        pendingPlay = true;
                        // When videoView.isPlaying() is true, pause() is deferred 280 ms through
                        // FeedPauseRunnable. Otherwise resume() runs at once.
                        if (videoView.isPlaying()) {
                            new Handler(Looper.getMainLooper()).postDelayed(new FeedPauseRunnable(PostListFragment.this), 280);
                        } else {
                            videoView.resume();
                        }
                    } else if (type == 11) {
                        if (UtilsData.isBlankOrGuest(userId)) {
                            startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
                        } else {
                            likeModel = toLikeModel(feedItem);
                            Intent intent = new Intent(getActivity(), ActivityCommentHome.class);
                            intent.putExtra("like_model", likeModel);
                            intent.putExtra("feed_pos", position);
                            intent.putExtra("tab_pos", 0);
                            startActivityForResult(intent, requestCodeComment);
                        }
                    } else if (type == 2) {
                        if (UtilsData.isBlankOrGuest(userId)) {
                            startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
                        } else {
                            likeModel = toLikeModel(feedItem);
                            Intent intent = new Intent(getActivity(), ActivityCommentHome.class);
                            intent.putExtra("like_model", likeModel);
                            intent.putExtra("feed_pos", position);
                            intent.putExtra("tab_pos", 1);
                            startActivityForResult(intent, requestCodeComment);
                        }
                    } else if (type == 9981) {
                        Intent intent = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                        intent.putExtra("other_user_id", feedItem.userId);
                        startActivity(intent);
                    } else if (type == 3) {
                        Activity activity = getActivity();
                        UtilsData.trackWhatsappShare(position, userId, accessToken, feedItem.userId, feedItem.moduleDataId, actionListener);
                        if (feedItem.postTypeId == 3) {
                            String htmlText = feedItem.userName + "\n" + feedItem.title + "\n\n" + getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), htmlText, feedItem.url);
                        } else if (feedItem.postTypeId == 4 || feedItem.postTypeId == 5) {
                            String htmlText = feedItem.userName + "\n" + feedItem.title + "\n\n" + getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), htmlText, feedItem.image);
                        } else {
                            String htmlText = feedItem.userName + "\n" + feedItem.textOne + "\n\n" + getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), htmlText, feedItem.image);
                        }
                    } else if (type == 4) {
                        // Shows an interstitial with request code 3. Its onResult callback then
                        // saves the media of clickedPosition.
                        ZoneVidAppDataShare.getInstance().showInterstitial((AppCompatActivity) getActivity(), 3, feedCallback);
                    } else if (type == 9982) {
                        UtilsData.showPostOptionsDialog(getActivity(), position, feedItem.userId, feedItem.moduleDataId, userId, accessToken, langCode,
                                feedItem.postTypeId, feedItem.userName, feedItem.title,
                                feedItem.textOne, feedItem.image,
                                feedItem.url, actionListener, userName);
                    } else if (type == 378012) {
                        String html = "we will launch this feature on the new update!";
                        UtilsData.showTakeViewerToast(html, getActivity());
                    }
                }
            }
        };

        // Pull-to-refresh reloads only when more than one item is shown.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (feedItems != null) {
                    if (feedItems.size() > 1) {
                        refreshFeed();
                    }
                }
            }
        });
        // Tapping the error view retries through onClick.
        errorView.setOnClickListener(this);
        // Built only for the Facebook provider and asks for 2 ads. Its callbacks arrive in
        // onAdsLoaded and onAdError.
        if (!adProvider.equalsIgnoreCase("admob")) {
            //ready to use ad
            nativeAdsManager = new NativeAdsManager(getActivity(), getString(R.string.fan_native_id), 2);
            nativeAdsManager.setListener(this);
        }

        // Ads are requested here only when the list already reaches startPosition, as when posts
        // come in the arguments; otherwise the first fetchFeed response requests them. Setting
        // adsRequested makes that response reuse this loader's pool.
        if (feedItems.size() > startPosition) {
            ///load ad
            adsRequested = true;
            if (adProvider.equalsIgnoreCase("admob")) {
                adLoader = new AdLoader.Builder(getActivity(), getString(R.string.adm_native_id))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                                // Each loaded ad joins the pool. Once isLoading() is false, every
                                // multiple of 8 below the captured count that is not yet in
                                // insertedAdPositions gets an ad. For example, with a count of 20,
                                // indices 8 and 16 get ads, the post formerly at 8 moves to 9, and
                                // the list grows to 22.
                                unifiedAds.add(unifiedNativeAd);
                                if (!adLoader.isLoading()) {
                                    ///load new ads
                                    if (adProvider.equalsIgnoreCase("admob")) {
                                        if (unifiedAds.size() > 0) {
                                            adCount = feedAdapter.getItemCount();
                                            // With fewer than 8 items there is no slot yet; the
                                            // pass after a later page fills it.
                                            if (adCount > 7) {
                                                for (int i = 1; i < adCount; i++) {
                                                    if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                        int curIdx = new Random().nextInt(unifiedAds.size());
                                                        UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                        feedItems.add(i, nativeAd);
                                                        insertedAdPositions.add(i);
                                                        feedAdapter.notifyItemInserted(i);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load runs the same pass, so ads that loaded before the
                                // failure are still placed; with an empty pool nothing is
                                // inserted.
                                super.onAdFailedToLoad(loadAdError);
                                if (!adLoader.isLoading()) {
                                    ///load new ads
                                    if (adProvider.equalsIgnoreCase("admob")) {
                                        if (unifiedAds.size() > 0) {
                                            adCount = feedAdapter.getItemCount();
                                            if (adCount > 7) {
                                                for (int i = 1; i < adCount; i++) {
                                                    if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                        int curIdx = new Random().nextInt(unifiedAds.size());
                                                        UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                        feedItems.add(i, nativeAd);
                                                        insertedAdPositions.add(i);
                                                        feedAdapter.notifyItemInserted(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .build();

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.admb_test_device_id))
                        .build();
                // Requests a single ad.
                adLoader.loadAds(adRequest, 1);
            } else {
                ///facebook audience
                if (!fbAdRequested) {
                    // fbAdRequested is never reset, so the Facebook manager is asked to load once
                    // for the fragment's life.
                    fbAdRequested = true;
                    nativeAdsManager.loadAds();
                }
            }
            // Rebinds the start item and scrolls the pager to it.
            feedAdapter.notifyItemChanged(startPosition);
            recyclerView.scrollToPosition(startPosition);
        }
        ////////
        if (feedFor.equalsIgnoreCase("masti_full")) {
            // masti_full loads at once, while other feeds wait for setUserVisibleHint.
            loadFeedIfOnline();
        }
        ZoneVidAppDataShare.getInstance().showAd(getActivity());
    }

    /**
     * Acts only while the fragment's view is visible. Becoming hidden sets paused and pauses the
     * player; becoming visible clears paused without resuming. The first visible call with an
     * empty list starts the load, except for masti_full.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            //fragment visible
            if (videoView != null) {
                if (isVisibleToUser) {
                    paused = false;
                } else {
                    paused = true;
                    pauseVideo();
                }
            }
            if (isVisible() && isVisibleToUser && !initialLoadDone) {
                if (feedItems.size() == 0) {
                    if (!feedFor.equalsIgnoreCase("masti_full")) {
                        loadFeedIfOnline();
                        // Set whether or not the device was online. After an offline first
                        // attempt, only the error view tap or a refresh retries.
                        initialLoadDone = true;
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////
    private static DataLocalForLikeCommentViewVidFly toLikeModel(UserDashboardResponse.DashboardListItem feedItem) {
        // Copies the post's ids, flags and counts into the model sent to the comment screen.
        return new DataLocalForLikeCommentViewVidFly(feedItem.moduleDataId,
                feedItem.postTypeId,
                feedItem.userId,
                feedItem.isYouLiked,
                feedItem.isYouCommented,
                feedItem.visitCount,
                feedItem.likeCount,
                feedItem.commentCount);
    }

    //////////////////////////////////////////////
    private void refreshFeed() {

        // onActivityResult also calls this method, so the spinner is started here as well as by
        // the gesture. The offline branch below or fetchFeed's callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        if (!UtilsData.isNetworkConnected(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showStatusSnackbar(1);
            return;
        }
        // State is reset inside the posted runnable, and only if the network check still passes.
        // Clearing unifiedAds, adsRequested and insertedAdPositions lets the new first page get fresh
        // ads and ad slots from index 8. startPosition returns to initialPosition so that post can be played again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // pageCode 0 makes fetchFeed draw a new seed and makes the response replace
                // feedItems and paginateCursors.
                if (UtilsData.isNetworkConnected(getActivity())) {
                    lastCursor = 0;
                    pageCode = 0;
                    unifiedAds.clear();
                    adsRequested = false;
                    insertedAdPositions.clear();
                    startPosition = initialPosition;
                    playState = 0;
                    paused = false;
                    hasMoreData = true;
                    fetchFeed();
                } else {
                    showStatusSnackbar(1);
                }
            }
        });
    }

    /**
     * Callers pass 1 when offline and 2 when a later page fails.
     */
    private void showStatusSnackbar(int type) {
        UtilsData.showStatusSnackbar(getActivity(), type);
    }


    /**
     * Hides any error view and shows the loader before a fresh fetch. Offline, it shows the
     * no-connection error view instead; the loader is hidden again by the response or onFailure.
     */
    private void loadFeedIfOnline() {
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideErrorState();
            loaderView.setVisibility(View.VISIBLE);
            fetchFeed();
        } else {
            showErrorState(1);
        }
    }

    /**
     * Types 1, 2 and 3 set the texts for no connection, server failure and no data. Any other type
     * shows the view with the text it already held.
     */
    private void showErrorState(int type) {
        retryText.setText("Tap to retry");
        if (type == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (type == 2) {
            headerText.setText("Something went wrong !\t");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (type == 3) {
            headerText.setText("No data Found !");
            descText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorState() {
        errorView.setVisibility(View.GONE);
    }


    /**
     * Sends one dashboard request with the current cursor, seed, category and page. The callback
     * reads pageCode when the response arrives: at 0 it replaces the list and starts ads,
     * otherwise it appends and fills new ad slots.
     */
    private void fetchFeed() {
        if (pageCode == 0) {
            // nextInt(900000000) minus 100000000 gives a seed from -100000000 to 799999999.
            randomSeed = new Random().nextInt(900000000) - 100000000;
        }
        // The signed string joins these six values with no separator, in this order. They are also
        // sent as separate parameters, so the string and the parameters must change together.
        String signCode = otherUserId + accessToken + categoryId + userId + lastCursor + randomSeed;
        feedCall = ApiClient.getRetrofit().create(ApiService.class)
                .getDashboardData(
                        UtilsData.signRequest(signCode),
                        userId,
                        langCode,
                        accessToken,
                        lastCursor,
                        randomSeed,
                        3,
                        "",
                        categoryId,
                        otherUserId,
                        pageCode,
                        "");

        // Retrofit on Android delivers these callbacks on the main thread, so views are updated
        // directly.
        feedCall.enqueue(new Callback<UserDashboardResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserDashboardResponse> call, @NonNull Response<UserDashboardResponse> response) {
                try {
                    // On a fresh load the loader is hidden and the old items and cursors are
                    // cleared before the body is checked, whatever the outcome.
                    if (pageCode == 0) {
                        loaderView.setVisibility(View.GONE);
                        feedItems.clear();
                        paginateCursors.clear();
                    }
                    if (response.isSuccessful()) {
                        // msgcode 1 appends the posts and their cursors, 0 means no data, and 99
                        // and 100 end the session in different ways.
                        if (response.body().msgcode == 1) {
                            if (response.body().dashboardList.size() > 0) {
                                feedItems.addAll(response.body().dashboardList);
                                for (int i = 0; i < response.body().dashboardList.size(); i++) {
                                    paginateCursors.add(response.body().dashboardList.get(i).updatedUnixDate);
                                }
                                // For a fresh load with AdMob, a new loader is built unless one
                                // was already started. When one was, the existing pool fills the
                                // slots at once.
                                if (pageCode == 0) {
                                    //initial load
                                    if (adProvider.equalsIgnoreCase("admob")) {
                                        //add admob ads
                                        if (!adsRequested) {
                                            adLoader = new AdLoader.Builder(getActivity(), getString(R.string.adm_native_id))
                                                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                                        @Override
                                                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                                                            unifiedAds.add(unifiedNativeAd);
                                                            if (!adLoader.isLoading()) {
                                                                ///load new ads
                                                                if (adProvider.equalsIgnoreCase("admob")) {
                                                                    if (unifiedAds.size() > 0) {
                                                                        adCount = feedAdapter.getItemCount();
                                                                        if (adCount > 7) {
                                                                            for (int i = 1; i < adCount; i++) {
                                                                                if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                                                    int curIdx = new Random().nextInt(unifiedAds.size());
                                                                                    UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                                                    feedItems.add(i, nativeAd);
                                                                                    insertedAdPositions.add(i);
                                                                                    feedAdapter.notifyItemInserted(i);
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    })
                                                    .withAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                            super.onAdFailedToLoad(loadAdError);
                                                            if (!adLoader.isLoading()) {
                                                                ///load new ads
                                                                if (adProvider.equalsIgnoreCase("admob")) {
                                                                    if (unifiedAds.size() > 0) {
                                                                        adCount = feedAdapter.getItemCount();
                                                                        if (adCount > 7) {
                                                                            for (int i = 1; i < adCount; i++) {
                                                                                if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                                                    int curIdx = new Random().nextInt(unifiedAds.size());
                                                                                    UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                                                    feedItems.add(i, nativeAd);
                                                                                    insertedAdPositions.add(i);
                                                                                    feedAdapter.notifyItemInserted(i);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .build();

                                            AdRequest adRequest = new AdRequest.Builder()
                                                    .addTestDevice(getString(R.string.admb_test_device_id))
                                                    .build();
                                            adLoader.loadAds(adRequest, 1);
                                        } else {
                                            if (adProvider.equalsIgnoreCase("admob")) {
                                                if (unifiedAds.size() > 0) {
                                                    adCount = feedAdapter.getItemCount();
                                                    if (adCount > 7) {
                                                        for (int i = 1; i < adCount; i++) {
                                                            if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                                int curIdx = new Random().nextInt(unifiedAds.size());
                                                                UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                                feedItems.add(i, nativeAd);
                                                                insertedAdPositions.add(i);
                                                                feedAdapter.notifyItemInserted(i);
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    //////////////////////
                                    feedAdapter.notifyDataSetChanged();
                                } else {
                                    // For later pages the new posts are shown first, then free
                                    // slots are filled from the existing pool. For example, with
                                    // ads at 8 and 16 and the list grown to 42, slots 24, 32 and
                                    // 40 are filled.
                                    feedAdapter.notifyDataSetChanged();
                                    if (adProvider.equalsIgnoreCase("admob")) {
                                        if (adProvider.equalsIgnoreCase("admob")) {
                                            if (unifiedAds.size() > 0) {
                                                adCount = feedAdapter.getItemCount();
                                                if (adCount > 7) {
                                                    for (int i = 1; i < adCount; i++) {
                                                        if ((i % 8) == 0 && insertedAdPositions.contains(i) == false) {
                                                            int curIdx = new Random().nextInt(unifiedAds.size());
                                                            UnifiedNativeAd nativeAd = unifiedAds.get(curIdx);
                                                            feedItems.add(i, nativeAd);
                                                            insertedAdPositions.add(i);
                                                            feedAdapter.notifyItemInserted(i);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                                // hasMoreData turns true only after a page that has posts.
                                hasMoreData = true;
                                ///
                                hideErrorState();
                            } else {
                                // An empty list under msgcode 1 leaves the current items in place
                                // and sets hasMoreData false in both branches.
                                if (feedItems.size() == 0) {
                                    hasMoreData = false;
                                } else {
                                    hasMoreData = false;
                                }
                            }
                        } else if (response.body().msgcode == 0) {
                            ///no data
                            if (pageCode > 0) {
                                // msgcode 0 on a later page only ends pagination; on a fresh load
                                // it shows the no-data view.
                                hasMoreData = false;
                                hideErrorState();
                            } else {
                                hasMoreData = true;
                                showErrorState(3);
                            }
                        } else if (response.body().msgcode == 99) {
                            ///logout
                            UtilsData.logout(getActivity().getApplicationContext());
                        } else if (response.body().msgcode == 100) {
                            //logout with message
                            if (getActivity() == null) {
                                return;
                            }
                            // Shows the server message, clears all preferences, finishes the
                            // activity and starts the splash screen in a new cleared task. The
                            // null check above comes first because each of these steps needs the
                            // activity.
                            UtilsData.showTakeViewerToast(response.body().message, getActivity());
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent splash = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(splash);
                        }
                    } else {
                        ///response error
                        if (pageCode > 0) {
                            // HTTP errors, and below any exception such as a null body, show a
                            // snackbar for later pages and the full error view for a fresh load.
                            showStatusSnackbar(2);
                        } else {
                            showErrorState(2);
                        }
                    }
                } catch (Exception e) {
                    ///exception
                    if (pageCode > 0) {
                        showStatusSnackbar(2);
                    } else {
                        showErrorState(2);
                    }
                    e.printStackTrace();
                }
                // Runs after every branch except the early return above, so the spinner stops and
                // the list shows.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<UserDashboardResponse> call, @NonNull Throwable t) {
                // Failures are reported only when the call was not cancelled.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    // As in onResponse, later pages get a snackbar and a fresh load gets the error
                    // view.
                    if (pageCode > 0) {
                        //pagination only
                        showStatusSnackbar(2);
                    } else {
                        showErrorState(2);
                    }
                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * The error view is the only view given this listener in this file, so a tap there retries the
     * fresh load.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_error) {
            loadFeedIfOnline();
        }
    }


    /**
     * Creates the one player from the application context, sets it to loop, and attaches the
     * TikTokController whose components FeedPlayRunnable adds for each page. The state listener
     * applies a pending pause.
     */
    private void listenForPlays() {
        videoView = new VideoView(getActivity().getApplicationContext());
        videoView.setRenderViewFactory(new FullScreenRenderViewFactory());
        videoView.setLooping(true);
        tikTokController = new TikTokController(getActivity());
        videoView.setVideoController(tikTokController);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                // pause again if the previous state was playing or prepared while the fragment is paused
                if (playState == 3 || playState == 2) {
                    if (paused) {
                        // paused is cleared so only the first qualifying state change after
                        // pausing calls pause().
                        paused = false;
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                            }
                        }
                    }
                }
                // Stored after the check, so the test above sees the previous state. For example,
                // with paused true, a change from 3 to any state pauses the player, while a change
                // from 1 does not.
                playState = state;//retain
            }
        });
    }

    /**
     * Returns without action while the activity is finishing, and shows the shared ad for every
     * other request. Request code 3 is the one the type 4 item action uses. For it, the post at
     * clickedPosition has its url saved when postTypeId is 3, its image when 4 or 5, and nothing
     * otherwise.
     */
    @Override
    public final void onResult(int requestCode, int resultCode) {
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoneVidAppDataShare.getInstance().showAd(getActivity());
                if (requestCode == 3) {
                    Object obj = feedItems.get(clickedPosition);
                    if (obj instanceof UnifiedNativeAd) {
                        return;
                    }
                    UserDashboardResponse.DashboardListItem feedItem = (UserDashboardResponse.DashboardListItem) feedItems.get(clickedPosition);
                    if (feedItem.postTypeId == 3) {
                        UtilsData.saveImageWithPermission(getActivity(), feedItem.url);
                    } else if (feedItem.postTypeId == 4 || feedItem.postTypeId == 5) {
                        UtilsData.saveImageWithPermission(getActivity(), feedItem.image);
                    }
                }
            }
        });
    }

    ///////// Facebook audience network ///////////
    @Override
    public void onAdsLoaded() {
        // Ignored when AdMob is the provider. Otherwise it marks ads as loaded, which changes
        // which pages auto-play, and rebinds the whole list.
        if (!adProvider.equalsIgnoreCase("admob")) {
            if (feedAdapter != null) {
                adsLoaded = true;
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAdError(AdError adError) {
        // A load error clears adsLoaded, so multiples of 8 auto-play again.
        adsLoaded = false;
    }

    ///////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1484, and requestCodeRefresh with is_refresh true, both trigger a full
        // refresh on RESULT_OK.
        if (requestCode == 1484) {
            if (resultCode == Activity.RESULT_OK) {
                //refresh
                refreshFeed();
            }
        } else if (requestCode == requestCodeComment) {
            if (resultCode == Activity.RESULT_OK) {
                // feed_pos defaults to 0, so a missing extra updates the first item, and positions
                // past the end are ignored. The item is cast without an ad check, so that position
                // must hold a post.
                int commentCount = data.getIntExtra("comment_count", 0);
                int feedPosition = data.getIntExtra("feed_pos", 0);
                int isYouCommented = data.getIntExtra("is_you_commented", 0);
                try {
                    if (feedPosition < feedItems.size()) {
                        UserDashboardResponse.DashboardListItem feedItem
                                = (UserDashboardResponse.DashboardListItem) feedItems.get(feedPosition);
                        feedItem.commentCount = commentCount;
                        feedItem.isYouCommented = isYouCommented;
                        feedAdapter.notifyItemChanged(feedPosition);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == requestCodeRefresh) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isRefresh = data.getBooleanExtra("is_refresh", false);
                try {
                    if (isRefresh) {
                        refreshFeed();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Post action callback
     * pass position of adapter
     * pass string to determine the type of action
     * pass boolean is success
     * pass message if any
     *
     * @param position
     * @param type
     * @param isSuccess
     * @param msg
     */
    @Override
    public final void onItemAction(int position, String type, boolean isSuccess, String msg) {
        // Positions at or past the end are ignored. A successful follow sets isFollowing to 2, the
        // share type adds one to downloadCount, view changes nothing, and Deleted removes the
        // item, ad or post, or toasts the failure message.
        if (position < feedItems.size()) {
            Object obj = feedItems.get(position);
            boolean isAd = obj instanceof UnifiedNativeAd;
            if (type.equalsIgnoreCase("follow")) {
                if (isSuccess) {
                    if (isAd == false) {
                        UserDashboardResponse.DashboardListItem feedItem =
                                (UserDashboardResponse.DashboardListItem) feedItems.get(position);
                        feedItem.isFollowing = 2;
                        feedAdapter.notifyItemChanged(position);
                    }
                }
            } else if (type.equalsIgnoreCase("whatsapp")) {
                if (isSuccess) {
                    //increased whatsapp share count
                    if (isAd == false) {
                        UserDashboardResponse.DashboardListItem feedItem =
                                (UserDashboardResponse.DashboardListItem) feedItems.get(position);
                        feedItem.downloadCount = feedItem.downloadCount + 1;
                        feedAdapter.notifyItemChanged(position);
                    }
                }
            } else if (type.equalsIgnoreCase("view")) {
                if (isSuccess) {
                    if (!isAd) {
                    }
                }
            } else if (type.equalsIgnoreCase("Deleted")) {
                if (isSuccess) {
                    ///remove post
                    feedItems.remove(position);
                    feedAdapter.notifyItemRemoved(position);
                } else {
                    //show problem on removing
                    UtilsData.showTakeViewerToast(msg, getActivity());
                }
            }
        }
    }

    /**
     * Releases the player first, then the cache helper and the cache manager that supplied play
     * URLs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        videoCacheHelper.release();
        VideoCacheManager.destroy(getActivity());
    }

    //////////// player /////////
    @Override
    public void onResume() {
        super.onResume();
        // Clears paused but calls neither start() nor resume().
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseVideo also sets paused, so the state listener still pauses the player on a later
        // state change away from 2 or 3.
        pauseVideo();
    }

    private void pauseVideo() {
        if (videoView != null) {
            // paused is set even when isPlaying() is false, so the state listener calls pause() on
            // the next change after state 2 or 3.
            paused = true;
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Last page index computed in onScrolled, -1 before any scroll. Only a change of index allows
     * the pagination check there.
     */
    int scrollOffsetIndex = -1;
    /**
     * Index that last started a pagination fetch, -1 at first.
     */
    private int lastLoadPosition = -1;
    /**
     * Copy of the pos argument, which refreshFeed restores into startPosition.
     */
    private int initialPosition = 0;
}
