package com.norrovel.dating.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.profile.Members;
import com.norrovel.dating.question.acitivity.UserProfileQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /** Answers the first question, skips the second, answers the third: the answered tab lists the two; answering one again changes it. */
    @Test
    public void answerTwoSkipOneThenAnswerOneAgain() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("qAnsA", 1);
        Members.login(app, "qAnsA");
        app.tap("rlProfile");
        app.settle();
        app.scroll("mStickyScrollView", "betQuestion"); // the questions' item lies below the profile's details
        app.tap("betQuestion");
        app.settle();

        // The choice is kept by the page, so the Answer tap needs no settle before it.
        app.tap("A: Every day");
        app.tap("Answer");
        app.settle();
        app.find("Do you want children some day?");
        app.tap("Skip");
        app.settle();
        app.tap("B: Coffee and a walk");
        app.tap("Answer");
        app.settle();
        app.find("How do you spend a free weekend?");

        app.tap("Answered");
        app.settle();
        JSONArray answered = Members.post(a.getString("session_id") + "/5.0/q_get_questions", "status=1").getJSONArray("res");
        assertEquals(2, answered.size());
        app.find("How often do you exercise?");
        app.find("What is your ideal first date?");

        app.tap("What is your ideal first date?");
        app.settle();
        app.tap("D: Something active outdoors");
        app.tap("Answer");
        app.settle();
        answered = Members.post(a.getString("session_id") + "/5.0/q_get_questions", "status=1").getJSONArray("res");
        // The third question is the second answered. Answer ids are question * 100 + choice, so D
        // of question 3 is 304.
        assertEquals("304", answered.getJSONObject(1).getString("selectedAnswerId"));
    }

    /** The last question answered, with none left after it, shows in the answered tab */
    @Test
    public void theLastQuestionAnsweredShowsAsAnswered() throws Exception {
        AppDriver app = StandIns.boot();
        JSONObject a = Members.register("qLastA", 1);
        // Answers questions 1 to 11 with their first choice (101, 201, ... 1101), so the page asks
        // only the last one.
        for (int q = 1; q < 12; q++) {
            Members.post(a.getString("session_id") + "/5.0/q_answer_question", "question_id=" + q + "&answer_id=" + (q * 100 + 1));
        }
        Members.login(app, "qLastA");
        app.tap("rlProfile");
        app.settle();
        app.scroll("mStickyScrollView", "betQuestion");
        app.tap("betQuestion");
        app.settle();
        app.tap("A: Honesty");
        app.tap("Answer");
        app.settle();
        app.tap("Answered");
        app.settle();
        // The answered list may hold the question below its first screen.
        app.scroll("lvQuestion", "What matters most in a partner?");
    }

    /** Opening a profile asks A about herself (the profile question); an empty written answer is refused with the code's message. */
    @Test
    public void anEmptyWrittenAnswerIsRefused() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("qWriteA", 1);
        Members.register("qWriteB", 2);
        Members.login(app, "qWriteA");
        // Both were born in 1990 with ages 18 to 60 sought, so B shows in A's lists.
        app.tap("qWriteB");
        app.settle();

        // The profile question opens before B's profile.
        app.find("About me");
        app.tap("bt_submit");
        app.settle();
        assertEquals(app.front().getString(R.string.question_write_empty), ShadowToast.getTextOfLatestToast());
        // The refused answer leaves the question open.
        app.find("About me");
    }

    /** B answered two questions; A opens B's profile, which shows one answer and the count, and the list of B's answers. */
    @Test
    public void aSeesBsAnswers() throws Exception {
        AppDriver app = StandIns.boot();
        Members.register("qSeeA", 1);
        JSONObject b = Members.register("qSeeB", 2);
        Members.post(b.getString("session_id") + "/5.0/q_answer_question", "question_id=1&answer_id=101");
        Members.post(b.getString("session_id") + "/5.0/q_answer_question", "question_id=3&answer_id=302");
        Members.login(app, "qSeeA");
        app.tap("qSeeB");
        app.settle();
        app.tap("fl_close");
        app.settle();
        // 101 is question 1's "Every day", and 302 is question 3's "Coffee and a walk".
        app.scroll("user_profile_recycleview", "Every day"); // the profile shows one of B's answers, below the album
        app.scroll("user_profile_recycleview", "lnlQuestions");
        app.tap("lnlQuestions");
        app.settle();
        assertTrue(app.front() instanceof UserProfileQuestionActivity);
        app.find("How often do you exercise?");
        app.find("Every day");
        app.find("What is your ideal first date?");
        app.find("Coffee and a walk");
    }
}
