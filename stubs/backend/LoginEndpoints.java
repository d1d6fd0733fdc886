// Stand-in for the app's backend API server (see ApiStandInServer): login and registration by
// email, on Store's users, and the admin path that ends a user's session.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * login/login answers msgcode 1 with type "home", a new access token and the user's profile for a
 * known email, and msgcode 1 with type "register" (the app's sign-up) for an unknown one.
 * login/registeruserbyemail creates the user and answers as a login does. Both answer 0 with the
 * reason when a required field is blank, and registration 0 for an email already registered.
 */
class LoginEndpoints {
    private final Store store;

    LoginEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("login/login", this::login);
        endpoints.put("login/registeruserbyemail", this::registerByEmail);
        endpoints.put("_admin/session", this::endSession);
    }

    /** mobileOrEmail names the user; the social logins have checked who it is, so no password. */
    Object login(Map<String, String> form) {
        String email = field(form, "mobileOrEmail");
        if (email.isEmpty()) {
            return Store.answer(0, "Enter your email.");
        }
        Store.User user = byEmail(email);
        if (user == null) {
            Map<String, Object> answer = Store.answer(1, "New user: sign up to go on.");
            answer.put("type", "register");
            answer.put("user_profile", List.of());
            return answer;
        }
        user.token = UUID.randomUUID().toString();
        return loggedIn(user, "Logged in");
    }

    /** name and email are required; mobile and image (a picture's URL) are kept with the user. */
    Object registerByEmail(Map<String, String> form) {
        String name = field(form, "name");
        String email = field(form, "email");
        if (name.isEmpty()) {
            return Store.answer(0, "Enter name !");
        }
        if (email.isEmpty()) {
            return Store.answer(0, "Enter your email.");
        }
        Store.User user;
        synchronized (store) {
            if (byEmail(email) != null) {
                return Store.answer(0, "This email is already registered.");
            }
            user = store.createUser(name, email);
        }
        user.mobile = field(form, "mobile");
        user.image = field(form, "image");
        return loggedIn(user, "Registered");
    }

    /**
     * Ends the session of the user that user_id names: every request with its current access token
     * is answered msgcode (99 or 100) with message from then on; msgcode 0 lets it go on again.
     */
    Object endSession(Map<String, String> form) {
        Store.User user = store.users.get(field(form, "user_id"));
        if (user == null) {
            return Store.answer(0, "No such user");
        }
        int msgcode = Integer.parseInt(field(form, "msgcode"));
        if (msgcode == 0) {
            store.endedSessions.remove(user.token);
        } else {
            store.endedSessions.put(user.token, Store.answer(msgcode, field(form, "message")));
        }
        return Store.answer(1, "Success");
    }

    private Map<String, Object> loggedIn(Store.User user, String message) {
        Map<String, Object> answer = Store.answer(1, message);
        answer.put("type", "home");
        answer.put("user_profile", List.of(profile(user)));
        return answer;
    }

    /** The profile as the app stores it after a login or a profile edit. */
    static Map<String, Object> profile(Store.User user) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("user_id", user.id);
        profile.put("token", user.token);
        profile.put("user_name", Store.handle(user));
        profile.put("name", user.name);
        profile.put("profile_img", user.image);
        profile.put("mobile", user.mobile);
        profile.put("email", user.email);
        profile.put("birth_date", user.birthDate);
        // the email comes from Google or Facebook, which have checked it
        profile.put("is_email_verify", 1);
        profile.put("is_mobile_verify", 0);
        profile.put("interested_in_nonvage", user.interestedInNonvage);
        profile.put("allow_chat", user.allowChat);
        return profile;
    }

    private Store.User byEmail(String email) {
        for (Store.User user : store.users.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }
}
