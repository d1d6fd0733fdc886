/*
 * Shows, pages and edits the comments of one video inside a tab. The video model arrives through
 * newInstance's arguments; onViewCreated reads the session from shared preferences, wires a
 * reversed RecyclerView to the shared comments list, and loads page 0 either at once or on first
 * visibility, depending on ActivityCommentHome.tabPos. fetchComments signs and sends a page
 * request, and its callback fills the list or shows one of three error states, while
 * pull-to-refresh asks for the next page. sendComment posts an add (type 1) or a delete (type 0),
 * and the delete path runs through CommentDeleteListener after a confirmation dialog.
 */
package app.followers;

import app.adapter.CommentAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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

import model.allOther.DataCommentReturnModelDataFly;
import model.allOther.PostCommentedUsersModelFlyVideo;
import model.localModelData.DataLocalForLikeCommentViewVidFly;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-visible so CommentDeleteListener can send notifyItemRemoved after changing the list.
     */
    CommentAdapter commentAdapter;
    /**
     * The same list object is handed to the adapter, so every add, remove or clear here must be
     * followed by an adapter notify call. Index 0 is the newest comment, which the reversed layout
     * draws at the bottom.
     */
    final List<PostCommentedUsersModelFlyVideo.UserListComment> comments = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout loaderLayout;
    private View errorLayout;
    private ImageView errorImage;
    private TextView errorHeadingText;
    private TextView errorDescText, retryText;
    private EditText commentInput;
    private ImageView sendButton;
    /**
     * Holds only the most recent page request, so onDestroyView can cancel it; each fetchComments
     * overwrites it.
     */
    private Call<PostCommentedUsersModelFlyVideo> commentCall;
    private ImageView commentImage;
    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private String userName = "", userImage = "", userId = "", accessToken = "", languageCode = "", commentText = "";

    /**
     * Set false before a refresh request and back to true only when a page comes back with
     * comments.
     */
    private boolean hasMore=true;

    /**
     * Page 0 is the first load; each pull-to-refresh adds one before fetching, and the value is
     * part of the signed string in fetchComments.
     */
    private int page = 0;
    private int loadCount = 0;
    /**
     * Filled from the arguments in onCreate; fetchComments and sendComment read its user id and
     * post id, so they must not run while it is null.
     */
    DataLocalForLikeCommentViewVidFly videoModel=null;
    /**
     * Lets the first response, of any kind, move focus to the comment input once.
     */
    private boolean firstLoad=true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_comment_common_screen, parent, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Reads the Serializable that newInstance stored under the same "model" key.
        videoModel = (DataLocalForLikeCommentViewVidFly) getArguments().getSerializable("model");
        // Without a model no request can be built, so the screen is left and a toast is shown.
        if (videoModel == null) {
            getActivity().onBackPressed();
            UtilsData.showTakeViewerToast("Something went wrong, Please Try again later !", getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle saved) {
        super.onViewCreated(view, saved);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        commentImage = view.findViewById(R.id.imgComment);

        commentInput = view.findViewById(R.id.edtComment);
        sendButton = view.findViewById(R.id.imgCommentSend);

        loaderLayout = view.findViewById(R.id.relative_loader);
        // The loader stays hidden until loadComments shows it for a first-page request.
        loaderLayout.setVisibility(View.GONE);

        errorLayout = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        errorHeadingText = view.findViewById(R.id.txtHeadetText);
        errorDescText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);


        commentInput.setHint("Write your comment here ...");


        // Missing values fall back to "x" for user id, name and token, to "" for the image and to
        // "en" for the language.
        prefs = getActivity().getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        userName = prefs.getString("extra_user_name", "x");
        userImage = prefs.getString("extra_user_image", "");
        accessToken = prefs.getString("extra_access_token", "x");
        languageCode = prefs.getString("extra_lng_code","en");



        // The layout is vertical and reversed, so adapter position 0 sits at the bottom and older
        // comments stack above it.
        LinearLayoutManager linearLayoutManager = new SafeLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter receives the current user id, which it can use to decide which rows offer
        // delete.
        commentAdapter = new CommentAdapter(getActivity(), comments, userId,0);
        recyclerView.setAdapter(commentAdapter);

        // The adapter reports a row position and an action code: 0 opens the commenter's video
        // list and 1 asks to delete.
        commentAdapter.actionListener = (pos, action) -> {
            // NO_POSITION is -1, and passing it to comments.get would throw.
            if (pos == RecyclerView.NO_POSITION) return;
            PostCommentedUsersModelFlyVideo.UserListComment comment = comments.get(pos);
            if (action == 0) {
                // open the commenter's video list
                Intent intent = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                intent.putExtra("other_user_id", comment.getUserId());
                startActivity(intent);
            } else if (action == 1) {
                // delete comment
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage("Are you want to delete this comment?");
                // The position and comment are captured now, when the dialog opens, and
                // CommentDeleteListener removes by that position when YES is pressed.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new CommentDeleteListener(this, pos, comment));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new CommentDialogCancelListener(this));
                dialog.show();
            }
        };

        // When offline, the spinner is stopped and the message shown at once. When online, the
        // next page is requested and appended.
        swipeRefresh.setOnRefreshListener(() -> {
            UtilsData.hideKeyboard(getActivity());

            // The spinner is forced on here so that both branches below, and the response
            // callback, end by turning it off.
            swipeRefresh.setRefreshing(true);
            if (!UtilsData.isNetworkConnected(getActivity())) {
                swipeRefresh.setRefreshing(false);
                UtilsData.showStatusSnackbar(getActivity(), 1);
                return;
            }
            // The network is checked again inside the posted task; page is incremented before
            // fetchComments so the request and its signature carry the new page number, and
            // hasMore stays false until a page with comments returns.
            new Handler().post(() -> {if (!UtilsData.isNetworkConnected(getActivity())) {UtilsData.showStatusSnackbar(getActivity(), 1);} else {hasMore = false;page++;fetchComments();}});
        });


        // When this tab is the one selected at start, page 0 loads right away; the other case
        // loads in setUserVisibleHint.
        if (ActivityCommentHome.tabPos == 1){
            loadComments();
        }
        // Tapping the error view retries through onClick, which calls loadComments again.
        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is attached and shown, so a hint that arrives
        // earlier does not load and does not set the flag.
        if (isVisible() && isVisibleToUser && !hasLoadedOnVisible) {
            // Fragment is now visible and hasn't been loaded yet
            if (ActivityCommentHome.tabPos != 1){
                loadComments();

            }
            hasLoadedOnVisible = true;

        }
    }

    /**
     * Becomes true after the first visible hint, whether or not that hint started a load.
     */
    private boolean hasLoadedOnVisible = false;

    // Load Data
    private void loadComments() {
        // Offline, no request is made and the "no internet" error state (type 1) is shown instead.
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideErrorView();
            loaderLayout.setVisibility(View.VISIBLE);
            // The list is hidden while the loader shows; the fetch callback makes it visible again
            // on every outcome except a cancelled call.
            swipeRefresh.setVisibility(View.GONE);
            fetchComments();
        } else {
            showErrorState(1, "");
        }
    }



    /**
     * Stores the model in the arguments bundle, where onCreate reads it back.
     */
    public static CommentFragment newInstance(DataLocalForLikeCommentViewVidFly videoModel) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", videoModel);
        fragment.setArguments(args);
        return fragment;
    }


    private void fetchComments() {
        // The signed string joins, in order, the page, the video owner's id, the current user id
        // and the post id.
        String stringText = page + videoModel.getUserId() + userId + videoModel.getDataId();
        String verify = UtilsData.signRequest(stringText);
        commentCall = ApiClient.getRetrofit().create(ApiService.class).getPostCommentUsers(verify, userId, accessToken, videoModel.getDataId(), page,videoModel.getUserId());
        commentCall.enqueue(new Callback<PostCommentedUsersModelFlyVideo>() {
            @Override
            public void onResponse(Call<PostCommentedUsersModelFlyVideo> call, Response<PostCommentedUsersModelFlyVideo> response) {
                try {
                    // On page 0 the loader is hidden and the list cleared before the response is
                    // checked, so a failed first page leaves an empty list behind the error view.
                    if(page==0){
                        loaderLayout.setVisibility(View.GONE);
                        comments.clear();
                    }
                    if(firstLoad){
                        firstLoad = false;
                        commentInput.requestFocus();
                    }
                    if (response.isSuccessful()) {
                        // msgcode 1 means comments came back, 0 means none were available, and 100
                        // means the session is no longer accepted.
                        if (response.body().getMsgcode() == 1) {
                            {
                                if (response.body().getUserListComments().size() > 0) {
                                    // After the clear above, inserting at index 0 on page 0 leaves
                                    // the list in the server's order.
                                    if(page==0){
                                        comments.addAll(0,response.body().getUserListComments());
                                        commentAdapter.notifyDataSetChanged();
                                    }else {
                                        // A later page is appended at the end of the list, which
                                        // the reversed layout draws above the existing rows.
                                        comments.addAll(response.body().getUserListComments());
                                        commentAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(comments.size());
                                    }
                                    hasMore = true;

                                } else {
                                    // An empty page shows the server's message as error type 3
                                    // only when the list has nothing in it; otherwise it only ends
                                    // paging.
                                    if(comments.size()==0){
                                        showErrorState(3,response.body().getMessage());
                                        hasMore=false;
                                    }else {
                                        hasMore = false;
                                    }
                                }
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            // On a later page msgcode 0 just marks the end; on page 0 the server's
                            // message is shown as error type 3.
                            if (page > 0) {
                                hasMore = false;
                                hideErrorView();
                            } else {
                               // show error message here
                                hasMore = true;
                                showErrorState(3,response.body().getMessage());
                            }
                        } else if (response.body().getMsgcode() != 99 && response.body().getMsgcode() == 100) {
                            //kick out
                            UtilsData.showTakeViewerToast(response.body().getMessage(), getActivity());
                            // Clearing the preferences removes the saved user id and token, and
                            // the splash screen is started with a cleared task so nothing of the
                            // old session stays on the back stack.
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else {
                        // A failed later page keeps the list and shows a snackbar; a failed first
                        // page shows the full error view (type 2).
                        if (page > 0) {
                            UtilsData.showStatusSnackbar(getActivity(), 2);
                        } else {
                            showErrorState(2, "");
                        }
                    }
                } catch (Exception e) {
                    // Any exception in handling, such as a missing body, takes the same path as an
                    // unsuccessful response.
                    if (page > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                    } else {
                        showErrorState(2, "");
                    }
                    e.printStackTrace();
                }
                // Runs after every handled response, stopping the refresh spinner and showing the
                // list that loadComments hid.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<PostCommentedUsersModelFlyVideo> call, Throwable t) {
                // A cancelled call, such as the one cancelled in onDestroyView, touches no views.
                if (call.isCanceled()) {
                    //request cancelled here
                } else {
                    t.printStackTrace();
                    if (page > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                    } else {
                        showErrorState(2, "");
                    }
                    {
                        // The loader is hidden here as well, because only the response path hid it
                        // on page 0.
                        if (loaderLayout != null) {
                            loaderLayout.setVisibility(View.GONE);
                        }

                    }
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Type 1 is no internet, type 2 is a general failure and type 3 shows the given server message
     * without the heading; other values only show the layout with its current texts.
     */
    private void showErrorState(int type, String message) {
        retryText.setText("Tap to retry");
        errorHeadingText.setVisibility(View.VISIBLE);
        if (type == 1) {
            //no internet
            errorHeadingText.setText("No Internet Connection");
            errorDescText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (type == 2) {
            //something went wrong
            errorHeadingText.setText("Something went wrong !\t");
            errorDescText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (type == 3) {
            //no comments, show the server's message
            errorHeadingText.setVisibility(View.GONE);
            errorDescText.setText(message);
            errorImage.setImageResource(R.drawable.img_no_found_like_new_security_img);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling lets the page callback take its cancelled branch instead of touching views
        // that are gone; sendComment calls are not stored and are not cancelled here.
        if (commentCall != null) commentCall.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgCommentSend:
                // The input is trimmed, so text made only of spaces counts as empty and gets the
                // "enter message" toast.
                commentText = commentInput.getText().toString().trim();
                // The hint changes even if the send stops below; it returns to a normal text only
                // when an add succeeds.
                commentInput.setHint("Sending ...");
                if (!commentText.equalsIgnoreCase("")) {
                    UtilsData.hideKeyboard(getActivity());
                    if (!UtilsData.isNetworkConnected(getActivity())) {
                        UtilsData.showTakeViewerToast("No Internet Connection !", getActivity());
                    } else {
                        // The input is cleared before the request; if the request fails, the
                        // failure callback puts the text back.
                        commentInput.setText("");
                        errorLayout.setVisibility(View.GONE);
                        // Comment id 0 and type 1 make this an add; CommentDeleteListener uses the
                        // real comment id with type 0 and empty text.
                        sendComment(videoModel, 0, commentText,1);
                    }

                } else {
                    UtilsData.showTakeViewerToast("Please enter message first !", getActivity());
                }
                break;
            case R.id.relative_error:
                loadComments();
                break;
        }
    }

    /**
     * Every field goes as a multipart text part, and the request is signed over the video owner's
     * id, the current user id, the comment id and the post id, in that order. For an add the
     * comment id part is "0", and for a delete of comment 42 it is "42".
     */
    final void sendComment(DataLocalForLikeCommentViewVidFly model, Integer commentId, String text, int type) {
        RequestBody userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        RequestBody accessTokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), accessToken);
        RequestBody postUserIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), model.getUserId());
        RequestBody postIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(model.getDataId()));
        RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(type));
        RequestBody commentIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(commentId));
        RequestBody textBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(text));

        Call<DataCommentReturnModelDataFly> call = ApiClient.getRetrofit().create(ApiService.class).addComment(UtilsData.signRequest(model.getUserId() + userId + commentId + model.getDataId()), userIdBody, accessTokenBody, postUserIdBody, postIdBody, typeBody, commentIdBody, textBody);
        call.enqueue(new Callback<DataCommentReturnModelDataFly>() {
            @Override
            public void onResponse(Call<DataCommentReturnModelDataFly> call, Response<DataCommentReturnModelDataFly> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            {
                                {
                                    // Only an add changes the local list; a delete has already
                                    // removed its row in CommentDeleteListener.
                                    if (type == 1) {
                                        ActivityCommentHome.commentCount++;
                                        commentInput.setHint("Write comment here ...");
                                        try {
                                            // The new row is built from the first element of the
                                            // returned single-comment list; if that list is
                                            // missing or empty, the exception is caught and no row
                                            // is added.
                                            PostCommentedUsersModelFlyVideo.UserListComment model = new PostCommentedUsersModelFlyVideo.UserListComment(
                                                    response.body().getSingleComment().get(0).getCommentId(),
                                                    response.body().getSingleComment().get(0).getUserId(),
                                                    response.body().getSingleComment().get(0).getText(),
                                                    response.body().getSingleComment().get(0).getCreatedUnixDate(),
                                                    response.body().getSingleComment().get(0).getUpdatedUnixDate(),
                                                    response.body().getSingleComment().get(0).getUserName(),
                                                    response.body().getSingleComment().get(0).getUserProfileImg(),
                                                    response.body().getSingleComment().get(0).getIsSended()
                                            );
                                            // Inserting at index 0 puts the new comment at the
                                            // bottom of the reversed list.
                                            comments.add(0, model);

                                            // With only one item the whole data set is refreshed,
                                            // which draws the first row after an empty list.
                                            if (comments.size() == 1) {
                                                commentAdapter.notifyDataSetChanged();
                                            } else {
                                                commentAdapter.notifyItemChanged(comments.size());
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // With more than one item the whole list is refreshed
                                            // and scrolled to position 0, the newest comment at
                                            // the bottom.
                                            if (commentAdapter.getItemCount() > 1) {
                                                commentAdapter.notifyDataSetChanged();
                                                recyclerView.getLayoutManager().scrollToPosition(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                            // Every successful answer, add or delete, updates the shared commented
                            // flag from the server.
                            ActivityCommentHome.isYouCommented = response.body().getIsYouCommented();
                        } else {
                            // The server's message is shown for any other msgcode, with a space
                            // appended.
                            UtilsData.showTakeViewerToast(response.body().getMessage() + " ", getActivity());
                        }
                    } else {
                        UtilsData.showTakeViewerToast("Something went wrong", getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DataCommentReturnModelDataFly> call, Throwable t) {
                // A cancelled add or delete only skips the user-facing error.
                if (call.isCanceled()) {
                    //request cancelled here
                } else {
                    t.printStackTrace();
                    // The input was cleared on sending, so the text of a failed add goes back in.
                    if (type == 1) commentInput.setText(text);
                    UtilsData.showStatusSnackbar(getActivity(), 2);
                }
            }
        });
    }


    final class SafeLayoutManager extends LinearLayoutManager {
        SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, LinearLayoutManager.VERTICAL, true);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ignored) { }
        }
    }
}
