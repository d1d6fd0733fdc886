// Stand-in for the app's backend API server (see ApiStandInServer): the spam reasons, and the
// spam reports and feedback the app sends, kept in memory.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * post/getspamreason answers the fixed reasons (the report screen's spinner shows the first one as
 * its prompt and never sends it); post/submitspam stores what it is sent, a report when
 * "spam_type" names what is reported, feedback when it is empty. Both answer msgcode 100 for an
 * unknown userId/accessToken pair.
 */
public class ReportEndpoints {
    /** The reasons by id, in the order the list shows them. */
    public static final Map<Integer, String> REASONS = new LinkedHashMap<>();

    static {
        REASONS.put(0, "Select a reason");
        REASONS.put(1, "Spam or misleading");
        REASONS.put(2, "Nudity or sexual content");
        REASONS.put(3, "Hate speech or bullying");
        REASONS.put(4, "Violence or dangerous acts");
        REASONS.put(5, "Copyright infringement");
    }

    /** One received report or feedback, with its fields as sent. */
    public static class Report {
        public final String userId;
        public final String lngcode;
        public final String spamType;
        public final String feedback;
        public final String spamReasonId;
        public final String dataId;
        /** The URL serving the uploaded image, or null when none was sent. */
        public final String image;

        Report(Map<String, String> form) {
            userId = form.get("userId");
            lngcode = form.get("lngcode");
            spamType = form.get("spam_type");
            feedback = form.get("feedback");
            spamReasonId = form.get("spam_reason_id");
            dataId = form.get("data_id");
            image = form.get("image");
        }

        public boolean isFeedback() {
            return spamType == null || spamType.isEmpty();
        }
    }

    private final Store store;
    /** What post/submitspam received, oldest first. */
    public final List<Report> received = new CopyOnWriteArrayList<>();

    ReportEndpoints(Store store) {
        this.store = store;
    }

    void register(Map<String, ApiStandInServer.Endpoint> endpoints) {
        endpoints.put("post/getspamreason", this::getSpamReasons);
        endpoints.put("post/submitspam", this::submitSpam);
    }

    Object getSpamReasons(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> reason : REASONS.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("spam_reason_id", reason.getKey());
            row.put("spam_title", reason.getValue());
            list.add(row);
        }
        Map<String, Object> answer = Store.answer(1, "Success");
        answer.put("spam_reason_list", list);
        return answer;
    }

    Object submitSpam(Map<String, String> form) {
        if (!store.knownLogin(form)) {
            return Store.unknownLogin();
        }
        Report report = new Report(form);
        received.add(report);
        return Store.answer(1, report.isFeedback() ? "Thank you for your feedback." : "Thank you, your report has been sent.");
    }
}
