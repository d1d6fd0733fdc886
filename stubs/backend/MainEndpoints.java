// Stand-in for the app's backend API server (see ApiStandInServer): the endpoints of the main
// screen's profile tab, worked out on Store's users, follows and posts.
package backend;

import java.util.Map;
import java.util.Set;

/** msgcode 1 when done, 100 for an unknown userId/accessToken pair. */
class MainEndpoints {
    private final Store store;

    MainEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("profile/getfollowercount", this::followerCount);
    }

    /** The user's followers, the users they follow and their posts, counted; the guest has none. */
    Object followerCount(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        int followers = 0;
        int following = 0;
        int posts = 0;
        if (user != null) {
            for (Set<String> followed : store.follows.values()) {
                if (followed.contains(user.id)) {
                    followers++;
                }
            }
            following = store.follows.getOrDefault(user.id, Set.of()).size();
            for (Store.Post post : store.posts.values()) {
                if (post.userId.equals(user.id)) {
                    posts++;
                }
            }
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("followers_count", followers);
        answer.put("following_count", following);
        answer.put("post_count", posts);
        return answer;
    }
}
