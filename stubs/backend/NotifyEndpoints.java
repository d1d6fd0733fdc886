// Stand-in for the app's backend API server (see ApiStandInServer): a user's notifications (the
// API's "earning" list) and one post's details, on Store's notifications, posts and users.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both answer msgcode 100 for an unknown userId/accessToken pair. The notification list answers one
 * page of PAGE_SIZE rows, newest first, the page number coming as "lastUnixTime" (from 0); a page
 * with no rows answers msgcode 0. The guest "x" has no notifications.
 */
public class NotifyEndpoints {
    static final int PAGE_SIZE = 10;

    /** Something actionUserId did that the user is told of, about postId (0: no post). */
    public static class Notification {
        public final String actionUserId;
        public final int postId;
        public final String text;
        public final long createdUnixDate = System.currentTimeMillis() / 1000;

        public Notification(String actionUserId, int postId, String text) {
            this.actionUserId = actionUserId;
            this.postId = postId;
            this.text = text;
        }
    }

    private final Store store;

    NotifyEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("earning/getmyearninglist", this::getNotifications);
        endpoints.put("post/getpostdetails", this::getPostDetails);
        endpoints.put("_admin/notification", this::addNotification);
    }

    /** One page of the user's notifications, newest first ("earning_history"). */
    Object getNotifications(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        List<Notification> newestFirst = new ArrayList<>(user == null ? List.of() : store.notifications.getOrDefault(user.id, List.of()));
        Collections.reverse(newestFirst);
        int page = Store.intField(form, "lastUnixTime");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < newestFirst.size() && rows.size() < PAGE_SIZE; i++) {
            Notification notification = newestFirst.get(i);
            Store.User actor = store.users.get(notification.actionUserId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("post_id", notification.postId);
            row.put("text", notification.text);
            row.put("action_user_id", notification.actionUserId);
            row.put("created_unix_date", String.valueOf(notification.createdUnixDate));
            row.put("action_user_profile", actor == null ? "" : actor.image);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Store.answer(0, page == 0 ? "No notifications yet." : "No more notifications.");
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("earning_history", rows);
        return answer;
    }

    /**
     * post_id's details as the viewer sees them ("post_details", one row); a post that is gone
     * answers msgcode 1 with no rows, which the app reads as deleted.
     */
    Object getPostDetails(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User viewer = store.user(form);
        String viewerId = viewer == null ? "x" : viewer.id;
        Store.Post post = store.post(form.get("post_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (post != null) {
            rows.add(store.postItem(post, viewerId));
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("post_details", rows);
        return answer;
    }

    /** Gives user_id a notification from action_user_id about post_id (0 or none: no post) saying "text". */
    Object addNotification(Map<String, String> form) {
        if (!store.users.containsKey(String.valueOf(form.get("user_id")))) {
            return Store.answer(0, "No such user");
        }
        store.addNotification(form.get("user_id"), form.getOrDefault("action_user_id", ""),
                Store.intField(form, "post_id"), form.getOrDefault("text", ""));
        return Store.answer(1, "Success");
    }
}
