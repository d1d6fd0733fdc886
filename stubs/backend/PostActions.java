// Stand-in for the app's backend API server (see ApiStandInServer): the actions on posts and users
// that a list item offers (follow, view, share, like, delete), done on Store's posts and follows.
package backend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each answers msgcode 1 when done, 0 with the reason when it can't be done, and 100 for an
 * unknown userId/accessToken pair. The guest "x" may view and share, not follow, like or delete.
 */
class PostActions {
    private final Store store;

    PostActions(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("profile/followunfollowuser", this::followOrUnfollow);
        endpoints.put("post/postview", this::view);
        endpoints.put("post/postshare", this::share);
        endpoints.put("post/postlike", this::like);
        endpoints.put("post/deletepost", this::delete);
    }

    /** user_action 1 follows other_user_id, 0 unfollows. */
    Object followOrUnfollow(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        if (user == null) {
            return Store.answer(0, "Log in to follow users.");
        }
        String other = String.valueOf(form.get("other_user_id"));
        if (!store.users.containsKey(other)) {
            return Store.answer(0, "No such user.");
        }
        if (other.equals(user.id)) {
            return Store.answer(0, "You can't follow yourself.");
        }
        Set<String> following = store.follows.computeIfAbsent(user.id, id -> ConcurrentHashMap.newKeySet());
        if ("1".equals(form.get("user_action"))) {
            following.add(other);
            return Store.answer(1, "Followed");
        }
        following.remove(other);
        return Store.answer(1, "Unfollowed");
    }

    /** Counts a view of post_id. */
    Object view(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("visit_count", post.viewCount.incrementAndGet());
        return answer;
    }

    /** Counts a share of post_id. */
    Object share(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("download_count", post.shareCount.incrementAndGet());
        return answer;
    }

    /** liked 1 likes post_id, 0 takes the like back. */
    Object like(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        if (user == null) {
            return Store.answer(0, "Log in to like posts.");
        }
        Store.Post post = store.post(form.get("post_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        boolean liked = "1".equals(form.get("liked"));
        if (liked) {
            post.likedBy.add(user.id);
        } else {
            post.likedBy.remove(user.id);
        }
        Map<String, Object> answer = Store.answer(1, liked ? "Liked" : "Unliked");
        answer.put("is_you_liked", liked ? 1 : 0);
        answer.put("like_count", post.likedBy.size());
        return answer;
    }

    /** Deletes data_id, which must be the user's own post. */
    Object delete(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        Store.Post post = store.post(form.get("data_id"));
        if (post == null) {
            return Store.answer(0, "No such post.");
        }
        if (user == null || !post.userId.equals(user.id)) {
            return Store.answer(0, "You can only delete your own posts.");
        }
        store.posts.remove(post.id);
        return Store.answer(1, "Post deleted");
    }
}
