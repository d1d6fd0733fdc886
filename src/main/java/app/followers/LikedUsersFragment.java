/*
 * Shows a paged list of the users who liked one post, loaded from the server with Retrofit.
 * newInstance stores the post model in the arguments, and onCreate reads it back. onViewCreated
 * wires the views, reads the session values from shared preferences, and attaches the
 * scroll-paging and swipe-refresh listeners. loadData and the scroll listener both go through
 * fetchLikes, whose callback edits the users list that the adapter shares and then notifies it.
 * While a later page loads, a null placeholder sits at loadStartPosition; hasMore and pageIndex
 * decide whether another page may be requested and whether a response replaces the list or extends
 * it.
 */
package app.followers;

import app.adapter.LikeAdapter;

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
import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import java.util.ArrayList;
import java.util.List;

import model.allOther.DataLikedFlyStatus;
import model.localModelData.DataLocalForLikeCommentViewVidFly;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class LikedUsersFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LikeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View errorLayout;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;
    private RelativeLayout loaderLayout;
    private Call<DataLikedFlyStatus> likesCall;
    /**
     * Backing list handed to the adapter, so both see the same entries; a null entry is the
     * loading row added during paging.
     */
    private final List<DataLikedFlyStatus.UserListLike> users = new ArrayList<>();

    private String lastQuery = "";
    private String lastName = "";
    private String lastTitle = "";
    private String lastSubtitle = "";

    private SharedPreferences prefs;
    private String userId = "";
    private String accessToken = "";
    private String langCode = "";
    /**
     * Gates the scroll listener: it is cleared when a page request starts and set again only after
     * a non-empty page arrives, so only one page request is pending at a time.
     */
    private boolean hasMore = true;
    /**
     * Index of the null placeholder; with 20 users loaded it is 20, and the next page's users
     * start there once the placeholder is removed.
     */
    private int loadStartPosition = 0;
    /**
     * Zero-based page number; 0 means a full reload that clears the list when the response
     * arrives.
     */
    private int pageIndex = 0;
    /**
     * Supplies the post owner id and data id used to build and sign each request.
     */
    private DataLocalForLikeCommentViewVidFly flyModel = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_list_view_user, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the model that newInstance put into the arguments under "model".
        flyModel = (DataLocalForLikeCommentViewVidFly)
                this.getArguments().getSerializable("model");

        // Without a model no request can be built, so the screen is left through a back press and
        // a toast is shown.
        if (flyModel == null) {
            getActivity().onBackPressed();
            UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !", getActivity());
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        loaderLayout = view.findViewById(R.id.relative_loader);
        // Kept hidden until loadData shows it for a first-page load.
        loaderLayout.setVisibility(View.GONE);
        errorLayout = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);


        // Session values sent with every request; "x" and "en" are used when a key is absent, and
        // userId is also passed to the adapter.
        prefs = getActivity().getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        langCode = prefs.getString("extra_lng_code", "en");
        // This layout manager swallows IndexOutOfBoundsException during layout, because the list
        // is changed from network callbacks and posted runnables.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new LikeAdapter(getActivity(), users, userId);
        recyclerView.setAdapter(adapter);
        // A tap opens the video list of the tapped user; the NO_POSITION check skips taps on a row
        // that is being removed.
        adapter.actionListener = (position, actionType) -> {
            if (position != RecyclerView.NO_POSITION) {
                DataLikedFlyStatus.UserListLike user = users.get(position);
                Intent in = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                in.putExtra("other_user_id", user.getUserId());
                startActivity(in);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Paging is considered only while scrolling down.
                if (dy > 0) { //check for scroll down
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Fires at the end of the list, e.g. 10 visible rows starting at position 10
                    // out of 20 gives 10+10 >= 20, and the last child's bottom must also be inside
                    // the view; hasMore blocks repeats while a request is pending.
                    if (hasMore && (visibleItemCount + pastVisibleItems) >= totalItemCount &&
                            rv.getChildAt(rv.getChildCount() - 1).getBottom() <= rv.getHeight()) {
                        if (!UtilsData.isNetworkConnected(getActivity())) {
                            UtilsData.showStatusSnackbar(getActivity(), 1);
                            return;
                        }
                        // Cleared before the request so the following scroll events cannot start a
                        // second page.
                        hasMore = false;
                        loadStartPosition = adapter.getItemCount();
                        // The placeholder is added to the list at once, but the adapter is
                        // notified in a posted runnable so that notification happens outside the
                        // current scroll callback.
                        users.add(null);
                        rv.post(new Runnable() {
                            public void run() {
                                adapter.notifyItemInserted(loadStartPosition);
                                rv.scrollToPosition(loadStartPosition);
                            }
                        });
                        // Moves to the next page; the response handler then removes the
                        // placeholder at loadStartPosition.
                        pageIndex = pageIndex + 1;
                        // Calling loadmore here
                        fetchLikes();
                    }
                }
            }
        });
        // Pull-to-refresh stops immediately with a snackbar when offline; otherwise it reloads
        // from page 0.
        swipeRefresh.setOnRefreshListener(() -> {
            UtilsData.hideKeyboard(getActivity());
            swipeRefresh.setRefreshing(true);
            if (!UtilsData.isNetworkConnected(getActivity())) {
                swipeRefresh.setRefreshing(false);
                UtilsData.showStatusSnackbar(getActivity(), 1);
                return;
            }
            // The reload is posted and connectivity is checked again before it runs; pageIndex 0
            // makes onResponse clear the list, and hasMore false stops paging until that response
            // arrives.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (UtilsData.isNetworkConnected(getActivity())) {
                        pageIndex = 0;
                        hasMore = false;
                        loadData();
                    } else {
                        UtilsData.showStatusSnackbar(getActivity(), 1);
                    }
                }
            });
        });
        // The first tab loads right away; other tabs wait until setUserVisibleHint reports them
        // visible.
        if (ActivityCommentHome.tabPos == 0)
            loadData();
        errorLayout.setOnClickListener(this);
    }

    /**
     * Makes the visibility hint trigger a load at most once per instance.
     */
    private boolean loadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible requires an attached view; when tabPos is 0 the load already ran in
        // onViewCreated, so only the flag is set.
        if (isVisible() && isVisibleToUser && !loadedOnce) {
            if (ActivityCommentHome.tabPos != 0)
                loadData();
            loadedOnce = true;
        }
    }

    /**
     * Builds the fragment with the model in its arguments, where onCreate expects it.
     */
    public static LikedUsersFragment newInstance(DataLocalForLikeCommentViewVidFly flyModel) {
        LikedUsersFragment fragment = new LikedUsersFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", flyModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for the first load, refresh and retry taps; shows the full-screen loader instead of the
     * list and requests the current pageIndex, or shows the offline error.
     */
    private void loadData() {
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideError();
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            fetchLikes();
        } else {
            showError(1, "");
        }
    }

    private void fetchLikes() {
        // The signature covers the owner id, data id, viewer id and page index joined together,
        // e.g. page 2 adds "2" at the end, and the same values are sent as parameters.
        likesCall = ApiClient.getRetrofit().create(ApiService.class)
                .getPostLikeUsers(UtilsData.signRequest(flyModel.getUserId() + flyModel.getDataId() + userId + pageIndex), userId, accessToken, flyModel.getDataId(), pageIndex, flyModel.getUserId());
        likesCall.enqueue(new Callback<DataLikedFlyStatus>() {
            @Override
            public void onResponse(Call<DataLikedFlyStatus> call, Response<DataLikedFlyStatus> response) {
                try {
                    // A first-page response clears the list and hides the loader before the result
                    // is checked, so a failed reload leaves an empty list behind the error view.
                    if (pageIndex == 0) {
                        loaderLayout.setVisibility(View.GONE);
                        users.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (response.isSuccessful()) {
                        // Code 1 carries users; for a later page the placeholder is removed before
                        // the range insert, e.g. with the placeholder at 20 and 10 new users, 31
                        // entries become 30 and items 20 to 29 are reported inserted.
                        if (response.body().getMsgcode() == 1) {
                            if (response.body().getUserListLikes().size() > 0) {
                                users.addAll(response.body().getUserListLikes());
                                if (pageIndex == 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    users.remove(loadStartPosition);
                                    adapter.notifyItemRemoved(loadStartPosition);
                                    adapter.notifyItemRangeInserted(loadStartPosition, users.size() - loadStartPosition);
                                }
                                hasMore = true;
                            } else {
                                if (users.size() == 0) {
                                    showError(3, response.body().getMessage());
                                    hasMore = false;
                                } else {
                                    hasMore = false;
                                    users.remove(loadStartPosition);
                                    adapter.notifyItemRemoved(loadStartPosition);
                                }
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            if (pageIndex > 0) {
                                hasMore = false;
                                users.remove(loadStartPosition);
                                adapter.notifyItemRemoved(loadStartPosition);
                                hideError();
                            } else {
                                hasMore = true;
                                showError(3, response.body().getMessage());
                            }
                        } else if (response.body().getMsgcode() == 100) {
                            UtilsData.showTakeViewerToast(response.body().getMessage(),
                                    getActivity());
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent in = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                        }
                    } else {
                        if (pageIndex > 0) {
                            UtilsData.showStatusSnackbar(getActivity(), 2);
                            users.remove(loadStartPosition);
                            adapter.notifyItemRemoved(loadStartPosition);
                        } else {
                            showError(2, "");
                        }
                    }
                } catch (Exception e) {
                    if (pageIndex > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                        users.remove(loadStartPosition);
                        adapter.notifyItemRemoved(loadStartPosition);
                    } else {
                        showError(2, "");
                    }
                    e.printStackTrace();
                }
                // After every response the list is shown again and the refresh spinner stops.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DataLikedFlyStatus> call, Throwable t) {
                // Cancelled calls come from onDestroyView, so no views are touched for them.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    if (pageIndex > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                        users.remove(loadStartPosition);
                        adapter.notifyItemRemoved(loadStartPosition);
                    } else {
                        showError(2, "");
                    }
                    if (loaderLayout != null)
                        loaderLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Type 1 is offline, type 2 is a general failure, and type 3 shows the text passed in message
     * with the header hidden.
     */
    private void showError(int errorType, String message) {
        // Retry text and header visibility are reset on each call because type 3 hides the header.
        retryText.setText("Tap to retry");
        headerText.setVisibility(View.VISIBLE);
        if (errorType == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (errorType == 2) {
            headerText.setText("Something went wrong !\t");
            descText.setText("We're sorry. Something went wrong at our end. " +
                    "Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (errorType == 3) {
            headerText.setVisibility(View.GONE);
            descText.setText(message);
            errorImage.setImageResource(R.drawable.img_no_found_like_new_security_img);
        }
        // The error layout is also the retry button handled in onClick.
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending request so its callback does not update views that were destroyed;
        // onFailure skips cancelled calls.
        if (likesCall != null) likesCall.cancel();
    }

    @Override
    public void onClick(View view) {
        // Only the error layout is registered with this listener, and a tap retries through
        // loadData.
        switch (view.getId()) {
            case R.id.relative_error:
                loadData();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Linear layout manager that keeps layout going when the adapter and list disagree in size
     * during changes.
     */
    final class SafeLinearLayoutManager extends LinearLayoutManager {

        SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Only IndexOutOfBoundsException is caught; any other exception from layout still
            // propagates.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // Inconsistent adapter state during layout is ignored
            }
        }

    }
}
