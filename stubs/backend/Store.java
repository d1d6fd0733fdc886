// Stand-in for the app's backend API server (see ApiStandInServer): its in-memory state and the
// work of each endpoint.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users with their access tokens, their posts, follows and notifications, the categories, and the
 * app settings that initializeApp hands out. msgcode 1 is success; 100 answers a userId/accessToken
 * pair that is not known ("x" is the guest and always passes); initializeApp answers 2 for a
 * disabled account and 3 while access is denied.
 */
public class Store {
    /** The app_info keys whose values are numbers; the others are strings. */
    private static final Set<String> NUMBER_KEYS = Set.of("version_code", "is_ad_enabled",
            "is_fb_ad_on_fullplayer", "ad_limit", "ad_scroll_limit", "ad_activity_open_limit");

    public static class User {
        public final String id;
        /** A login hands out a new one; the old one is then unknown. */
        public volatile String token = UUID.randomUUID().toString();
        public String name;
        public String email;
        public String mobile = "";
        public String image = "";
        public boolean disabled;
        public String birthDate = "";
        public int interestedInNonvage;
        public int allowChat = 1;

        User(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    /**
     * A post as the feeds hand it out. shareCount is what the feeds report as "download_count"
     * (the app adds one to that after a share); downloadCount counts saves, which no endpoint
     * reports yet.
     */
    public static class Post {
        public final int id;
        public final String userId;
        public final int postTypeId;
        public final int categoryId;
        public final long createdUnixDate = System.currentTimeMillis() / 1000;
        /**
         * When it was posted, in milliseconds, unique among the posts: the feeds hand it out as
         * "updated_unix_date" and page by it (the app sends back the smallest it has loaded).
         */
        public long updatedUnixDate;
        public String title = "";
        public String textOne = "";
        public String textTwo = "";
        public String textThree = "";
        public String file = "";
        public String image = "";
        public String thumb = "";
        public String url = "";
        public final AtomicInteger viewCount = new AtomicInteger();
        public final AtomicInteger shareCount = new AtomicInteger();
        public final AtomicInteger downloadCount = new AtomicInteger();
        /** The ids of the users who like it; its like count is the size. */
        public final Set<String> likedBy = ConcurrentHashMap.newKeySet();
        /** Its comments, oldest first. */
        public final List<SocialEndpoints.Comment> comments = new java.util.concurrent.CopyOnWriteArrayList<>();

        Post(int id, String userId, int postTypeId, int categoryId) {
            this.id = id;
            this.userId = userId;
            this.postTypeId = postTypeId;
            this.categoryId = categoryId;
        }
    }

    /** A category posts are filed under; the add-post screen offers them, explore lists them. */
    public static class Category {
        public final int id;
        public final String name;
        public final String imageUrl;

        Category(int id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The categories by id, in id order. */
    public final Map<Integer, Category> categories = new ConcurrentSkipListMap<>();
    public final Map<Integer, Post> posts = new ConcurrentHashMap<>();
    /** Who follows whom: a user's id to the ids of the users they follow. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    public final Map<String, Object> appInfo = new LinkedHashMap<>();
    /** Each user's notifications (the API's "earning" list), by user id, oldest first. */
    public final Map<String, List<NotifyEndpoints.Notification>> notifications = new ConcurrentHashMap<>();
    /**
     * Access tokens whose sessions a run has ended, to the answer (msgcode 99 or 100 with a
     * message) that every request carrying one gets instead of the endpoint's.
     */
    public final Map<String, Map<String, Object>> endedSessions = new ConcurrentHashMap<>();
    public volatile String accessDeniedMessage;
    public volatile String accountDisabledMessage = "Your account has been disabled.";
    private int nextUserId = 1;
    private int nextPostId = 1;
    private int nextCategoryId = 1;
    private long lastUpdatedUnixDate;
    /** The spam reasons, and the reports and feedback received. */
    public final ReportEndpoints reports = new ReportEndpoints(this);

    public Store() {
        appInfo.put("version_code", 1);
        appInfo.put("is_app_maintenance", "0");
        appInfo.put("maintainance_message", "");
        appInfo.put("is_compulsory_update", "no");
        appInfo.put("update_message", "");
        appInfo.put("store_url", "https://store.example/details?id=com.pelrerel.shortvideo.app");
        appInfo.put("is_ad_enabled", 0);
        appInfo.put("is_fb_ad_on_fullplayer", 0);
        appInfo.put("ad_limit", 56);
        appInfo.put("ad_scroll_limit", 3);
        appInfo.put("ad_activity_open_limit", 4);
        appInfo.put("ad_priority", "fb");
        for (String name : new String[] {"Comedy", "Dance", "Music", "Travel"}) {
            createCategory(name, "");
        }
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("home/initializationapplication3", this::initializeApp);
        endpoints.put("_admin/app_info", this::setAppInfo);
        endpoints.put("_admin/user", this::setUser);
        new PostActions(this).register(endpoints);
        new LoginEndpoints(this).register(endpoints);
        new FeedEndpoints(this).register(endpoints);
        reports.register(endpoints);
        new MainEndpoints(this).register(endpoints);
        new SocialEndpoints(this).register(endpoints);
        new PostingEndpoints(this).register(endpoints);
        new NotifyEndpoints(this).register(endpoints);
        new ProfileEndpoints(this).register(endpoints);
    }

    public synchronized User createUser(String name, String email) {
        User user = new User(String.valueOf(nextUserId++), name, email);
        users.put(user.id, user);
        return user;
    }

    /** Adds a post by the user; its texts and file URLs are set on the post returned. */
    public synchronized Post createPost(String userId, int postTypeId, int categoryId, String title) {
        Post post = new Post(nextPostId++, userId, postTypeId, categoryId);
        post.title = title;
        post.updatedUnixDate = lastUpdatedUnixDate = Math.max(System.currentTimeMillis(), lastUpdatedUnixDate + 1);
        posts.put(post.id, post);
        return post;
    }

    public synchronized Category createCategory(String name, String imageUrl) {
        Category category = new Category(nextCategoryId++, name, imageUrl);
        categories.put(category.id, category);
        return category;
    }

    /** Tells the user that actionUserId did what "text" says, about postId (0: no post). */
    public NotifyEndpoints.Notification addNotification(String userId, String actionUserId, int postId, String text) {
        NotifyEndpoints.Notification notification = new NotifyEndpoints.Notification(actionUserId, postId, text);
        notifications.computeIfAbsent(userId, id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(notification);
        return notification;
    }

    /** True when the user follows the other user. */
    public boolean isFollowing(String userId, String otherUserId) {
        return follows.getOrDefault(userId, Set.of()).contains(otherUserId);
    }

    /** The user the pair names, or null when it names none; the guest "x" is no user. */
    User user(Map<String, String> form) {
        User user = users.get(String.valueOf(form.get("userId")));
        return user != null && user.token.equals(form.get("accessToken")) ? user : null;
    }

    /** True for the guest and for a known pair. */
    boolean knownLogin(Map<String, String> form) {
        return "x".equals(form.get("userId")) || user(form) != null;
    }

    /** The answer for a request whose access token names a session a run has ended, else null. */
    Map<String, Object> endedSession(Map<String, String> form) {
        String token = form.get("accessToken");
        return token == null ? null : endedSessions.get(token);
    }

    static Map<String, Object> answer(int msgcode, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("msgcode", msgcode);
        answer.put("message", message);
        return answer;
    }

    /** The user's handle: the part of the email before "@", or "user" and the id without one. */
    static String handle(User user) {
        return user.email == null || user.email.indexOf('@') <= 0 ? "user" + user.id : user.email.substring(0, user.email.indexOf('@'));
    }

    static Map<String, Object> unknownLogin() {
        return answer(100, "Your session has expired. Please log in again.");
    }

    Object initializeApp(Map<String, String> form) {
        if (!knownLogin(form)) {
            return unknownLogin();
        }
        if (accessDeniedMessage != null) {
            return answer(3, accessDeniedMessage);
        }
        User user = user(form);
        if (user != null && user.disabled) {
            return answer(2, accountDisabledMessage);
        }
        Map<String, Object> answer = answer(1, "Success");
        synchronized (appInfo) {
            answer.put("app_info", List.of(new LinkedHashMap<>(appInfo)));
        }
        return answer;
    }

    /**
     * Sets the app_info fields given by their keys, and "access_denied_message" (empty: access
     * allowed again); answers the settings now in force.
     */
    Object setAppInfo(Map<String, String> form) {
        synchronized (appInfo) {
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (field.getKey().equals("access_denied_message")) {
                    accessDeniedMessage = field.getValue().isEmpty() ? null : field.getValue();
                } else if (NUMBER_KEYS.contains(field.getKey())) {
                    appInfo.put(field.getKey(), Integer.parseInt(field.getValue()));
                } else {
                    appInfo.put(field.getKey(), field.getValue());
                }
            }
            return new LinkedHashMap<>(appInfo);
        }
    }

    /**
     * Creates a user from "name" and "email", or changes the one "user_id" names; "disabled" 1 or 0
     * disables or enables the account. Answers the user's id and access token.
     */
    Object setUser(Map<String, String> form) {
        User user = form.containsKey("user_id") ? users.get(form.get("user_id")) : createUser(form.get("name"), form.get("email"));
        if (user == null) {
            return answer(0, "No such user");
        }
        if (form.containsKey("disabled")) {
            user.disabled = "1".equals(form.get("disabled"));
        }
        Map<String, Object> answer = answer(1, "Success");
        answer.put("user_id", user.id);
        answer.put("access_token", user.token);
        return answer;
    }

    /**
     * A post as the feeds and the post details hand it out (UserDashboardResponse.DashboardListItem,
     * DashboardModel's DashboardItem and PostDetailsResponse read these keys). is_following is 0 on
     * the viewer's own posts, 1 when the viewer does not follow the author and 2 when they do (the
     * app sets 2 after a follow).
     */
    Map<String, Object> postItem(Post post, String viewerId) {
        User author = users.get(post.userId);
        Category category = categories.get(post.categoryId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("module_data_id", post.id);
        item.put("cat_module_id", post.categoryId);
        item.put("cat_key", "");
        item.put("user_id", post.userId);
        item.put("unique_user_name", author == null ? "" : handle(author));
        item.put("post_type_id", post.postTypeId);
        item.put("cat_image", category == null ? "" : category.imageUrl);
        item.put("cat_name", category == null ? "" : category.name);
        item.put("title", post.title);
        item.put("text_one", post.textOne);
        item.put("text_two", post.textTwo);
        item.put("text_three", post.textThree);
        item.put("image", post.image.isEmpty() ? post.thumb : post.image);
        item.put("file", post.file);
        item.put("url", post.url);
        item.put("created_unix_date", post.createdUnixDate);
        item.put("updated_unix_date", post.updatedUnixDate);
        item.put("visit_count", post.viewCount.get());
        item.put("like_count", post.likedBy.size());
        item.put("comment_count", post.comments.size());
        item.put("download_count", post.shareCount.get());
        item.put("is_only_me", 0);
        item.put("is_you_liked", post.likedBy.contains(viewerId) ? 1 : 0);
        item.put("is_you_commented", post.comments.stream().anyMatch(c -> c.userId.equals(viewerId)) ? 1 : 0);
        item.put("user_profile_img", author == null ? "" : author.image);
        item.put("user_name", author == null ? "" : author.name);
        item.put("is_disable", author != null && author.disabled ? 1 : 0);
        item.put("is_following", post.userId.equals(viewerId) ? 0 : isFollowing(viewerId, post.userId) ? 2 : 1);
        return item;
    }

    /** The post the id names, or null. */
    Post post(String id) {
        try {
            return posts.get(Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The form field as a number; 0 when it is missing or not a number. */
    static int intField(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(String.valueOf(form.getOrDefault(key, "0")).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
