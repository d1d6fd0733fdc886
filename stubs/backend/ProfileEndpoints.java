// Stand-in for the app's backend API server (see ApiStandInServer): the profile endpoints, editing
// a user's profile and suggesting users to follow, on Store's users.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** msgcode 1 is success, 0 an empty page of suggestions, 100 an unknown userId/accessToken pair. */
class ProfileEndpoints {
    /** Rows in one page of follow suggestions; "pagecode" counts pages from 0. */
    static final int PAGE_SIZE = 10;

    private final Store store;

    ProfileEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("profile/addeditprofile", this::editProfile);
        endpoints.put("profile/getfollowsuggestions", this::getFollowSuggestions);
    }

    /**
     * Multipart: name, mobile, birth_date, interested_in_nonvage, allow_chat, and "image" (the URL of
     * the stored upload) when a photo was sent. Answers the changed profile.
     */
    Object editProfile(Map<String, String> form) {
        Store.User user = store.user(form);
        if (user == null) {
            return Store.unknownLogin();
        }
        synchronized (user) {
            user.name = form.getOrDefault("name", user.name);
            user.mobile = form.getOrDefault("mobile", user.mobile);
            user.birthDate = form.getOrDefault("birth_date", user.birthDate);
            user.interestedInNonvage = Integer.parseInt(form.getOrDefault("interested_in_nonvage", String.valueOf(user.interestedInNonvage)));
            user.allowChat = Integer.parseInt(form.getOrDefault("allow_chat", String.valueOf(user.allowChat)));
            if (form.containsKey("image")) {
                user.image = form.get("image");
            }
            Map<String, Object> answer = Store.answer(1, "Profile updated");
            answer.put("user_profile", List.of(LoginEndpoints.profile(user)));
            return answer;
        }
    }

    /**
     * The other users, enabled ones, whose name holds "keyword" (any case; empty: all), in id order,
     * page "pagecode"; is_selected is 1 for those the caller follows. The guest follows no one. An
     * empty page answers msgcode 0.
     */
    Object getFollowSuggestions(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User caller = store.user(form);
        String keyword = form.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Store.User> matches = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user != caller && !user.disabled && String.valueOf(user.name).toLowerCase(Locale.ROOT).contains(keyword)) {
                matches.add(user);
            }
        }
        matches.sort((a, b) -> Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id)));
        int from = Integer.parseInt(form.getOrDefault("pagecode", "0")) * PAGE_SIZE;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User user : matches.subList(Math.min(from, matches.size()), Math.min(from + PAGE_SIZE, matches.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_master_id", user.id);
            row.put("name", user.name);
            row.put("post_counts", String.valueOf(store.posts.values().stream().filter(post -> post.userId.equals(user.id)).count()));
            row.put("short_info", "@" + Store.handle(user));
            row.put("profile_img", user.image);
            row.put("is_selected", caller != null && store.isFollowing(caller.id, user.id) ? 1 : 0);
            rows.add(row);
        }
        Map<String, Object> answer = Store.answer(rows.isEmpty() ? 0 : 1, rows.isEmpty() ? "No more users to follow" : "Success");
        answer.put("suggestion_list", rows);
        return answer;
    }
}
