// Stand-in for the app's backend API server (see ApiStandInServer): the create-post screen's
// endpoints, the categories and background colours it offers and the new post, kept in Store.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * msgcode 1 when done, 0 with the reason when it can't be done, 100 for an unknown
 * userId/accessToken pair. The guest "x" sees the categories but may not post.
 */
class PostingEndpoints {
    /** The post type of a text on a coloured background; the others carry a picture or a video. */
    static final int TEXT_POST = 6;
    /** The colours a text post may be written on, the first one preselected by the app. */
    static final List<String> BACKGROUNDS = List.of("#E91E63", "#3F51B5", "#009688", "#FF9800", "#212121");

    private final Store store;

    PostingEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("post/getcatandback", this::categoriesAndBackgrounds);
        endpoints.put("post/addpost", this::addPost);
    }

    /** Store's categories in id order and the background colours, none selected. */
    Object categoriesAndBackgrounds(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Store.Category category : store.categories.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cat_id", category.id);
            row.put("cat_name", category.name);
            row.put("is_selected", 0);
            categories.add(row);
        }
        List<Map<String, Object>> backgrounds = new ArrayList<>();
        for (String color : BACKGROUNDS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("color_code", color);
            row.put("is_selected", 0);
            backgrounds.add(row);
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("cat_list", categories);
        answer.put("background_list", backgrounds);
        return answer;
    }

    /**
     * Adds the user's post from the multipart form: post_type_id, cat_id, title and the texts, and
     * the uploads "image" (the picture, or the video's thumbnail) and "file" (the video), whose
     * fields hold the URLs the server stored them under. A text post needs its text (text_one),
     * any other post an upload. The feeds play the post's url: the one sent, else the video's, else
     * the picture's.
     */
    Object addPost(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Store.User user = store.user(form);
        if (user == null) {
            return Store.answer(0, "Log in to add posts.");
        }
        int categoryId = Store.intField(form, "cat_id");
        if (!store.categories.containsKey(categoryId)) {
            return Store.answer(0, "Choose a category.");
        }
        int postType = Store.intField(form, "post_type_id");
        String image = form.getOrDefault("image", "");
        String file = form.getOrDefault("file", "");
        if (postType == TEXT_POST) {
            if (form.getOrDefault("text_one", "").trim().isEmpty()) {
                return Store.answer(0, "Write something to post.");
            }
        } else if (image.isEmpty() && file.isEmpty()) {
            return Store.answer(0, "Choose a photo or a video to post.");
        }
        Store.Post post = store.createPost(user.id, postType, categoryId, form.getOrDefault("title", ""));
        post.textOne = form.getOrDefault("text_one", "");
        post.textTwo = form.getOrDefault("text_two", "");
        post.textThree = form.getOrDefault("text_three", "");
        post.image = image;
        post.file = file;
        String url = form.getOrDefault("url", "");
        post.url = !url.isEmpty() ? url : !file.isEmpty() ? file : image;
        return Store.answer(1, "Your post has been added.");
    }
}
