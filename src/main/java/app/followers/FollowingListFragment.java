/*
 * Shows a paged list of the accounts followed by the user named in the other_user_id argument,
 * fetched page by page with Retrofit and shown through FollowingAdapter in a RecyclerView.
 * refreshList loads page 0 behind a full-screen loader. Scrolling to the end appends a null
 * placeholder row and asks for the next page. fetchFollowingPage's callback then fills
 * followingList, removes the placeholder or shows the error panel, using the shared fields
 * pageNumber, hasMore and loadingItemIndex. Unfollowing a row goes through a confirm dialog
 * answered in onDialogConfirmed, and the follow request's result comes back through onItemAction.
 */
package app.followers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import java.util.ArrayList;
import java.util.List;

import callbacks.DialogResultListener;
import callbacks.FeedActionListener;

import model.allOther.DataFollowingVidFly;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.adapter.FollowingAdapter;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

/**
 * Acts as its own dialog and follow-result listener; the two listener fields below are set to this
 * instance in onCreate.
 */
public class FollowingListFragment extends Fragment implements View.OnClickListener, DialogResultListener, FeedActionListener {

    private FeedActionListener followActionListener;
    private DialogResultListener dialogListener;
    private android.widget.TextView retryText;


    /**
     * Whose following list is shown; read from the arguments in onCreate and sent with every page
     * request.
     */
    private String otherUserId="";
    private RecyclerView recyclerView;
    private FollowingAdapter adapter;
    /**
     * Backing list shared with the adapter; while a next page is pending, a null entry at
     * loadingItemIndex stands for the loading row.
     */
    private final List<DataFollowingVidFly.UserFollowing> followingList = new ArrayList<>();

    private SharedPreferences prefs;
    /**
     * Set the first time setUserVisibleHint sees the fragment visible, so that path starts at most
     * one load.
     */
    private boolean loadedOnce = false;
    private RelativeLayout loaderLayout;
    private View errorLayout;
    /**
     * Row picked for unfollow; kept until the dialog answers, then used to remove the row and
     * passed to the follow request.
     */
    private int selectedPosition = 0;

    private TextView errorHeadingText, errorDescText;
    private ImageView errorImage;

    private Call<DataFollowingVidFly> followingCall;
    private SwipeRefreshLayout swipeRefresh;

    private String pendingQuery = "";
    private String pendingUser = "";
    private String pendingTag = "";
    private String pendingStatus = "";

    /**
     * Filled from shared preferences in onViewCreated, with "x" and "en" as fallbacks when a key
     * is absent.
     */
    private String userId = "", accessToken = "", languageCode = "";
    // Pagination variables
    private int pageNumber = 0;

    /**
     * True when another page may be requested; cleared before each request so further scrolling
     * cannot start a second one, and set again when a non-empty page arrives.
     */
    private boolean hasMore = true;
    /**
     * Adapter position of the placeholder row, equal to the item count just before it was
     * appended; each page outcome removes the entry at this index.
     */
    private int loadingItemIndex = 0;

    /**
     * Row item behind the last tap, for either action; its user id is used by the unfollow
     * request.
     */
    private DataFollowingVidFly.UserFollowing selectedFollowing = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_followers_profile_for_request_display, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "other_user_id" key leaves otherUserId null.
        otherUserId = getArguments().getString("other_user_id");
        dialogListener = this;
        followActionListener = this;

    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        swipeRefresh = v.findViewById(R.id.swiperefresh);

        recyclerView = v.findViewById(R.id.recyclerView);
        loaderLayout = v.findViewById(R.id.relative_loader);
        // Kept hidden until refreshList shows it for a first-page load.
        loaderLayout.setVisibility(View.GONE);

