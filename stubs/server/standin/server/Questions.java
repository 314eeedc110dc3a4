// Stand-in backend: the question bank and members' answers; the profile question (a field left empty).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Fail;

import static standin.server.StandInServer.obj;

/** Questions in order (question, then its answers); answers kept per member: usr_id -> (question_id -> answer_id). */
class Questions {

    private static final String[][] BANK = {
            {"How often do you exercise?", "Every day", "A few times a week", "Now and then", "Never"},
            {"Do you want children some day?", "Yes", "No", "Maybe", "I already have children"},
            {"What is your ideal first date?", "Dinner in a nice restaurant", "Coffee and a walk", "A movie", "Something active outdoors"},
            {"How do you spend a free weekend?", "Out with friends", "At home relaxing", "Travelling", "Working on a hobby"},
            {"How important is religion in your life?", "Very important", "Somewhat important", "Not important"},
            {"Do you smoke?", "Yes", "Socially", "Trying to quit", "No"},
            {"How much do you drink?", "Never", "Socially", "Regularly"},
            {"Are you a morning person or a night owl?", "Morning person", "Night owl", "Depends on the day"},
            {"Do you like pets?", "I love dogs", "I love cats", "I love all animals", "Not really"},
            {"How soon do you reply to messages?", "Right away", "Within a day", "When I have time"},
            {"Would you move for the right person?", "Yes", "No", "It depends"},
            {"What matters most in a partner?", "Honesty", "Humour", "Kindness", "Ambition", "Looks"},
    };

    /** Profile questions: the app's action (the profile field it updates), the field it fills, the question. */
    private static final String[][] PROFILE = {
            {"title", "headline", "Write a headline for your profile."},
            {"about", "about_me", "Tell others about yourself."},
            {"match_about", "about_my_match", "Who are you looking for?"},
            {"my_hobby", "my_hobby", "What are your hobbies and interests?"},
            {"perfect_date", "perfect_date", "What is your idea of a first date?"},
            {"height", "height", "How tall are you?"},
            {"body", "body", "What is your body type?"},
            {"ethnicity", "ethnicity", "What is your ethnicity?"},
            {"smoker", "smoker", "Do you smoke?"},
            {"drinker", "drinker", "Do you drink?"},
            {"education", "education", "What is your education?"},
            {"occupation", "occupation", "What is your occupation?"},
    };

    private final StandInServer s;
    private final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();

    Questions(StandInServer s) {
        this.s = s;
        s.route("q_get_question", r -> {
            if (r.get("question_id") != null) {
                return question(index(r.get("question_id")), r.me);
            }
            int next = next(r.me, r.num("skip", 0));
            return next < 0 ? obj() : question(next, r.me);
        });
        s.route("q_answer_question", r -> {
            int q = index(r.get("question_id"));
            String answer = r.get("answer_id", "");
            if (!answer.matches("\\d+") || Integer.parseInt(answer) % 100 < 1 || Integer.parseInt(answer) % 100 >= BANK[q].length
                    || Integer.parseInt(answer) / 100 != q + 1) {
                throw new Fail("1", "Please choose one of the answers.");
            }
            mine(r.me).put("" + (q + 1), answer);
            int next = next(r.me, q + 1);
            return obj("success", 1, "next_question", next < 0 ? null : question(next, r.me));
        });
        s.route("q_reset_answered_question", r -> {
            mine(r.me).remove("" + (index(r.get("question_id")) + 1));
            return obj();
        });
        s.route("q_get_questions", r -> {
            JSONObject u = r.get("prof_id", "").isEmpty() ? r.me : s.accounts.user(r.get("prof_id"));
            JSONArray res = new JSONArray();
            for (int q = 0; q < BANK.length; q++) {
                if (mine(u).containsKey("" + (q + 1)) == (r.num("status", 1) == 1)) {
                    res.add(question(q, u));
                }
            }
            return obj("res", res);
        });
        s.route("profile_question", r -> {
            for (String[] p : PROFILE) {
                if (empty(r.me.getString(p[0])) && empty(r.me.getString(p[1]))) {
                    return obj("action", p[0], "description", p[2]);
                }
            }
            if (s.photos.main(r.me) == null) {
                return obj("action", "profileimage", "description", "Add a photo of yourself.");
            }
            return obj();
        });
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** One question u answered, which u's profile shows; null if none. */
    JSONObject answeredOne(JSONObject u) {
        for (String q : mine(u).keySet()) {
            return question(Integer.parseInt(q) - 1, u);
        }
        return null;
    }

    int answered(JSONObject u) {
        return mine(u).size();
    }

    private Map<String, String> mine(JSONObject u) {
        return answers.computeIfAbsent(u.getString("usr_id"), k -> new ConcurrentHashMap<>());
    }

    private static int index(String questionId) {
        int q = questionId != null && questionId.matches("\\d+") ? Integer.parseInt(questionId) - 1 : -1;
        if (q < 0 || q >= BANK.length) {
            throw new Fail("1", "No such question.");
        }
        return q;
    }

    /** The first question after order `after` (qorder) that u has not answered, going round; -1 if none. */
    private int next(JSONObject u, int after) {
        List<Integer> open = new ArrayList<>();
        for (int q = 0; q < BANK.length; q++) {
            if (!mine(u).containsKey("" + (q + 1))) {
                open.add(q);
            }
        }
        for (int q : open) {
            if (q + 1 > after) {
                return q;
            }
        }
        return open.isEmpty() || (open.size() == 1 && open.get(0) + 1 == after) ? -1 : open.get(0);
    }

    /** A QuestionResBean; answer ids are question*100+n. */
    private JSONObject question(int q, JSONObject u) {
        JSONArray list = new JSONArray();
        for (int a = 1; a < BANK[q].length; a++) {
            list.add(obj("answer_id", "" + ((q + 1) * 100 + a), "text", BANK[q][a]));
        }
        return obj("question_id", "" + (q + 1), "question", BANK[q][0], "qorder", "" + (q + 1), "answers", list,
                "selectedAnswerId", mine(u).get("" + (q + 1)));
    }
}
