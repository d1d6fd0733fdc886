/*
 * Shows a paginated two-column grid of dashboard posts from the server, for a category or for one
 * user's video list, with pull-to-refresh, load-more on scroll and a full-screen panel for
 * first-page errors. onCreate reads fragment arguments and saved preferences. onViewCreated wires
 * the grid and listeners. loadFeed, refreshFeed, the scroll listener and setSearchQuery all end in
 * fetchPage, whose callback fills the shared items and paginateIds lists that both the adapter and
 * the full-screen player read. pageCode, lastMinId and randomSeed together form the paging cursor:
 * page 0 draws a new seed and clears the lists, and later pages are appended in place of a null
 * loading row. Item taps open the player, comments, sharing or reports, and outcomes return
 * through onActivityResult, onItemAction and the interstitial callback onResult.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.ActivityAllCategoryDataByPostTaken;
import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;
import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import callbacks.FeedActionListener;
import callback.InterstitialListener;
import model.appDashboard.UserDashboardResponse;
import model.localModelData.DataLocalForLikeCommentViewVidFly;

import retrofit2.Response;

import app.adapter.FeedGridAdapter;
import util.ApiClient;
import util.ApiService;
import util.UtilsData;

/**
 * The fragment is its own listener in three roles: it gets error-panel clicks through onClick,
 * interstitial completion through onResult, and per-item action outcomes through onItemAction.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener, InterstitialListener, FeedActionListener{
    RecyclerView recyclerView;

    /**
     * Search filter sent with every dashboard request; it stays empty until setSearchQuery changes
     * it.
     */
    private String filterText = "";
    /**
     * Matched in onActivityResult, where a result carrying is_refresh true reloads the feed from
     * page 0.
     */
    private final int refreshRequestCode = 5071;

    private StaggeredGridLayoutManager layoutManager;

    private retrofit2.Call<UserDashboardResponse> call;
    private SharedPreferences prefs;
    private String userName = "";
    /**
     * Seed sent with every request and signed along with it. fetchPage draws a new one only when
     * pageCode is 0, so all later pages of one listing reuse it, and it is handed to the player
     * too.
     */
    private long randomSeed = 0;
    /**
     * Remembered so that onResult can open the player at the tapped row after an interstitial has
     * run first.
     */
    private int selectedPos = 0;
    private String userId = "", accessToken = "", langCode = "";
    /**
     * Paging cursor: 0 for the first page, otherwise the smallest updatedUnixDate collected in
     * paginateIds when the next page was requested.
     */
    private long lastMinId = 0;
    /**
     * updatedUnixDate of every loaded item, in load order; it is cleared together with items on
     * each page-0 response. Collections.min throws on an empty list, so load-more depends on at
     * least one page having arrived.
     */
    private final ArrayList<Long> paginateIds = new ArrayList<>();
    /**
     * Lets only one load-more request run at a time. It is cleared when a page request starts, set
     * again when a page arrives with items, and left false once the server returns an empty list
     * or msgcode 0 for a later page.
     */
    private boolean canLoadMore = true;
    /**
     * Index of the null loading row added at the end of items. Every later-page outcome removes
     * the entry at this index.
     */
    int removePos = 0;
    private final int commentRequestCode = 1785;
    private DataLocalForLikeCommentViewVidFly likeModel = null;
    /**
     * One list shared by the adapter, the player intent and every callback. It is final, so it is
     * always changed in place and each change needs a matching adapter notify call.
     */
    final ArrayList<UserDashboardResponse.DashboardListItem> items = new ArrayList<>();
    FeedGridAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;
    private View loaderView, errorView;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;

    /**
     * 0 means a first load, refresh or new search; each time the user scrolls to the end it goes
     * up by one. It also sets how often the scroll interstitial appears.
     */
    private int pageCode = 0;
    private int catId = 0;
    private String extraTag = "";
    /**
     * Nonzero only when the cat_id argument held the marker value. Page-0 responses then also fill
     * the profile header of the hosting user-list activity.
     */
    private int userAddedMode = 0;
    /**
     * adActivityOpenLimit and adScrollCount come from preferences with defaults 4 and 3. Both are
     * used as modulo divisors, so a stored value must never be zero.
     */
    private int adActivityOpenLimit, adScrollCount, fragPos = 0;
    private String otherUserId = "";

    /**
     * Set only in setUserVisibleHint, so the lazy load there runs at most once.
     */
    private boolean hasLoaded = false;
    /**
     * Both listener fields point at this fragment, so the anonymous classes below can pass it to
     * the ad helper and to the UtilsData calls.
     */
    private InterstitialListener adListener;
    private FeedActionListener itemActionListener;

    /**
     * Arguments must be present: getInt returns 0 for a missing cat_id or frag_pos, which gives an
     * unfiltered category and the first-tab position. The marker check runs before catId is used
     * anywhere else.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        catId = getArguments().getInt("cat_id");
        fragPos = getArguments().getInt("frag_pos");
        otherUserId = getArguments().getString("other_user_id");

        // this marker id means the feed belongs to a user's own video list
        if(catId == 36589201) {
            catId = 0;
            userAddedMode = 36589201;
        }


        // Session values fall back to "x" for the user id and token, "en" for the language and an
        // empty user name. These are read once here, so a login after creation is not seen until
        // the fragment is recreated.
        prefs = getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);

        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        langCode = prefs.getString("extra_lng_code", "en");
        userName = prefs.getString("extra_user_name", "");

        adScrollCount = prefs.getInt("ad_scroll_count", 3);
        adActivityOpenLimit = prefs.getInt("ad_activity_open_limit", 4);

        // One ad request is made as soon as the fragment is created. onResult makes more for some
        // ad ids.
        ZoneVidAppDataShare.getInstance().showAd(getActivity());

        itemActionListener = this;
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_main_dashboard_only_video_secure_secure, container, false);
    }

    /**
     * Binds the views, builds the grid, then registers the click, scroll, refresh and retry
     * handlers. Only the fragment at position 0 loads right away; the others wait for
     * setUserVisibleHint.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);

        errorImage = view.findViewById(R.id.imgErrorImage);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);

        retryText = view.findViewById(R.id.txtTapToRetry);
        recyclerView = view.findViewById(R.id.postsRecyclerView);



        // Colours cycled by the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(R.color.solid_one,
                R.color.color_registered,
                R.color.color_completed);

        adListener = this;




        // Two columns laid out vertically, with cards of different heights packed by the staggered
        // layout.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notify calls made while paging and deleting redraw rows
        // without animation.
        recyclerView.setItemAnimator(null);

        // The adapter keeps the same items instance, which is why every change later in this class
        // is followed by a notify call and never by a new adapter.
        adapter = new FeedGridAdapter(getActivity(), items, userId);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
        // Dispatches on clickType: 0 opens the player, 1 reports the post, 11 and 2 open the
        // comment screen on tab 0 or 1, 9981 opens the poster's video list, 3 shares, 4 saves
        // media, 9982 opens the options dialog and 375 opens the post's category. A position of -1
        // is ignored.
        adapter.listener = new FeedGridAdapter.FeedClickListener() {
            @Override
            public void onFeedClick(int pos, int clickType) {
                if(pos != -1) {
                    UserDashboardResponse.DashboardListItem item = items.get(pos);
                    // Saved before any branch, because when an interstitial runs first the player
                    // is opened later from onResult using this value.
                    selectedPos = pos;
                    if (clickType == 0) {
                        // The view is tracked before the ad check, so every tap is counted whether
                        // or not the player opens straight away.
                        UtilsData.trackPostView(pos, userId, accessToken, item.moduleDataId, itemActionListener, "");

                        // With the default limit of 4, playerOpenCount 0, 4, 8 and so on shows an
                        // interstitial instead of opening the player. The player then opens from
                        // onResult with callbackId 4, which also advances playerOpenCount.
                        if (ZoneVidAppDataShare.playerOpenCount % adActivityOpenLimit == 0) {
                            // The cast requires the host to be an AppCompatActivity. Callback id 4
                            // is what makes onResult open the player once the ad finishes.
                            ZoneVidAppDataShare.getInstance().showInterstitial((AppCompatActivity) getActivity(), 4, adListener);
                        } else {


                            // Incremented before the player opens, so the next tap checks the new
                            // count. With limit 4, a count of 1 gives 1 % 4 = 1, so the player
                            // opens directly and the count becomes 2.
                            ZoneVidAppDataShare.playerOpenCount++;
                            Intent intent = new Intent(getActivity(), ActivityFullItemVideoPlayerUserPost.class);
                            // These extras must match the ones sent from onResult, since both
                            // paths open the same player.
                            intent.putExtra("arr_data_list", items);
                            intent.putExtra("arr_paginate", paginateIds);
                            intent.putExtra("random", randomSeed);
                            intent.putExtra("pagecode", pageCode);
                            intent.putExtra("pos", selectedPos);
                            intent.putExtra("cat_id", catId);
                            intent.putExtra("other_user_id", otherUserId);
                            startActivity(intent);
                        }
                    } else if (clickType == 1) {
                        // Guests are sent to the login screen and the report is not sent. The
                        // comment and like branches below use the same check.
                        if (UtilsData.isBlankOrGuest(userId)) {
                            Intent intent = new Intent(getActivity(), NewLoginSignUpShareGif.class);
                            startActivity(intent);
                            return;
                        }
                        UtilsData.sendPostReport(getActivity(), userId, accessToken, item.userId, item.moduleDataId, item.isYouLiked);
                    } else if(clickType == 11) {
                        if(UtilsData.isBlankOrGuest(userId)) {
                            Intent intent = new Intent(getActivity(), NewLoginSignUpShareGif.class);
                            startActivity(intent);
                            return;
                        }

                        // A snapshot of the row's ids and counters goes to the comment screen.
                        // feed_pos comes back in the result, so onActivityResult can update this
                        // same row.
                        likeModel = new DataLocalForLikeCommentViewVidFly(item.moduleDataId, item.postTypeId, item.userId, item.isYouLiked, item.isYouCommented, item.visitCount, item.likeCount, item.commentCount);
                        Intent intent = new Intent(getActivity(), ActivityCommentHome.class);
                        intent.putExtra("like_model", likeModel);
                        intent.putExtra("feed_pos", pos);
                        // This branch and the clickType 2 branch differ only in tab_pos, which
                        // picks the tab the comment screen opens on.
                        intent.putExtra("tab_pos", 0);
                        startActivityForResult(intent, commentRequestCode);
                    }
                    else if(clickType == 2) {
                        if(UtilsData.isBlankOrGuest(userId)) {
                            Intent intent = new Intent(getActivity(), NewLoginSignUpShareGif.class);
                            startActivity(intent);
                            return;
                        }

                        likeModel = new DataLocalForLikeCommentViewVidFly(item.moduleDataId, item.postTypeId, item.userId, item.isYouLiked, item.isYouCommented, item.visitCount, item.likeCount, item.commentCount);
                        Intent intent = new Intent(getActivity(), ActivityCommentHome.class);
                        intent.putExtra("like_model", likeModel);
                        intent.putExtra("feed_pos", pos);
                        intent.putExtra("tab_pos", 1);
                        startActivityForResult(intent, commentRequestCode);
                    }
                    else if(clickType == 9981) {
                        // Opens the poster's own list without a login check, keyed by the item's
                        // userId.
                        Intent intent = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                        intent.putExtra("other_user_id", item.userId);
                        startActivity(intent);
                    }
                    else if (clickType == 3) {

                        // The share is reported to the server first; its outcome comes back
                        // through itemActionListener, separately from the share sheet below.
                        UtilsData.trackWhatsappShare(pos, userId, accessToken, item.userId, item.moduleDataId, itemActionListener);

                        // The caption and media depend on postTypeId. Type 3 shares url with the
                        // title, types 4 and 5 share image with the title, and any other type
                        // shares image with textTwo. Each caption ends with the app share-link
                        // string.
                        if (item.postTypeId == 3) {

                            String text = item.textOne + "\n"+
                                    item.title + "\n\n" +
                                    getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), text, item.url);
                        } else if (item.postTypeId == 4 || item.postTypeId == 5) {

                            String text = item.textOne + "\n"+
                                    item.title + "\n\n" +
                                    getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), text, item.image);
                        } else {

                            String text = item.textOne + "\n"+
                                    item.textTwo + "\n\n" +
                                    getString(R.string.appsharelink);
                            UtilsData.shareText(getActivity(), text, item.image);
                        }

                    } else if (clickType == 4) {

                        // Saving happens only for post types 3 (url) and 4 or 5 (image); a tap on
                        // any other type does nothing.
                        if (item.postTypeId == 3) {
                            UtilsData.saveImageWithPermission(getActivity(), item.url);
                        } else if (item.postTypeId == 4 || item.postTypeId == 5) {
                            UtilsData.saveImageWithPermission(getActivity(), item.image);
                        }

                    }
                else if (clickType == 9982) {
                    // The dialog gets the item's ids and texts and the session values, plus
                    // itemActionListener, so its outcomes can reach onItemAction.
                    UtilsData.showPostOptionsDialog(getActivity(), pos, item.userId, item.moduleDataId, userId, accessToken, langCode, item.postTypeId, item.textOne, item.title, item.textTwo, item.image, item.url, itemActionListener, userName);

                } else if(clickType == 375) {

                    // The category screen is always sent an empty ArrCatModuleList here, together
                    // with the item's category id and name.
                    ArrayList<JSONObject> arr = new ArrayList<>();

                    Intent intent = new Intent(getActivity(), ActivityAllCategoryDataByPostTaken.class);
                    intent.putExtra("cat_id", item.catModuleId);
                    intent.putExtra("cat_name", item.catName);
                    intent.putExtra("ArrCatModuleList", arr);
                    startActivity(intent);

                }
                }


            }

        };

        // Triggers load-more only on downward scrolls, and only when both conditions hold. First,
        // visible rows plus the first visible position must reach the item count: for example 4 +
        // 6 >= 10. Second, the last child's bottom edge must be inside the list's height, so the
        // last card is fully shown.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // The staggered layout returns one first-visible position per column; only the
                    // first column's value is used.
                    int[] pastVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    int firstVisibleItemPosition = 0;
                    if (pastVisibleItems != null && pastVisibleItems.length > 0) {
                        firstVisibleItemPosition = pastVisibleItems[0];
                    }

                    if (canLoadMore) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                            int bottomOfLayout = lastChild.getBottom();
                            boolean endHasBeenReached = bottomOfLayout <= recyclerView.getHeight();
                            if (endHasBeenReached) {
                                // pageCode goes up before the network check, so an offline attempt
                                // still advances it. With adScrollCount 3, pages 3, 6 and 9 each
                                // trigger a scroll interstitial with callback id 1.
                                pageCode++;

                                if(pageCode % adScrollCount == 0) {
                                    ZoneVidAppDataShare.getInstance().showInterstitial((AppCompatActivity) getActivity(), 1, adListener);
                                }
                                if (UtilsData.isNetworkConnected(getActivity())) {
                                    // The smallest timestamp loaded so far becomes the cursor. For
                                    // example, with ids 1700, 1650 and 1690, the next request asks
                                    // for posts below 1650.
                                    lastMinId = Collections.min(paginateIds);
                                    canLoadMore = false;
                                    // Read before the null row is added, so it is exactly the
                                    // index that null will take. For example, with 20 items the
                                    // loading row goes to index 20.
                                    removePos = adapter.getItemCount();
                                    // null entry shows the loading row at the end of the list
                                    items.add(null);
                                    // The insert notification is posted to run later, because
                                    // RecyclerView does not accept structural adapter changes
                                    // while it is dispatching a scroll callback.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemInserted(removePos);
                                            recyclerView.scrollToPosition(removePos);
                                        }
                                    });
                                    // fetchPage picks up the pageCode and lastMinId set just
                                    // above; pageCode is now above 0, so the existing list is kept
                                    // and the seed is reused.
                                    fetchPage();
                                } else {
                                    showStatusSnackbar(1);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The first tab loads as soon as its view exists. Other tabs load lazily in
        // setUserVisibleHint.
        if (fragPos == 0) {
            loadFeed();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeed();
            }
        });

        // A tap on the error panel reaches onClick, which calls loadFeed again.
        errorView.setOnClickListener(this);
    }

    /**
     * isVisible is false until the view is attached, so hints that arrive earlier do nothing. The
     * items-empty check also skips the load when onViewCreated has already filled the list, and
     * hasLoaded stops it from running twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) { // fragment be visible...
            if (isVisibleToUser) {
                if(!hasLoaded) {
                    if(items.size() == 0) {
                        loadFeed();
                        hasLoaded = true;
                    }
                }

            }
        }
    }

    /**
     * The old items stay on screen until the page-0 response clears and replaces them. If the
     * network is down, the spinner is stopped at once and a network snackbar is shown.
     */
    private void refreshFeed() {
        swipeRefresh.setRefreshing(true);
        if (!UtilsData.isNetworkConnected(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showStatusSnackbar(1);
            return;
        }

        // The reset and fetch run in a later message on this thread's looper, after the spinner
        // state has been applied. The network is checked again at that point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (UtilsData.isNetworkConnected(getActivity())) {
                    // Resetting to page 0 makes fetchPage draw a new seed and send no cursor, and
                    // the response clears both lists before the fresh rows are added.
                    lastMinId = 0;
                    pageCode = 0;
                    canLoadMore = true;
                    fetchPage();
                } else {
                    showStatusSnackbar(1);
                }
            }
        });


    }

    /**
     * Code 1 is passed when there is no network and 2 when a request fails.
     */
    private void showStatusSnackbar(int networkOrServer) {
        UtilsData.showStatusSnackbar(getActivity(), networkOrServer);
    }


    /**
     * Used for first loads, retries and searches. It swaps the grid for the full-screen loader;
     * the response callbacks show the grid again. Offline, it shows error panel 1 and sends no
     * request. pageCode is not reset here.
     */
    private void loadFeed() {
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            fetchPage();
        } else {
            showError(1);
        }
    }

    /**
     * Code 1 is no internet, 2 is a server error and 3 is no data. Any other code only sets the
     * retry text and shows the panel with whatever header and image it last had.
     */
    private void showError(int errorCode) {
        retryText.setText("Tap to retry");

        if (errorCode == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (errorCode == 2) {
            headerText.setText("Something went wrong !\t");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (errorCode == 3) {
            headerText.setText("No data Found !");
            descText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }

        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Builds and enqueues one dashboard request from the current cursor. The callback reads
     * pageCode when the response arrives, not when the request was sent, to choose between
     * first-page and append handling.
     */
    private void fetchPage() {

        if (pageCode == 0) {
            // nextInt(900000000) gives 0 to 899999999; after subtracting 100000000 the seed lies
            // between -100000000 and 799999999.
            randomSeed = new Random().nextInt(900000000) - 100000000;
        }

                // The signature covers otherUserId, accessToken, catId, userId, lastMinId and
                // randomSeed joined in this fixed order. The same values are also sent as separate
                // arguments, so changing any of them means changing both places.
                call = ApiClient.getRetrofit().create(ApiService.class).getDashboardData(UtilsData.signRequest(otherUserId + accessToken +catId + userId + lastMinId + randomSeed), userId, langCode, accessToken, lastMinId, randomSeed, 3, "", catId, otherUserId, pageCode, filterText);

        // enqueue runs the request off the main thread. On Android, Retrofit delivers onResponse
        // and onFailure on the main thread, so views are updated directly.
        call.enqueue(new retrofit2.Callback<UserDashboardResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<UserDashboardResponse> call, @NonNull Response<UserDashboardResponse> response) {
                                try {
                                    // The page-0 clear happens before success is checked, so any
                                    // page-0 response empties both lists. The adapter is only told
                                    // of this later, inside the success path.
                                    if (pageCode == 0) {
                                        loaderView.setVisibility(View.GONE);
                                        items.clear();
                                        paginateIds.clear();
                                    }

                                    if (response.isSuccessful()) {
                                        // msgcode 1 carries data, 0 means nothing to show, 99 logs
                                        // out and 100 ends the session. Any other code leaves the
                                        // lists as they are and only restores the swipe layout
                                        // below.
                                        if (response.body().msgcode == 1) {

                                            if (pageCode == 0) {

                                                if(userAddedMode == 36589201) {

                                                    try {
                                                        // The cast fails unless the host is the user-list
                                                        // activity. Any exception in this block, including a
                                                        // null name or count, is caught here, so the header
                                                        // is skipped and the list is still filled.
                                                        ActivityUserAddedVideoList activity = ((ActivityUserAddedVideoList) getActivity());

                                                        String nUserProfile = response.body().userProfile;
                                                        String nUserName = response.body().userName;
                                                        String uniqueName = response.body().uniqueUserName;

                                                        Integer followersCount = response.body().followersCount ;
                                                        Integer followingCount = response.body().followingCount;
                                                        Integer iFollowing = response.body().iAmFollowing;
                                                        Integer totalPosts = response.body().totalPosts;

                                                        // The profile header is filled only on the first
                                                        // response, and hasData is then cleared.
                                                        if(activity.hasData) {

                                                            activity.otherUserName = nUserName;
                                                            activity.userImageUrl = nUserProfile;
                                                            activity.followState = iFollowing;
                                                            activity.pageCount = totalPosts;


                                                            // One placeholder is used for loading, load error
                                                            // and a null url alike.
                                                            int placeholder = UtilsData.getPlaceholderIconId();
                                                            Glide.with(activity)
                                                                    .load(activity.userImageUrl)
                                                                    .placeholder(placeholder)
                                                                    .error(placeholder)
                                                                    .fallback(placeholder)
                                                                    .into(activity.userIcon);

                                                            // An empty server name is shown as "Guest User".
                                                            if (!nUserName.equalsIgnoreCase("")) {
                                                                activity.userNameText.setText(nUserName);
                                                            } else {
                                                                activity.userNameText.setText("Guest User");
                                                            }

                                                            // Integer counts are joined to an empty string for
                                                            // display, which shows "null" when the server leaves
                                                            // a count out.
                                                            activity.postCountText.setText("" + activity.pageCount);
                                                            if (!"".equalsIgnoreCase("")) {
                                                                activity.shortInfoText.setVisibility(View.VISIBLE);
                                                                activity.shortInfoText.setText("");
                                                            } else {
                                                                activity.shortInfoText.setVisibility(View.GONE);
                                                            }

                                                            if (!uniqueName.equalsIgnoreCase("")) {
                                                                activity.uniqueNameText.setVisibility(View.VISIBLE);
                                                                activity.uniqueNameText.setText("" + uniqueName);
                                                            } else {
                                                                activity.uniqueNameText.setVisibility(View.GONE);
                                                            }

                                                            activity.followerCountText.setText("" + followersCount);
                                                            activity.followingCountText.setText("" + followingCount);

                                                            // On your own profile an edit option is shown
                                                            // instead of the follow button. Otherwise the button
                                                            // reads Following only when iAmFollowing is exactly
                                                            // 1.
                                                            if (activity.otherUserId.equalsIgnoreCase(activity.userId)) {
                                                                activity.editProfileText.setVisibility(View.VISIBLE);
                                                                activity.followButton.setVisibility(View.GONE);
                                                            } else {
                                                                activity.editProfileText.setVisibility(View.GONE);
                                                                activity.followButton.setVisibility(View.VISIBLE);

                                                                if (iFollowing == 1) {
                                                                    activity.followButton.setText("Following");
                                                                } else {
                                                                    activity.followButton.setText("Follow");
                                                                }
                                                            }

                                                            // The host's own loader is hidden only once its
                                                            // header has been filled.
                                                            if (activity.loaderView != null) {
                                                                activity.loaderView.setVisibility(View.GONE);
                                                            }

                                                            activity.hasData = false;


                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            // New items are appended in response order, and each
                                            // one's updatedUnixDate is recorded at the matching
                                            // place in paginateIds for later cursors.
                                            if (response.body().dashboardList.size() > 0) {
                                                items.addAll(response.body().dashboardList);
                                                for (int i = 0; i < response.body().dashboardList.size(); i++) {
                                                    paginateIds.add(response.body().dashboardList.get(i).updatedUnixDate);
                                                }

                                                if (pageCode == 0) {

                                                    // Page 0 replaces the whole list, so the adapter's
                                                    // extras are emptied and every row is rebound.
                                                    if (adapter.extras != null && adapter.extras.size() > 0) {
                                                        adapter.extras.clear();
                                                    }
                                                    adapter.notifyDataSetChanged();


                                                    if(items.size() == 0) {
                                                        showError(3);
                                                    }
                                                } else {
                                                    // On later pages the new rows were appended after
                                                    // the null row, so removing index removePos shifts
                                                    // them down by one. For example, with the null at 20
                                                    // and 10 new rows at 21 to 30, they move to 20 to
                                                    // 29, which matches the removed and inserted ranges
                                                    // notified here.
                                                    items.remove(removePos);
                                                    adapter.notifyItemRemoved(removePos);
                                                    adapter.notifyItemRangeInserted(removePos, response.body().dashboardList.size());
                                                }

                                                // Load-more is allowed again only after a page that
                                                // returned rows.
                                                canLoadMore = true;
                                                hideError();
                                            } else {
                                                // An empty list stops paging. On page 0 the list was
                                                // just cleared, so there is no loading row to remove
                                                // and no panel is shown. On a later page the loading
                                                // row is removed.
                                                if (items.size() == 0) {
                                                    canLoadMore = false;
                                                } else {
                                                    canLoadMore = false;
                                                    items.remove(removePos);
                                                    adapter.notifyItemRemoved(removePos);
                                                    recyclerView.scrollToPosition(removePos);
                                                }
                                            }
                                        } else if (response.body().msgcode == 0) {
                                            // For later pages, msgcode 0 ends paging and removes
                                            // the loading row. On page 0 it shows the no-data
                                            // panel but keeps paging allowed.
                                            if (pageCode > 0) {
                                                canLoadMore = false;
                                                items.remove(removePos);
                                                adapter.notifyItemRemoved(removePos);
                                                recyclerView.scrollToPosition(removePos);
                                                hideError();
                                            }
                                            else {
                                                canLoadMore = true;
                                                showError(3);
                                            }
                                        }
                                         else if(response.body().msgcode == 99) {
                                            // msgcode 99 hands the application context to the
                                            // shared logout helper.
                                            UtilsData.logout(getActivity().getApplicationContext());
                                        }

                                        else if(response.body().msgcode == 100) {

                        // msgcode 100 stops if the fragment is detached. Otherwise it shows the
                        // server message, wipes every saved preference, finishes the host and
                        // restarts the splash screen in a new task, so the old back stack is
                        // dropped.
                        if (getActivity() == null) return;

                        UtilsData.showTakeViewerToast(response.body().message, getActivity());

                        prefs.edit().clear().apply();
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                                        }

                                    } else {
                                        // An HTTP error on a later page removes the loading row
                                        // and shows a snackbar, but leaves canLoadMore false, so
                                        // scrolling does not request again until a refresh or
                                        // search.
                                        if (pageCode > 0) {
                                            showStatusSnackbar(2);
                                            items.remove(removePos);
                                            adapter.notifyItemRemoved(removePos);
                                            recyclerView.scrollToPosition(removePos);
                                        }
                                        else {
                                            showError(2);
                                        }
                                    }

                                } catch (Exception e) {

                                    // Any exception while handling the response, such as a null
                                    // body, is treated like a server error: the loading row is
                                    // dropped on later pages, and the error panel is shown on page
                                    // 0.
                                    if (pageCode > 0) {
                                        showStatusSnackbar(2);
                                        items.remove(removePos);
                                        adapter.notifyItemRemoved(removePos);
                                        recyclerView.scrollToPosition(removePos);
                                    } else {
                                        showError(2);
                                    }

                                    e.printStackTrace();
                                }

                                // Runs after every handled response, because loadFeed hid the
                                // swipe layout and refreshFeed left its spinner running.
                                swipeRefresh.setRefreshing(false);
                                swipeRefresh.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(@NonNull retrofit2.Call<UserDashboardResponse> call, @NonNull Throwable t) {
                                // When call.isCanceled() is true, nothing here runs and the views stay as
                                // they were.
                                if (!call.isCanceled()) {
                                    t.printStackTrace();
                                    if (pageCode > 0) {
                                        showStatusSnackbar(2);
                                // The removal is wrapped so that, if it throws, the error is only
                                // logged and the loader and spinner are still reset below.
                                try {
                                        items.remove(removePos);
                                        adapter.notifyItemRemoved(removePos);
                                        recyclerView.scrollToPosition(removePos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                    }
                                    else {
                                        showError(2);
                                    }

                                    // The full-screen loader is hidden here on every failure; on
                                    // success only a page-0 response hides it.
                                    if(loaderView != null) {
                                        loaderView.setVisibility(View.GONE);
                                    }

                                    swipeRefresh.setRefreshing(false);
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                }
                            }
                        });



                    }

    @Override
    public void onClick(View v) {
        // Only the error panel is registered with this handler, so any other view id is ignored.
        switch (v.getId()) {
            case R.id.relative_error:
                loadFeed();
                break;
        }
    }

    /**
     * Called by the ad helper when an interstitial finishes. It does nothing once the host is gone
     * or finishing, and the work is moved onto the UI thread because it starts an activity.
     */
    @Override
    public void onResult(int callbackId, int adId) {
        if (getActivity() == null) return;
        if(getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(callbackId == 4) {
                    // The open count also advances on this path, so one interstitial covers the
                    // next several taps. With limit 4, count 0 shows the ad and opens from here as
                    // 1, taps at 1, 2 and 3 open directly, and count 4 shows the next ad.
                    ZoneVidAppDataShare.playerOpenCount++;
                    Intent intent = new Intent(getActivity(), ActivityFullItemVideoPlayerUserPost.class);
                    intent.putExtra("arr_data_list", items);
                    intent.putExtra("arr_paginate", paginateIds);
                    intent.putExtra("random", randomSeed);
                    intent.putExtra("pagecode", pageCode);
                    intent.putExtra("pos", selectedPos);
                    intent.putExtra("cat_id", catId);
                    intent.putExtra("other_user_id", otherUserId);
                    startActivity(intent);
                }

                // Ad ids 31, 21 and 11 request another ad. Ids 51 and 41, and any other id, do
                // nothing. Callback id 1 from the scroll path has no case of its own here.
                switch (adId) {
                    case 51:
                        break;
                    case 41:
                        break;
                    case 31:
                        ZoneVidAppDataShare.getInstance().showAd(getActivity());
                        break;
                    case 21:
                        ZoneVidAppDataShare.getInstance().showAd(getActivity());
                        break;

                    case 11:
                        ZoneVidAppDataShare.getInstance().showAd(getActivity());
                        break;
                }
            }
        });
    }


    /**
     * Request code 1484 refreshes on RESULT_OK. The comment code writes the returned counts back
     * into one row. refreshRequestCode refreshes only when is_refresh is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1484) {
                   if (resultCode == Activity.RESULT_OK) {
                refreshFeed();
            }
        } else if(requestCode == commentRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras default to 0, so a result without feed_pos updates row 0.
                int commentCount = data.getIntExtra("comment_count", 0);
                int pos = data.getIntExtra("feed_pos", 0);
                int youCommented = data.getIntExtra("is_you_commented", 0);

                try {
                    // The size check covers a list that shrank or was refreshed while the comment
                    // screen was open. Only the changed row is rebound.
                    if(pos < items.size()) {
                        UserDashboardResponse.DashboardListItem model = items.get(pos);
                        model.commentCount = commentCount;
                        model.isYouCommented = youCommented;
                        adapter.notifyItemChanged(pos);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == refreshRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isRefresh = data.getBooleanExtra("is_refresh", false);

                if (isRefresh) {
                    try {
                        refreshFeed();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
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
     * Runs for the outcomes of the tracking, share and options calls that were given
     * itemActionListener. Positions at or past the end of the list are ignored, and action names
     * are compared without regard to case.
     */
    @Override
    public void onItemAction(int position, String actionType, boolean isSuccess, String message) {
        if (position < items.size()) {
            if (actionType.equalsIgnoreCase("follow")) {
                if (isSuccess) {
                    UserDashboardResponse.DashboardListItem item = items.get(position);
                    // A successful follow sets isFollowing to 2 and redraws the row; a failure
                    // only shows the returned message.
                    item.isFollowing = 2;
                    adapter.notifyItemChanged(position);
                } else {
                    UtilsData.showTakeViewerToast(message, getActivity());
                }
            } else if (actionType.equalsIgnoreCase("whatsapp")) {
                if (isSuccess) {
                    UserDashboardResponse.DashboardListItem item = items.get(position);
                    // A successful "whatsapp" action raises that row's downloadCount by one.
                    item.downloadCount = item.downloadCount + 1;
                    adapter.notifyItemChanged(position);
                }
            }
            else if (actionType.equalsIgnoreCase("view")) {
                // view events need no list update
            } else if (actionType.equalsIgnoreCase("Deleted")) {
                if (isSuccess) {
                    // Rows after a deleted one shift down by one. paginateIds still holds the
                    // deleted row's timestamp, so the paging cursor does not change.
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                } else UtilsData.showTakeViewerToast(message, getActivity());
            }
        }
    }

    /**
     * The filter is sent with every request, including later pages.
     * A search starts from page 0, with the cursor reset as refreshFeed resets it.
     */
    public final void setSearchQuery(String query) {
        filterText = query;
        lastMinId = 0;
        pageCode = 0;
        canLoadMore = true;
        // loadFeed shows the full-screen loader, and the page-0 response then replaces the old
        // rows. When offline, the error panel appears but filterText is kept, so a retry tap still
        // searches with it.
        loadFeed();
    }
}