        errorLayout = v.findViewById(R.id.relative_error);
        errorImage = v.findViewById(R.id.imgErrorImage);
        errorHeadingText = v.findViewById(R.id.txtHeadetText);
        errorDescText = v.findViewById(R.id.txtDesc);
        retryText = v.findViewById(R.id.txtTapToRetry);
        prefs = getActivity().getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);

        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        languageCode = prefs.getString("extra_lng_code", "en");


        // SafeLayoutManager swallows index errors during layout, which can arise while
        // followingList changes ahead of the adapter notifications.
        final LinearLayoutManager layoutManager = new SafeLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter works on followingList itself, so every change to the list must be followed
        // by a matching notify call.
        adapter = new FollowingAdapter(getActivity(), followingList,userId);
        recyclerView.setAdapter(adapter);

        adapter.listener = new FollowingAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(int position, int action) {
                // Action 0 opens the user's videos, action 1 asks to unfollow
                if (position == RecyclerView.NO_POSITION) return;
                // Stored for both actions; action 1 later needs it when the dialog answers.
                selectedFollowing = followingList.get(position);
                if (action == 0) {
                    Intent intent = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                    intent.putExtra("other_user_id", selectedFollowing.getFollowing_user_id());
                    startActivity(intent);
                } else if (action == 1) {
                    selectedPosition = position;
                    // Dialog type 0 routes the answer to the unfollow branch of onDialogConfirmed.
                    UtilsData.showConfirmDialog(getActivity(), R.drawable.app_logo_short_short, selectedFollowing.getFollowing_name(), "Are you want to UnFollow this User ?", "Yes", "No", 0, dialogListener);
                }


            }
        };
        // Pagination listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                    // Example: 10 rows with 6 on screen starting at position 4 gives 6 + 4 = 10 >=
                    // 10, so the end of the list is showing.
                    if (hasMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {


                        // Also require the last attached row's bottom edge to lie within the
                        // list's height, so the final row is fully on screen.
                        View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int lastChildBottom = lastChild.getBottom();
                        int endOfList = recyclerView.getHeight();

                        if (lastChildBottom <= endOfList) {

                            if (UtilsData.isNetworkConnected(getActivity())) {
                                // Cleared first so the scroll events that follow cannot request
                                // the same page again.
                                hasMore = false;

                                // Add LOADING item
                                loadingItemIndex = adapter.getItemCount();
                                // The placeholder goes at the end; with 20 rows, loadingItemIndex
                                // is 20 and the list grows to 21.
                                followingList.add(null);
                                // Posted to run after the scroll callback, since RecyclerView does
                                // not accept adapter change notifications during a scroll pass.
                                recyclerView.post(() -> {
                                    adapter.notifyItemInserted(loadingItemIndex);
                                    recyclerView.scrollToPosition(loadingItemIndex);
                                });
                                // Incremented before the call so fetchFollowingPage requests the
                                // next page.
                                pageNumber++;
                                fetchFollowingPage();
                            } else {
                                // Offline: the scroll only shows a snackbar and leaves hasMore as
                                // it was, so a later scroll can try again.
                                UtilsData.showStatusSnackbar(getActivity(), 1);
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilsData.hideKeyboard(getActivity());
                // Keeps the spinner showing until the response callback turns it off.
                swipeRefresh.setRefreshing(true);

                if (!UtilsData.isNetworkConnected(getActivity())) {
                    swipeRefresh.setRefreshing(false);

                    UtilsData.showStatusSnackbar(getActivity(), 1);
                    return;
                }
                // A Handler made here posts the reload to this thread's message queue; the
                // connection is checked again when it runs.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UtilsData.isNetworkConnected(getActivity())) {
                            // Back to page 0, whose response clears followingList before adding
                            // rows, so a refresh replaces the list.
                            pageNumber = 0;
                            hasMore = false;
                            refreshList();
                        } else {
                            UtilsData.showStatusSnackbar(getActivity(), 1);
                        }
                    }
                });

            }
        });

        // When the activity opens on tab 1 the list loads at once; otherwise loading waits for
        // setUserVisibleHint.
        if (ActivityFollowersUserDetails.tabPos == 1)
            refreshList();

        // Error retry click
        errorLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() needs the fragment added and its view shown, so a hint before onViewCreated
        // does nothing.
        if (isVisible() && isVisibleToUser && !loadedOnce) {
            // Tab 1 has already loaded in onViewCreated, so only mark it loaded.
            if (ActivityFollowersUserDetails.tabPos != 1)
                refreshList();
            loadedOnce = true;

        }

    }

    private void refreshList() {
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideErrorState();
            loaderLayout.setVisibility(View.VISIBLE);
            // The list is hidden behind the loader; every response path and every non-cancelled
            // failure makes it visible again.
            swipeRefresh.setVisibility(View.GONE);
            fetchFollowingPage();

        } else {
            showErrorState(1);
        }
    }

    private void fetchFollowingPage() {


        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        // The request carries a value from UtilsData.signRequest over language, token, user id and
        // page number concatenated, e.g. "en" + token + id + "0"; the Call is kept so
        // onDestroyView can cancel it.
        followingCall = apiService.
                getFollowingUsers(UtilsData.signRequest(languageCode + accessToken + userId + pageNumber), userId, accessToken, languageCode, otherUserId, pageNumber);

        followingCall.enqueue(new Callback<DataFollowingVidFly>() {
            @Override
            public void onResponse(Call<DataFollowingVidFly> call, Response<DataFollowingVidFly> response) {
                try {

                    // A first-page answer of any kind first clears the old rows and hides the
                    // loader.
                    if (pageNumber == 0) {
                        loaderLayout.setVisibility(View.GONE);
                        followingList.clear();
                        adapter.notifyDataSetChanged();
                    }


                    if (response.isSuccessful()) {
                        // msgcode 1 with rows: page 0 redraws everything; later pages remove the
                        // placeholder and report the new range. Example: 20 rows, placeholder at
                        // 20, 10 new rows gives 31 entries; removing index 20 leaves 30, and 10
                        // rows are inserted from 20.
                        if (response.body().msgcode == 1) {
                            if (response.body().myFollowingList.size() > 0) {
                                followingList.addAll(response.body().myFollowingList);
                                if (pageNumber == 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Remove loader
                                    followingList.remove(loadingItemIndex);
                                    adapter.notifyItemRemoved(loadingItemIndex);
                                    adapter.notifyItemRangeInserted(loadingItemIndex, followingList.size() - loadingItemIndex);
                                }

                                hasMore = true;
                            } else {
                                // An empty page with no rows at all shows the no-data panel;
                                // otherwise it drops the placeholder and stops paging.
                                if (followingList.size() == 0) {
                                    showErrorState(3);
                                    hasMore = false;
                                } else {
                                    hasMore = false;
                                    // Remove loader
                                    followingList.remove(loadingItemIndex);
                                    adapter.notifyItemRemoved(loadingItemIndex);
                                }


                            }
                        } else if (response.body().msgcode == 0) {
                            // msgcode 0 past the first page just ends paging; on page 0 it shows
                            // the no-data panel.
                            if (pageNumber > 0) {
                                hasMore = false;
                                // Remove loader
                                followingList.remove(loadingItemIndex);
                                adapter.notifyItemRemoved(loadingItemIndex);
                                hideErrorState();
                            } else {
                                hasMore = true;
                                showErrorState(3);
                            }

                        } else if (response.body().msgcode == 99) {
                            // Nothing to do for this status


                        } else if (response.body().msgcode == 100) {
                            // msgcode 100 shows the server message, clears every saved preference
                            // including user id and token, closes this activity and starts the
                            // splash screen in a fresh task.
                            UtilsData.showTakeViewerToast(response.body().message, getActivity());
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {

                        // A non-2xx reply: later pages keep their rows and show a snackbar, page 0
                        // shows the error panel.
                        if (pageNumber > 0) {

                            UtilsData.showStatusSnackbar(getActivity(), 2);

                            // Remove loader
                            followingList.remove(loadingItemIndex);
                            adapter.notifyItemRemoved(loadingItemIndex);
                        } else {
                            showErrorState(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a null body, is handled
                    // like a failed reply.
                    if (pageNumber > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);

                        // Remove loader
                        followingList.remove(loadingItemIndex);
                        adapter.notifyItemRemoved(loadingItemIndex);
                    } else {
                        showErrorState(2);
                    }


                    e.printStackTrace();
                }
                // Every response path ends here, stopping the spinner and showing the list again.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DataFollowingVidFly> call, Throwable t) {
                // Only onDestroyView cancels followingCall, so a cancelled call leaves the views
                // alone.
                if (call.isCanceled()) {
                    // Request cancelled

                } else {

                    t.printStackTrace();
                    if (pageNumber > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);

                        // Remove loader
                        followingList.remove(loadingItemIndex);
                        adapter.notifyItemRemoved(loadingItemIndex);
                    } else {
                        showErrorState(2);
                    }

                    // The loader is hidden here as well, because a first-page failure never
                    // reaches the reset in onResponse.
                    if (loaderLayout != null) loaderLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Code 1 is offline, 2 a failed request, 3 no data; any other code only resets the retry text
     * and shows the panel with its previous content.
     */
    private void showErrorState(int code) {
        retryText.setText("Tap to retry");
        if (code == 1) {
            errorHeadingText.setText("No Internet Connection");
            errorDescText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (code == 2) {
            errorHeadingText.setText("Something went wrong !\t");
            errorDescText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (code == 3) {
            errorHeadingText.setText("No data Found !");
            errorDescText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorState() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling routes the pending callback to onFailure's cancelled branch, so it does not
        // touch this view.
        if (followingCall != null) followingCall.cancel();
    }


    @Override
    public void onClick(View v) {
        // Tapping anywhere on the error panel retries the first-page load.
        if (v.getId() == R.id.relative_error) {

            refreshList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogConfirmed(boolean isConfirmed, int type) {
        // Type 0 is the unfollow dialog opened by a row's action 1; a "No" answer changes nothing.
        if (type == 0) {
            if (isConfirmed) {
                if (UtilsData.isNetworkConnected(getActivity())) {

                    try {
                        // The row leaves the list before the request is sent; the try covers a
                        // position that is no longer in range.
                        followingList.remove(selectedPosition);
                        adapter.notifyItemRemoved(selectedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result arrives later through onItemAction with selectedPosition as the
                    // position.
                    UtilsData.followUser(selectedPosition, userId, selectedFollowing.getFollowing_user_id(), accessToken, languageCode, 0, getActivity(), followActionListener);

                } else {

                    UtilsData.showNoInternetToast(getActivity());

                }
            }
        }
    }

    @Override
    public void onItemAction(int position, String value, boolean isSuccess, String message) {
        // The list may have shrunk since the request started, so positions past its end are
        // ignored.
        if (position < followingList.size()) {
            // Only "follow" results are handled: success sets isSelected to 1 on the row now at
            // that position and redraws it, failure shows the message.
            if (value.equalsIgnoreCase("follow")) {
                if (isSuccess) {
                    followingList.get(position).setIsSelected( 1);

                    adapter.notifyItemChanged(position);
                } else {
                    UtilsData.showTakeViewerToast(message, getActivity());
                }
            }
        }
    }

    /**
     * Swallows IndexOutOfBoundsException from layout so a mismatch between followingList and the
     * adapter's last notifications does not crash; the next layout pass redraws from the list.
     */
    private class SafeLayoutManager extends LinearLayoutManager {
        public SafeLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // Ignore inconsistencies while the list is being changed
            }
        }
    }


}
