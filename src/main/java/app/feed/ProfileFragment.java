/*
 * Profile tab that reads the user's id, token, language, names, image and notification flag from
 * the shared preferences file and binds them to the header. Follower, following and post counts
 * are fetched over Retrofit the first time the tab becomes visible, on swipe refresh, or when the
 * error panel is tapped. While a request runs, the swipe layout is swapped for a loader; the
 * callbacks swap them back and show a typed error panel when needed. All taps go through one
 * onClick switch that sends guests to the login screen for account-only items. Logout goes through
 * a confirmation dialog handled by LogoutListener and CancelListener.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ActivitySavedVideoListShareStatus;
import com.pelrerel.shortvideo.app.allother.LicenseAcvityForVidSufiStatus;
import com.pelrerel.shortvideo.app.appMain.ActivityAddEditUserVidSufi;
import com.pelrerel.shortvideo.app.appMain.ActivityAppFeedBackDashBoard;
import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import model.appDashboard.FollowCountsResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class ProfileFragment extends Fragment implements View.OnClickListener{

    private SwipeRefreshLayout swipeRefresh;

    private ImageView userImage;
    private TextView userNameText;
    private TextView uniqueNameText;
    private TextView editProfileText;

    /**
     * Tappable count blocks; they and their count texts only get numbers from a successful
     * dashboard response with msgcode 1.
     */
    private RelativeLayout followerLayout;
    private RelativeLayout followingLayout;
    private RelativeLayout postCountLayout;
    private TextView followerCountText;
    private TextView followingCountText;
    private TextView postCountText;

    /**
     * Menu rows of the profile list; each one is routed through onClick and told apart by view id.
     */
    private RelativeLayout myUploadedLayout;
    private RelativeLayout addPostLayout;
    private RelativeLayout myDownloadedLayout;
    private RelativeLayout notificationSettingsLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout rateUsLayout;
    private RelativeLayout shareAppLayout;
    private RelativeLayout privacyPolicyLayout;
    private RelativeLayout licensesLayout;
    private RelativeLayout logOutLayout;

    private TextView logOutText;
    private RelativeLayout loaderLayout;

    /**
     * Error panel: errorView is the clickable container, and showError fills the image, header and
     * description according to the error type.
     */
    private View errorView;
    private ImageView errorImage;
    private TextView headerText;
    private TextView descText;
    private TextView retryText;

    /**
     * Reassigned in onCreate and onResume; written by the notification switch and cleared entirely
     * when the server answers with msgcode 100.
     */
    private SharedPreferences preferences;

    // Whether the dashboard has already been loaded once
    private boolean dataLoaded = false;

    /**
     * Both default to "x" when the key is missing; whether a value counts as a guest is decided by
     * UtilsData.isBlankOrGuest.
     */
    private String userId = "";
    private String accessToken = "";
    /**
     * Package-visible because UnsubscribeTopicsTask builds the language topic name from it;
     * defaults to "en".
     */
    String languageCode="";

    /**
     * Read with empty defaults; used for display in bindUserInfo and, for fullName, as an extra
     * when opening the followers screen.
     */
    private String fullName = "";
    private String userName = "";
    private String userImageUrl = "";

    //  Notification Setting Button
    private LabeledSwitch notificationSwitch;
    /**
     * 1 means notifications on and 0 off; mirrors extra_is_notification and defaults to on when
     * nothing is stored.
     */
    private int notificationEnabled=1;
    ImageView editProfileImage;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the session here, before any view exists, gives bindUserInfo in onViewCreated
        // values to show; onResume reads the same keys again.
        preferences = getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        userId = preferences.getString("extra_user_id","x");
        accessToken=preferences.getString("extra_access_token","x");
        languageCode=preferences.getString("extra_lng_code","en");
        fullName=preferences.getString("extra_full_name","");
        userName=preferences.getString("extra_user_name","");
        userImageUrl=preferences.getString("extra_user_image","");
        notificationEnabled=preferences.getInt("extra_is_notification",1);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile_dashboard_list_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every view must be looked up before bindUserInfo and the listener wiring, since both
        // dereference these fields.
        super.onViewCreated(view, savedInstanceState);

        // Find all the Views
        editProfileImage=view.findViewById(R.id.imgEditProfile);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        followerLayout = view.findViewById(R.id.raltiveFollower);
        followingLayout = view.findViewById(R.id.raltiveFollowing);
        followerCountText = view.findViewById(R.id.txtFollowerCount);
        followingCountText = view.findViewById(R.id.txtFollowingCount);
        postCountLayout = view.findViewById(R.id.raltivePostCount);
        postCountText = view.findViewById(R.id.txtPostCount);

        notificationSwitch = view.findViewById(R.id.allSwitch);

        userImage = view.findViewById(R.id.imgUserIcon);
        userNameText = view.findViewById(R.id.txtUserName);
        uniqueNameText = view.findViewById(R.id.txtUserUniqueName);
        editProfileText = view.findViewById(R.id.txtEditProfile);


        myUploadedLayout = view.findViewById(R.id.realtiveMyUploaded);
        addPostLayout = view.findViewById(R.id.realtiveAddPOst);
        myDownloadedLayout = view.findViewById(R.id.realtiveMyDownloaded);
        notificationSettingsLayout = view.findViewById(R.id.realtiveNotificationSettings);
        feedbackLayout = view.findViewById(R.id.realtiveAppFeedBack);
        rateUsLayout = view.findViewById(R.id.realtiveRateUs);
        shareAppLayout = view.findViewById(R.id.realtiveShareApp);
        privacyPolicyLayout = view.findViewById(R.id.realtivePrivacyPolicy);
        licensesLayout = view.findViewById(R.id.realtiveAppNewLicences);
        logOutLayout = view.findViewById(R.id.realtiveLogOut);
        logOutText=view.findViewById(R.id.txtLogOut);
        loaderLayout = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);

        // Bind the stored user data (guest data if not logged in)
        bindUserInfo();

        // Set Click Listeners on all Buttons
        editProfileText.setOnClickListener(this);
        // Each registration sends the tap to onClick, which switches on the view id; views with no
        // case there fall into default and do nothing.
        myUploadedLayout.setOnClickListener(this);
        addPostLayout.setOnClickListener(this);
        myDownloadedLayout.setOnClickListener(this);
        notificationSettingsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        licensesLayout.setOnClickListener(this);
        logOutLayout.setOnClickListener(this);
        errorView.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        postCountLayout.setOnClickListener(this);
        editProfileText.setOnClickListener(this);
        uniqueNameText.setOnClickListener(this);
        editProfileImage.setOnClickListener(this);
        //  Notification Switch Is Set OnListener
        notificationSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean on) {
                try {
                    // The choice is written at once so onResume and bindUserInfo restore it; e.g.
                    // turning the switch off stores 0 under extra_is_notification and sets the
                    // field to 0.
                    if(!on){
                        preferences.edit().putInt("extra_is_notification",0).apply();
                        notificationEnabled=0;
                    }else {
                        preferences.edit().putInt("extra_is_notification",1).apply();
                        notificationEnabled= 1;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Set Swipe Refresh Listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilsData.hideKeyboard(getActivity());
                // The spinner is forced on, then turned off at once when offline; otherwise it is
                // turned off by onResponse or onFailure in fetchDashboard.
                swipeRefresh.setRefreshing(true);
                if(!UtilsData.isNetworkConnected(getActivity())) {
                    swipeRefresh.setRefreshing(false);
                    UtilsData.showStatusSnackbar(getActivity(), 1);
                    return;
                }
                // Posting to a Handler on the current (main) thread's looper runs the load after
                // this refresh callback returns, and the network is checked again at that moment.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(UtilsData.isNetworkConnected(getActivity()))
                            loadDashboard();
                        else
                            UtilsData.showStatusSnackbar(getActivity(), 1);
                    }
                });
            }
        });
    }

    /**
     * Passes the hint on to super. Counts load only once, and only when the
     * fragment is already visible and the hint is true. dataLoaded is set even if loadDashboard
     * only showed the offline error; later loads come from swipe refresh or tapping the error
     * view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // E.g. a true hint arriving before the view is shown loads nothing and leaves dataLoaded
        // false, so the next true hint after the view is visible performs the first load.
        if(isVisible() && isVisibleToUser) {
            if(!dataLoaded) {
                loadDashboard();
                dataLoaded = true;
            }
        }
    }

    /**
     * Shared by the first visible load, the error-panel tap and swipe refresh. Online, it clears
     * the error panel, shows the loader in place of the swipe layout and starts the request.
     * Offline, it shows the type 1 error and leaves the loader and swipe layout as they were.
     */
    private void loadDashboard() {
        if(UtilsData.isNetworkConnected(getActivity())) {
            hideError();
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            fetchDashboard();
        }else
            showError(1, "");
    }

    private void bindUserInfo(){
        // Callers must have loaded the fields first; the same placeholder icon is used while
        // loading, on a load error and for a null model.
        int placeHolderIcon = UtilsData.getPlaceholderIconId();
        com.bumptech.glide.Glide.with(ProfileFragment.this)
                .load(userImageUrl)
                .placeholder(placeHolderIcon)
                .error(placeHolderIcon)
                .fallback(placeHolderIcon)
                .into(userImage);
        // An empty full name shows "Guest User", while an empty user name leaves whatever text the
        // unique-name view already holds.
        if(!fullName.equalsIgnoreCase(""))
            userNameText.setText(fullName);
        else
            userNameText.setText("Guest User");

        if(!userName.equalsIgnoreCase(""))
            uniqueNameText.setText("SnackId " + userName);

        // Reflects the stored flag on the switch; e.g. a stored 0 turns it off, and anything other
        // than 1 also counts as off.
        if(notificationEnabled==1)
            notificationSwitch.setOn(true);
        else
            notificationSwitch.setOn(false);
    }

    @Override
    public void onClick(View v) {
        Intent in;
        // Decided once per tap from the current userId, which onResume refreshes from preferences
        // each time the fragment resumes.
        boolean isGuest = UtilsData.isBlankOrGuest(userId);
        switch (v.getId()) {
            // These four ids share a single guest check and then branch on the id again; a guest
            // tapping any of them is sent to the login screen instead.
            case R.id.raltiveFollower:
            case R.id.raltiveFollowing:
            case R.id.raltivePostCount:
            case R.id.txtEditProfile:{
                if(!isGuest) {
                    switch (v.getId()) {
                        case R.id.raltiveFollower: {
                            in = new Intent(getActivity(), ActivityFollowersUserDetails.class);
                            in.putExtra("other_user_id", userId);
                            in.putExtra("other_user_name", fullName);
                            // tab_pos is 0 for the follower block and 1 for the following block;
                            // otherwise both open the same screen with the same user id and name
                            // extras.
                            in.putExtra("tab_pos",0);
                            startActivity(in);
                        }break;
                        case R.id.raltiveFollowing: {
                            in = new Intent(getActivity(), ActivityFollowersUserDetails.class);
                            in.putExtra("other_user_id", userId);
                            in.putExtra("other_user_name", fullName);
                            in.putExtra("tab_pos",1);
                            startActivity(in);
                        }break;
                        // The edit-profile text and the post count both open the user's own
                        // uploaded video list, as does the my-uploaded row below.
                        case R.id.txtEditProfile:
                        case R.id.raltivePostCount: {
                            in = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                            in.putExtra("other_user_id", userId);
                            startActivity(in);
                        }break;
                    }

                }else
                    startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
            }
            break;
            case R.id.realtiveMyUploaded:{

                if(!isGuest) {
                    in = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                    in.putExtra("other_user_id", userId);
                    startActivity(in);
                }else
                    startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
            }
            break;
            // Taps on the notification row do nothing; toggling is handled only by the switch's
            // own listener.
            case R.id.realtiveNotificationSettings:
                break;
            case R.id.imgEditProfile:
            if(!isGuest)
                startActivity(new Intent(getActivity(), ActivityAddEditUserVidSufi.class));
            else
                startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
            break;
            // Tapping the error panel retries through the same path as the first load, including
            // its offline check.
            case R.id.relative_error:
                loadDashboard();
                break;
            case R.id.realtiveLogOut: {
                AlertDialog.Builder logoutDialogBuilder;
                // Yes runs LogoutListener and No runs CancelListener; both are given this
                // fragment.
                logoutDialogBuilder = new AlertDialog.Builder(getActivity());
                logoutDialogBuilder.setMessage("Are you sure you want to log out?\t");
                logoutDialogBuilder.setPositiveButton("Yes", new LogoutListener(this));
                logoutDialogBuilder.setNegativeButton("No", new CancelListener(this));
                AlertDialog logoutDialog = logoutDialogBuilder.create();
                logoutDialog.show();
            }
            break;
            case R.id.realtiveMyDownloaded:{
                if(!isGuest)
                    startActivity(new Intent(getActivity(), ActivitySavedVideoListShareStatus.class));
                else
                    startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
            }
            break;
            // Casts the host activity, so this row needs the fragment to be hosted by
            // MainHashSufiStatus; unlike most rows it has no guest check.
            case R.id.realtiveAddPOst:{
                ((MainHashSufiStatus) getActivity()).showAddPostDialog();
            }
            break;
            case R.id.realtiveAppFeedBack:{

                if(!isGuest)
                    startActivity(new Intent(getActivity(), ActivityAppFeedBackDashBoard.class));
                else
                    startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));

            }
            break;
            // The licenses and privacy policy rows are open to guests as well as signed-in users.
            case R.id.realtiveAppNewLicences:{
                startActivity(new Intent(getActivity(), LicenseAcvityForVidSufiStatus.class));
            }
            break;
            case R.id.realtivePrivacyPolicy:{
                UtilsData.openWebViewer(getActivity(),getActivity().getResources().getString(R.string.app_privacy_policy));
            }break;
            case R.id.realtiveRateUs:{
                try {
                    in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }break;
            case R.id.realtiveShareApp:{

                // The share text is the share-message resource with the download-link resource
                // appended directly, with no separator added.
                String shareLink=getResources().getString(R.string.ShareAppMsg)+ getString(R.string.app_download_link);
                in = new Intent(Intent.ACTION_SEND);
                in.setType("text/plain");
                in.putExtra( Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) );
                in.putExtra( Intent.EXTRA_TEXT, shareLink );
                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // createChooser makes the system show the app picker on each share rather than
                // reusing a default app.
                startActivity( Intent.createChooser(in, "Share via") );


            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads every session key so changes made elsewhere while the fragment was in the
        // background show up; nothing runs while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            preferences = getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
            userId = preferences.getString("extra_user_id","x");
            accessToken=preferences.getString("extra_access_token","x");
            languageCode=preferences.getString("extra_lng_code","en");
            fullName=preferences.getString("extra_full_name","");
            userName=preferences.getString("extra_user_name","");
            userImageUrl=preferences.getString("extra_user_image","");
            notificationEnabled=preferences.getInt("extra_is_notification",1);

            notificationEnabled=preferences.getInt("extra_is_notification",1);
            // Check if user is guest, if yes then we'll set the guest data
            if( !UtilsData.isBlankOrGuest(userId)){
                // Signed-in users get a visible, enabled logout row and the "view Details" label;
                // guests get an invisible, disabled row and the "Login" label.
                logOutLayout.setVisibility(View.VISIBLE);
                logOutLayout.setEnabled(true);
                editProfileText.setText("view Details");
            }else {
                // INVISIBLE rather than GONE keeps the row's space, so the layout below does not
                // shift between guest and signed-in states.
                logOutLayout.setVisibility(View.INVISIBLE);
                logOutLayout.setEnabled(false);
                editProfileText.setText("Login");
            }
            // Binding after the reads means the header shows the values just loaded.
            bindUserInfo();
        }

    }

    /**
     * type 1 is no connection, 2 is a generic failure, and 3 shows msg with the header hidden. Any
     * other type only sets the retry text, shows the header and shows the view.
     */
    private void showError(int type, String msg){
        // The retry text and header visibility are reset on every call because type 3 hides the
        // header, and a later type 1 or 2 call must show it again.
        retryText.setText("Tap to retry");
        headerText.setVisibility(View.VISIBLE);
        if(type==1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if(type==2) {
            headerText.setText("Something went wrong !\t");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if(type==3) {
            headerText.setVisibility(View.GONE);
            descText.setText(msg);
            errorImage.setImageResource(R.drawable.img_no_found_like_new_security_img);

        }
        // Only the panel is shown; the loader and swipe layout are left to the caller.
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void fetchDashboard() {
        // A service is created from the shared Retrofit instance on each call, and the counts are
        // requested asynchronously with enqueue.
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The first argument is UtilsData.signRequest over token, language code and user id
        // concatenated in that order; the same three values are then sent as separate parameters,
        // so changing the concatenation order changes the signed input.
        Call<FollowCountsResponse> call = apiService.getFollowerCount(UtilsData.signRequest(
                accessToken+languageCode+userId),
                userId,
                accessToken,
                languageCode
        );
        call.enqueue(new Callback<FollowCountsResponse>() {
            @Override
            public void onResponse(Call<FollowCountsResponse> call, Response<FollowCountsResponse> response) {
                try {
                    // The loader is hidden before the body is examined, so it disappears on every
                    // response path, including one that throws.
                    loaderLayout.setVisibility(View.GONE);
                    if(response.isSuccessful()) {
                        // A successful response with a null body throws here and is caught below,
                        // which shows the type 2 error.
                        if(response.body().msgcode == 1) {

                            // Counts become text by appending an empty string; e.g. 12 becomes
                            // "12".
                            followerCountText.setText(response.body().followersCount + "");
                            followingCountText.setText(response.body().followingCount + "");
                            postCountText.setText(response.body().postCount+ "");

                        }else if(response.body().msgcode == 0) {
                            // msgcode 0 shows the server's message in the type 3 panel, which has
                            // no header.
                            showError(3, response.body().message);
                        }else if(response.body().msgcode == 99) {
                            // nothing to do for this code
                        }else if (response.body().msgcode == 100) {
                            // msgcode 100 ends the session: it shows the server message, clears
                            // every stored preference and restarts at the splash screen in a
                            // cleared task.
                            UtilsData.showTakeViewerToast(response.body().message, getActivity());
                            preferences.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                    else{
                        // A non-2xx HTTP status shows the type 2 error and leaves the counts
                        // unchanged.
                        showError(2, "");
                    }

                } catch (Exception e) {
                    showError(2, "");
                    e.printStackTrace();
                }
                // These run after every response path, including caught exceptions, so the refresh
                // spinner always stops and the swipe layout comes back even under an error panel.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Call<FollowCountsResponse> call, Throwable t) {
                // A cancelled call changes no views. Any other failure, such as no connection or a
                // body that cannot be parsed, shows the type 2 error and restores the loader and
                // swipe layout.
                if(!call.isCanceled()) {
                    t.printStackTrace();
                    showError(2, "");
                    if(loaderLayout != null)
                        loaderLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
