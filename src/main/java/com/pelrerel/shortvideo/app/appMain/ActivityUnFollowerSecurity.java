/*
 * Shows a paged, pull-to-refresh list of suggested users fetched with Retrofit, where each row can
 * open a profile or send a follow, with ads shown along the way. onCreate reads the session values
 * from shared preferences and wires the adapter, the scroll listener and the refresh listener, and
 * loadUsers then starts the first fetchUsers. The fields page, hasMore and removePosition are
 * shared by the scroll listener and the response callback. A scroll to the end adds a null footer,
 * raises page and fetches. The callback either replaces the list for page 0 or swaps the footer
 * for the new rows. onItemAction marks a row as selected when a "follow" action succeeds.
 */
package com.pelrerel.shortvideo.app.appMain;

import app.adapter.UserListAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.FeedActionListener;
import callback.InterstitialListener;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.util.ArrayList;

import model.DataUnFollowerList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.AppConfig;
import util.UtilsData;

public class ActivityUnFollowerSecurity extends AppCompatActivity implements View.OnClickListener, InterstitialListener, FeedActionListener {
    RecyclerView recyclerView;
    UserListAdapter adapter;
    /**
     * Passed to the adapter, so each change here is followed by a notify call. A null entry is the
     * footer slot added while a later page is loading.
     */
    final ArrayList<DataUnFollowerList.UserSuggestionList> users = new ArrayList<>();
    /**
     * Gates infinite scroll. It is cleared while a page loads, so one scroll starts at most one
     * request. It is set again when a page returns rows, on refresh, or when page 0 gets msgcode
     * 0.
     */
    boolean hasMore = true;
    /**
     * Index of the null footer, taken as the item count just before the footer is appended. For
     * example, 20 rows give removePosition 20 and the footer sits at index 20.
     */
    int removePosition = 0;
    /**
     * Zero-based page sent to the server. A response for page 0 replaces the list, and any higher
     * page is appended.
     */
    int page = 0;
    /**
     * Holds the latest request so that a refresh can cancel it before starting over.
     */
    private Call<DataUnFollowerList> userCall;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView errorImage, backButton;
    private View loaderView, errorView;
    private TextView headerText, errorTitleText, errorDescText, retryText;
    private SharedPreferences prefs;
    /**
     * Missing preferences fall back to "x" for the id and the token and to "en" for the language.
     * These three values go into every request and its signature.
     */
    private String userId = "", accessToken = "", languageCode = "";
    private InterstitialListener listener;
    private FeedActionListener callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_unfollower_user_list_video_status);

        prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        languageCode = prefs.getString("extra_lng_code", "en");

        ZoneVidAppDataShare.getInstance().showAd(this);

        backButton = findViewById(R.id.imgBack);
        headerText = findViewById(R.id.txtHeader);
        recyclerView = findViewById(R.id.recycleviewForCategory);
        loaderView = findViewById(R.id.relative_loader);

        errorView = findViewById(R.id.relative_error);
        errorImage = findViewById(R.id.imgErrorImage);
        errorTitleText = findViewById(R.id.txtHeadetText);
        errorDescText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);

        swipeRefresh = findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.solid_one, R.color.color_registered, R.color.color_completed);
        headerText.setText("User Follow");
        // Both self-references are handed to the ad helper and the follow helper as their
        // callbacks.
        listener = this;
        callback = this;

        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setNestedScrollingEnabled(false);

        // The orientation and reverse arguments are ignored, because NoCrashLayoutManager always
        // passes VERTICAL and false to its parent.
        final LinearLayoutManager layoutManager = new NoCrashLayoutManager(this
                , LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserListAdapter(this, users);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.listener = new UserListAdapter.UserClickListener() {
            @Override
            public void onUserAction(View view, int position, int type) {
                // A tap is dropped if the row is no longer bound to an adapter position or no view
                // came with it, since users.get would otherwise be given an invalid index.
                if (view == null || position == RecyclerView.NO_POSITION) return;

                DataUnFollowerList.UserSuggestionList item = users.get(position);
                // Type 0 opens the tapped user's profile screen with their id. Any other type is
                // treated as a follow tap.
                if (type == 0) {
                    Intent intent = new Intent(ActivityUnFollowerSecurity.this, ActivityUserAddedVideoList.class);
                    intent.putExtra("other_user_id", item.getUser_master_id());
                    startActivity(intent);
                } else {
                    // AppConfig.followTapCount is a static counter, so its count carries across
                    // screens. Every fourth follow tap takes it from 3 to 4, resets it to 0 and
                    // shows an interstitial. The follow is sent either way.
                    AppConfig.followTapCount++;
                    if (AppConfig.followTapCount == 4) {
                        AppConfig.followTapCount = 0;
                        ZoneVidAppDataShare.getInstance().showInterstitial(ActivityUnFollowerSecurity.this, 458, listener);
                    }

                    // Sends a follow with state 1 together with the row position, and onItemAction
                    // later uses that position to update the same row.
                    UtilsData.followUser(position, userId, item.getUser_master_id(), accessToken, languageCode, 1, ActivityUnFollowerSecurity.this, callback);
                }
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls, where dy is positive, can trigger the next page.
                if (dy > 0) {
                    final int visibleItemCount = layoutManager.getChildCount();
                    final int totalItemCount = layoutManager.getItemCount();
                    final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen. For example, 5 visible children plus a
                    // first visible index of 15 reaches 20 items.
                    if (hasMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        View lastItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        // The last child's bottom edge must also be inside the RecyclerView, so a
                        // last row that is only partly shown does not load yet.
                        if (lastItemView.getBottom() <= recyclerView.getHeight()) {
                            if (UtilsData.isNetworkConnected(ActivityUnFollowerSecurity.this)) {
                                // Raised only when the page is requested, so an offline scroll
                                // skips no page.
                                page++;
                                // Cleared before the request, so scroll events during loading add
                                // neither a second footer nor a second request.
                                hasMore = false;
                                removePosition = adapter.getItemCount();
                                users.add(null);

                                // The insert is posted because RecyclerView rejects adapter change
                                // notifications made from inside a scroll callback.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(users.size() - 1);
                                        recyclerView.scrollToPosition(removePosition);
                                    }
                                });

                                fetchUsers();
                            } else {
                                UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 1);
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);

                // When offline, the spinner stops at once, and the posted runnable below checks
                // connectivity again before doing anything else.
                if (!UtilsData.isNetworkConnected(ActivityUnFollowerSecurity.this)) {
                    swipeRefresh.setRefreshing(false);
                    UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 1);
                }

                // Runs the reset and the fetch after the current refresh callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (UtilsData.isNetworkConnected(ActivityUnFollowerSecurity.this)) {
                            // Restarting at page 0 makes the response replace the list instead of
                            // appending to it. A later page still in flight is dropped first.
                            if (userCall != null) userCall.cancel();
                            page = 0;
                            hasMore = true;
                            fetchUsers();
                        } else {
                            UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 1);
                        }
                    }
                });
            }
        });

        // First load. The swipe layout stays hidden behind the loader until a response or a
        // failure makes it visible again.
        loadUsers();

        backButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    /**
     * Full-screen load, also used by tapping the error view. It hides the error, shows the loader
     * and hides the list. When offline it shows the no-internet state instead and sends no
     * request.
     */
    private void loadUsers() {
        if (UtilsData.isNetworkConnected(this)) {
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            fetchUsers();
        } else {
            showError(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.relative_error:
                loadUsers();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        UtilsData.hideKeyboard(this);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Plays the closing transition that pairs with the opening one set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Always fills the error view with the no-internet content, whatever status is passed.
     * showErrorState handles the other variants.
     */
    private void showError(int status) {
        retryText.setText("Tap to retry");

        errorTitleText.setText("No Internet Connection");
        errorDescText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
        errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Builds a request for the current page and signs the concatenation of token, language, user
     * id and page. For example, "ab", "en", "7" and page 1 give "aben71". The call is stored in
     * userCall, and callers set page and hasMore before calling.
     */
    void fetchUsers() {
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);

        userCall = service.getFollowSuggestions(UtilsData.signRequest(accessToken + languageCode + userId + page),
                userId, accessToken, languageCode, "", page);

        userCall.enqueue(new Callback<DataUnFollowerList>() {
            @Override
            public void onResponse(@NonNull Call<DataUnFollowerList> call, @NonNull Response<DataUnFollowerList> response) {
                try {
                    // For page 0 the loader is hidden and the list cleared before the response is
                    // checked, so a refresh never leaves stale rows under an error view.
                    if (page == 0) {
                        loaderView.setVisibility(View.GONE);
                        users.clear();
                    }

                    // Checks the HTTP status of the raw OkHttp response. If the body is null, the
                    // dereferences below throw and the catch handles it as a generic error.
                    if (response.raw().isSuccessful()) {
                        // msgcode 1 carries a list. An empty list means no more pages.
                        if (response.body().msgcode == 1) {
                            if (response.body().suggestionList.size() > 0) {
                                users.addAll(response.body().suggestionList);

                                if (page == 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // addAll appended after the footer, so the null is still at
                                    // removePosition. Removing it shifts the new rows up by one,
                                    // so the rows from removePosition on are the new ones.
                                    users.remove(removePosition);
                                    adapter.notifyItemRemoved(removePosition);
                                    adapter.notifyItemRangeInserted(removePosition, (users.size() - removePosition));
                                }

                                hasMore = true;
                            } else {
                                // With an empty list the "no data" state is shown. Otherwise the
                                // end of the data has been reached, so only the footer is removed
                                // and paging stops.
                                if (users.size() == 0) {
                                    showErrorState(3, response.body().message);
                                    hasMore = false;
                                } else {
                                    hasMore = false;
                                    users.remove(removePosition);
                                    adapter.notifyItemRemoved(removePosition);
                                }
                            }
                        } else if (response.body().msgcode == 0) {
                            // msgcode 0 on a later page ends paging quietly. On page 0 it shows
                            // the "no data" state with the server's message.
                            if (page > 0) {
                                hasMore = false;
                                users.remove(removePosition);
                                adapter.notifyItemRemoved(removePosition);
                                hideError();
                            } else {
                                hasMore = true;
                                showErrorState(3, response.body().message);
                            }
                        } else if (response.body().msgcode == 99) {
                        } else if (response.body().msgcode == 100) {
                            // msgcode 100 ends the session: it shows the server message, clears
                            // every stored preference and restarts the app at the splash screen.
                            UtilsData.showTakeViewerToast(response.body().message, ActivityUnFollowerSecurity.this);

                            prefs.edit().clear().apply();
                            finish();
                            Intent goHome = new Intent(ActivityUnFollowerSecurity.this, SplashScreenActivityDataShare.class);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so back cannot
                            // return to screens that still hold the old session.
                            goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(goHome);
                        }
                    } else {
                        // For a non-2xx status, a later page only loses its footer and shows a
                        // snackbar, while page 0 shows the full "something went wrong" state.
                        if (page > 0) {
                            UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 2);
                            users.remove(removePosition);
                            adapter.notifyItemRemoved(removePosition);
                        } else {
                            showErrorState(2, "");
                        }
                    }
                } catch (Exception e) {
                    if (page > 0) {
                        UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 2);
                        users.remove(removePosition);
                        adapter.notifyItemRemoved(removePosition);
                    } else {
                        showErrorState(2, "");
                    }

                    e.printStackTrace();
                }

                // Runs after every handled response: the spinner stops and the list becomes
                // visible.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<DataUnFollowerList> call, @NonNull Throwable t) {
                // Cancelled calls come from a refresh. They are skipped so that the footer and
                // error view stay as the newer request leaves them.
                if (!call.isCanceled()) {
                    t.printStackTrace();

                    if (page > 0) {
                        UtilsData.showStatusSnackbar(ActivityUnFollowerSecurity.this, 2);
                        users.remove(removePosition);
                        adapter.notifyItemRemoved(removePosition);
                    } else {
                        showErrorState(2, "");
                    }

                    if (loaderView != null) loaderView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemAction(int position, String from, boolean actionStatus, String message) {
        // The position is checked against the current size, since a refresh may have shortened the
        // list after the follow was sent.
        if (position < users.size() && from.equalsIgnoreCase("follow")) {
            if (actionStatus) {
                // Marks the row as followed and redraws only that row.
                users.get(position).setIs_selected(1);
                adapter.notifyItemChanged(position);
            } else {
                UtilsData.showTakeViewerToast(message, this);
            }
        }
    }


    @Override
    public void onResult(int unusedPos, int type) {
        // Does nothing once the activity is finishing. Otherwise runOnUiThread lets the ad be
        // shown whichever thread calls this.
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoneVidAppDataShare.getInstance().showAd(ActivityUnFollowerSecurity.this);
            }
        });
    }

    // Always vertical; swallows index errors thrown while laying out after list changes
    final class NoCrashLayoutManager extends LinearLayoutManager {
        NoCrashLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // If a layout pass throws an index error after the list has changed, that pass is
            // dropped and the exception is only logged.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 1 fills the error view with the no-internet content, 2 with the server error and 3
     * with the no-data content. The message argument is not displayed. Any other status keeps the
     * previous text but still shows the view.
     */
    private void showErrorState(int status, String message) {
        retryText.setText("Tap to retry");

        if (status == 1) {
            errorTitleText.setText("No Internet Connection");
            errorDescText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (status == 2) {
            errorTitleText.setText("Something went wrong !\t");
            errorDescText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (status == 3) {
            errorTitleText.setText("No data Found !");
            errorDescText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }

        errorView.setVisibility(View.VISIBLE);
    }
}
