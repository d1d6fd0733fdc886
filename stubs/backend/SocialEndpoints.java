// Stand-in for the app's backend API server (see ApiStandInServer): a post's comments and likers,
// and a user's followers and following, on Store's posts, users and follows.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * The lists answer one page of PAGE_SIZE rows, the page number coming as "lastUnixTime" (the
 * comments and likers) or "pagecode" (the follow lists), counted from 0; a page with no rows
 * answers msgcode 0 with a message the app shows. Every endpoint answers msgcode 100 for an unknown
 * userId/accessToken pair; the guest "x" may read the lists, not comment.
 */
public class SocialEndpoints {
    static final int PAGE_SIZE = 10;

    private static final AtomicInteger nextCommentId = new AtomicInteger(1);

    /** A comment on a post, numbered in the order made; Store.Post keeps its comments oldest first. */
    public static class Comment {
        public final int id = nextCommentId.getAndIncrement();
        public final String userId;
        public final String text;
        public final long createdUnixDate = System.currentTimeMillis() / 1000;

        public Comment(String userId, String text) {
            this.userId = userId;
            this.text = text;
        }
    }

    private final Store store;

    SocialEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("post/postcommentusers", this::getComments);
        endpoints.put("post/postcomment", this::addOrDeleteComment);
        endpoints.put("post/postlikeusers", this::getLikers);
        endpoints.put("profile/getuserfollowerlist", this::getFollowers);
        endpoints.put("profile/getmyfollowingusers", this::getFollowing);
    }

    /** The comments on post_id, newest first ("user_list_comments"). */
    Object getComments(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        List<Comment> newestFirst = new ArrayList<>(post.comments);
        newestFirst.sort(Comparator.comparingInt((Comment c) -> c.id).reversed());
        int page = page(form.get("lastUnixTime"));
        List<Map<String, Object>> rows = page(newestFirst, page).stream().map(this::commentRow).collect(Collectors.toList());
        if (rows.isEmpty()) {
            return Store.answer(0, page == 0 ? "No comments yet. Be the first to comment!" : "No more comments.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("user_list_comments", rows);
        return answer;
    }

    /**
     * commented 1 adds "text" to post_id; 0 deletes post_comment_id, which must be the user's own.
     * Answers whether the user still has a comment on the post ("is_you_commented") and, for an
     * add, the new comment ("single_comment").
     */
    Object addOrDeleteComment(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        if (user == null) {
            return Store.answer(0, "Log in to comment.");
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        Map<String, Object> answer;
        if ("1".equals(form.get("commented"))) {
            String text = form.getOrDefault("text", "").trim();
            if (text.isEmpty()) {
                return Store.answer(0, "Write a comment first.");
            }
            Comment comment = new Comment(user.id, text);
            post.comments.add(comment);
            answer = Store.answer(1, "Comment added");
            answer.put("single_comment", List.of(commentRow(comment)));
        } else {
            Comment comment = null;
            for (Comment c : post.comments) {
                if (String.valueOf(c.id).equals(form.get("post_comment_id"))) {
                    comment = c;
                }
            }
            if (comment == null) {
                return Store.answer(0, "No such comment.");
            }
            if (!comment.userId.equals(user.id)) {
                return Store.answer(0, "You can only delete your own comments.");
            }
            post.comments.remove(comment);
            answer = Store.answer(1, "Comment deleted");
            answer.put("single_comment", List.of());
        }
        answer.put("is_you_commented", post.comments.stream().anyMatch(c -> c.userId.equals(user.id)) ? 1 : 0);
        return answer;
    }

    /** The users who like post_id, in id order ("user_list_likes"). */
    Object getLikers(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        int page = page(form.get("lastUnixTime"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User liker : page(users(post.likedBy), page)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", liker.id);
            row.put("user_name", liker.name);
            row.put("unique_user_name", Store.handle(liker));
            row.put("user_profile_img", liker.image);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Store.answer(0, page == 0 ? "No likes yet." : "No more likes.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("user_list_likes", rows);
        return answer;
    }

    /** The users who follow other_user_id, in id order ("follower_list"). */
    Object getFollowers(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        String other = String.valueOf(form.get("other_user_id"));
        if (!store.users.containsKey(other)) {
            return Store.answer(0, "No such user.");
        }
        Set<String> followerIds = store.follows.entrySet().stream()
                .filter(follow -> follow.getValue().contains(other))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        int page = page(form.get("pagecode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User follower : page(users(followerIds), page)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("follower_user_id", follower.id);
            row.put("follower_name", follower.name);
            row.put("follower_user_name", Store.handle(follower));
            row.put("follower_profile_img", follower.image);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Store.answer(0, page == 0 ? "No followers yet." : "No more followers.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("follower_list", rows);
        return answer;
    }

    /**
     * The users other_user_id follows, in id order ("my_following_list"); is_selected is 1 for
     * those the caller follows too.
     */
    Object getFollowing(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        String other = String.valueOf(form.get("other_user_id"));
        if (!store.users.containsKey(other)) {
            return Store.answer(0, "No such user.");
        }
        String caller = String.valueOf(form.get("userId"));
        int page = page(form.get("pagecode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User followed : page(users(store.follows.getOrDefault(other, Set.of())), page)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("following_user_id", followed.id);
            row.put("following_name", followed.name);
            row.put("following_user_name", Store.handle(followed));
            row.put("following_profile_img", followed.image);
            row.put("is_selected", store.isFollowing(caller, followed.id) ? 1 : 0);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Store.answer(0, page == 0 ? "Not following anyone yet." : "No more users.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("my_following_list", rows);
        return answer;
    }

    private Map<String, Object> commentRow(Comment comment) {
        Store.User author = store.users.get(comment.userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("commentId", comment.id);
        row.put("user_id", comment.userId);
        row.put("text", comment.text);
        row.put("created_unix_date", comment.createdUnixDate);
        row.put("updated_unix_date", comment.createdUnixDate);
        row.put("user_name", author == null ? "" : author.name);
        row.put("user_profile_img", author == null ? "" : author.image);
        row.put("is_sended", true);
        return row;
    }

    /** The known users among the ids, in id order. */
    private List<Store.User> users(Set<String> ids) {
        return ids.stream().map(store.users::get).filter(user -> user != null)
                .sorted(Comparator.comparingInt((Store.User user) -> Integer.parseInt(user.id)))
                .collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = page * PAGE_SIZE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int page(String value) {
        try {
            return Math.max(0, Integer.parseInt(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
