// Stand-in for the app's backend API server (see ApiStandInServer): the feeds (the home tabs, a
// category's, a user's and search's posts) and the explore page's categories with their posts,
// read from Store's posts, users, follows and categories.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Both answer 100 for an unknown userId/accessToken pair; the guest "x" sees the feeds (with no
 * posts of people followed).
 */
class FeedEndpoints {
    /** The cat_id values the home tabs send in place of a category. */
    static final int FOLLOWING = 355353535;
    static final int TRENDING = 74541861;
    static final int FOR_YOU = 3565372;
    /** The cat_id of the main screen's full-screen feed. */
    static final int MASTI = 900927456;
    /** Posts per feed page. */
    static final int PAGE_SIZE = 10;
    /** Posts per category on the explore page. */
    static final int CATEGORY_ROW_SIZE = 10;

    private final Store store;

    FeedEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("post/getalldashboarddatanewvid", this::dashboard);
        endpoints.put("module/getcategorymodules", this::categoryModules);
    }

    /**
     * One page of a feed: the posts of post_type_id (0: all types) that cat_id picks (the Following
     * tab: the people the user follows; Trending, For-you, the main screen's full-screen feed and
     * 0: everyone's; else that category), only other_user_id's when it is given, and only those
     * holding every word of keyword. Pages run newest first and follow on from lastUnixTime (the
     * smallest updated_unix_date the app has; 0 starts over). Trending orders each page by views,
     * likes and shares; For-you shuffles it by the random seed the app keeps for all pages of one
     * load. The first page (page_code 0) of other_user_id's posts also carries that user's header:
     * name, counts and whether the user follows them. msgcode 0 when there is nothing to show.
     */
    Object dashboard(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User viewer = store.user(form);
        String viewerId = viewer == null ? "x" : viewer.id;
        int postType = Store.intField(form, "post_type_id");
        int catId = Store.intField(form, "cat_id");
        int pageCode = Store.intField(form, "page_code");
        String otherUserId = form.getOrDefault("other_user_id", "").trim();
        long cursor = longField(form, "lastUnixTime");
        long seed = longField(form, "random");
        String[] words = form.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT).split("\\s+");

        Store.User other = null;
        if (!otherUserId.isEmpty()) {
            other = store.users.get(otherUserId);
            if (other == null) {
                return Store.answer(0, "No such user.");
            }
        }
        Predicate<Store.Post> inFeed;
        if (other != null) {
            String id = other.id;
            inFeed = post -> post.userId.equals(id);
        } else if (catId == FOLLOWING) {
            inFeed = post -> store.isFollowing(viewerId, post.userId);
        } else if (catId == TRENDING || catId == FOR_YOU || catId == MASTI || catId == 0) {
            inFeed = post -> true;
        } else {
            inFeed = post -> post.categoryId == catId;
        }
        List<Store.Post> page = store.posts.values().stream()
                .filter(post -> postType == 0 || post.postTypeId == postType)
                .filter(inFeed)
                .filter(post -> cursor == 0 || post.updatedUnixDate < cursor)
                .filter(post -> holdsAll(post, words))
                .sorted(Comparator.comparingLong((Store.Post post) -> post.updatedUnixDate).reversed())
                .limit(PAGE_SIZE)
                .collect(Collectors.toCollection(ArrayList::new));
        if (other == null && catId == TRENDING) {
            page.sort(Comparator.comparingInt(FeedEndpoints::engagement).reversed());
        } else if (other == null && catId == FOR_YOU) {
            Collections.shuffle(page, new Random(seed * 31 + cursor));
        }

        boolean header = other != null && pageCode == 0;
        if (page.isEmpty() && !header) {
            return Store.answer(0, "No posts found.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        if (header) {
            String id = other.id;
            answer.put("user_name", other.name);
            answer.put("user_profile", other.image);
            answer.put("unique_user_name", Store.handle(other));
            answer.put("following_count", store.follows.getOrDefault(id, Collections.emptySet()).size());
            answer.put("followers_count", store.users.keySet().stream().filter(user -> store.isFollowing(user, id)).count());
            answer.put("i_am_following", store.isFollowing(viewerId, id) ? 1 : 0);
            answer.put("total_posts", store.posts.values().stream().filter(post -> post.userId.equals(id)).count());
        }
        answer.put("dashboard_list", page.stream().map(post -> store.postItem(post, viewerId)).collect(Collectors.toList()));
        return answer;
    }

    /**
     * The categories that hold posts of type ("all", or a post_type_id), in id order, each with its
     * newest posts; msgcode 0 when none does.
     */
    Object categoryModules(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User viewer = store.user(form);
        String viewerId = viewer == null ? "x" : viewer.id;
        String type = form.getOrDefault("type", "all");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category category : store.categories.values()) {
            List<Map<String, Object>> posts = store.posts.values().stream()
                    .filter(post -> post.categoryId == category.id)
                    .filter(post -> "all".equals(type) || String.valueOf(post.postTypeId).equals(type))
                    .sorted(Comparator.comparingLong((Store.Post post) -> post.updatedUnixDate).reversed())
                    .limit(CATEGORY_ROW_SIZE)
                    .map(post -> store.postItem(post, viewerId))
                    .collect(Collectors.toList());
            if (!posts.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cat_id", category.id);
                row.put("cat_name", category.name);
                row.put("dashboard_list", posts);
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return Store.answer(0, "No categories to show yet.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("display_cat_list", list);
        return answer;
    }

    /** True when each word is in the post's title or texts, its category's name or its author's. */
    private boolean holdsAll(Store.Post post, String[] words) {
        Store.User author = store.users.get(post.userId);
        Store.Category category = store.categories.get(post.categoryId);
        String text = String.join("\n", post.title, post.textOne, post.textTwo, post.textThree,
                category == null ? "" : category.name, author == null ? "" : author.name).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static int engagement(Store.Post post) {
        return post.viewCount.get() + post.likedBy.size() + post.shareCount.get();
    }

    private static long longField(Map<String, String> form, String key) {
        try {
            return Long.parseLong(form.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
