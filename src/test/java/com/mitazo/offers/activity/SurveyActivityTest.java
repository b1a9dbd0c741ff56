/*
 * Robolectric tests that drive SurveyActivity through its screens. Each one builds an offer in the
 * server's JSON form and opens the activity, either directly with that offer or from the intent
 * the scheduler started after delivery. It then taps answers and checks the views, the delay
 * before the next question and the requests sent. The helpers here follow each answer with 300 ms
 * of main-looper time. Tests that need requests start with a session; the rest use begin(false)
 * and look only at views.
 */
package com.mitazo.offers.activity;

import static com.mitazo.SdkTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitazo.ResourceIds.Id;
import com.mitazo.SdkTesting;
import com.mitazo.offers.model.Offer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @After
    public void end() throws Exception {
        // Clears the SDK singleton and the server's records after every test, including failed
        // ones.
        SdkTesting.end();
    }

    private static SurveyActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist.
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // Runs what the activity posted while starting, so the first question is on screen before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return survey;
    }

    private static SurveyActivity open(Context app, JSONObject offer) {
        // The Offer is built from the server JSON and passed under the "offer" extra, the same key
        // the scheduler's intent uses.
        return open(new Intent(app, SurveyActivity.class).putExtra("offer", new Offer(offer)));
    }

    /** The next question comes 300 ms after an answer. */
    private static void next() {
        // idleFor advances the looper's clock and runs the tasks due in that span; a shorter step
        // leaves the next question unshown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(SurveyActivity survey, int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    private static boolean shown(SurveyActivity survey, int id) {
        return survey.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Radio buttons are TextViews themselves, while grid and list rows are layouts holding
            // an answer_txt child.
            texts.add(((TextView) (child instanceof TextView ? child : child.findViewById(Id.answer_txt))).getText().toString());
        }
        return texts;
    }

    private static void choose(AbsListView choices, int position) {
        // performItemClick calls the item click listener as a tap would, with the position also
        // used as the id.
        choices.performItemClick(choices.getChildAt(position), position, position);
        next();
    }

    /**
     * Clicks the radio button at that position; in a 0-10 scale, position 9 is the value 9.
     */
    private static void scale(SurveyActivity survey, int position) {
        ((RadioGroup) survey.findViewById(Id.nps_group)).getChildAt(position).performClick();
        next();
    }

    /**
     * The text is set before the done button is clicked; empty text shows a toast and keeps the
     * same question.
     */
    private static void write(SurveyActivity survey, String answer) {
        ((EditText) survey.findViewById(Id.survey_free_txt)).setText(answer);
        survey.findViewById(Id.survey_done_btn).performClick();
        next();
    }

    @Test
    public void theQuestionsShowInOrderWithEachKindOfAnswer() throws Exception {
        Context app = begin(false);
        // Five questions cover choice (type 1), free text (type 3) and scale (type 4) answers;
        // "0-10|Not at all~Extremely" gives a range and its two end labels, and "1-5|" gives a
        // range with no labels.
        SurveyActivity survey = open(app, offer(5, 1, -HOUR, HOUR,
                question(1, 1, "Where do you shop?", "Mall", "Market", "Online"),
                question(2, 3, "What could be better?", "|Tell us more"),
                question(3, 4, "Would you recommend us?", "0-10|Not at all~Extremely"),
                question(4, 4, "How was checkout?", "1-5|"),
                question(5, 3, "Anything else?", "|Optional note")));
        // The counter shows the current position over the total.
        assertEquals("1/5", text(survey, Id.survey_size_text));
        assertEquals("Where do you shop?", text(survey, Id.survey_question_text));
        assertTrue(shown(survey, Id.grid_survey));
        assertFalse(shown(survey, Id.second_layout));
        assertEquals(Arrays.asList("Mall", "Market", "Online"), texts(survey.findViewById(Id.grid_survey)));
        // Position 1 is "Market"; which answer is recorded is checked in the update request tests.
        choose(survey.findViewById(Id.grid_survey), 1);

        assertEquals("2/5", text(survey, Id.survey_size_text));
        assertEquals("What could be better?", text(survey, Id.survey_question_text));
        assertTrue(shown(survey, Id.free_txt_view));
        assertFalse(shown(survey, Id.grid_survey));
        assertEquals("Tell us more", ((EditText) survey.findViewById(Id.survey_free_txt)).getHint().toString());
        write(survey, "");
        assertEquals("Please enter valid information", ShadowToast.getTextOfLatestToast());
        // The empty answer did not advance the survey.
        assertEquals("2/5", text(survey, Id.survey_size_text));
        write(survey, "Faster checkout");

        assertEquals("3/5", text(survey, Id.survey_size_text));
        assertTrue(shown(survey, Id.nps_view));
        assertFalse(shown(survey, Id.free_txt_view));
        // 0-10 gives eleven buttons, both ends included.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                texts(survey.findViewById(Id.nps_group)));
        assertEquals("Not at all", text(survey, Id.nps_left));
        assertEquals("Extremely", text(survey, Id.nps_right));
        scale(survey, 9);

        assertEquals("4/5", text(survey, Id.survey_size_text));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), texts(survey.findViewById(Id.nps_group)));
        // With no labels given, the default end labels show.
        assertEquals("unlikely", text(survey, Id.nps_left));
        assertEquals("most likely", text(survey, Id.nps_right));
        scale(survey, 2);

        assertEquals("5/5", text(survey, Id.survey_size_text));
        assertEquals("Anything else?", text(survey, Id.survey_question_text));
        // The free-text box is emptied between free-text questions while its hint changes.
        assertEquals("", text(survey, Id.survey_free_txt));
        assertEquals("Optional note", ((EditText) survey.findViewById(Id.survey_free_txt)).getHint().toString());
        // The fifth question is left unanswered, so the survey neither finishes nor sends.
        assertFalse(survey.isFinishing());
    }

    @Test
    public void layoutTwoListsTheChoicesAndLayoutThreeIsWhiteOnClear() throws Exception {
        Context app = begin(false);
        // The same question is reused for both offers.
        JSONObject choice = question(1, 1, "Pick one", "Yes", "No");
        SurveyActivity listed = open(app, offer(6, 2, -HOUR, HOUR, choice));
        assertTrue(shown(listed, Id.second_layout));
        assertFalse(shown(listed, Id.grid_survey));
        assertEquals(Arrays.asList("Yes", "No"), texts(listed.findViewById(Id.list_survey)));

        // Layout 3 changes colours and moves the close button, and the second question checks that
        // the scale labels follow.
        SurveyActivity clear = open(app, offer(7, 3, -HOUR, HOUR, choice, question(2, 4, "Rate us", "1-5|Low~High")));
        assertEquals(Color.WHITE, ((TextView) clear.findViewById(Id.survey_question_text)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) clear.findViewById(Id.survey_size_text)).getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) clear.findViewById(Id.survey_size_text).getBackground()).getColor());
        // In this layout the close button's wrapper sits in the question counter row.
        assertEquals(Id.question_size_container, ((View) clear.findViewById(Id.close_button_wrapper).getParent()).getId());
        AbsListView grid = clear.findViewById(Id.grid_survey);
        assertEquals(Arrays.asList("Yes", "No"), texts(grid));
        assertTrue(grid.getChildAt(0).getBackground() instanceof GradientDrawable);
        // Choosing row 0 brings up the scale question after 300 ms.
        choose(grid, 0);
        assertEquals("Low", text(clear, Id.nps_left));
        assertEquals(Color.WHITE, ((TextView) clear.findViewById(Id.nps_left)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) clear.findViewById(Id.nps_right)).getCurrentTextColor());
    }

    @Test
    public void inLayoutThreeOnlyTheChosenRowIsGreen() throws Exception {
        Context app = begin(false);
        SurveyActivity survey = open(app, offer(10, 3, -HOUR, HOUR, question(1, 1, "Pick one", "Yes", "No"),
                question(2, 3, "Why?", "|")));
        AbsListView grid = survey.findViewById(Id.grid_survey);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Only 100 ms pass, less than the 300 ms delay, so the rows still belong to the first
        // question when they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Color.parseColor("#15a577"), rowColour(grid, 0));
        assertEquals(Color.WHITE, rowColour(grid, 1));
    }

    private static int rowColour(AbsListView grid, int row) {
        View panel = grid.getChildAt(row).findViewById(Id.list_item_panel);
        // getColor returns a ColorStateList, and its default colour is the fill set for the row.
        return ((GradientDrawable) panel.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aSecondTapBeforeTheNextQuestionShowsIsIgnored() throws Exception {
        // A session is needed because deliver sends an event.
        Context app = begin(true);
        deliver(app, offer(9, 1, -HOUR, HOUR, question(1, 1, "Where do you shop?", "Mall", "Online"),
                question(2, 1, "How often?", "Weekly", "Monthly")));
        // started waits for the scheduler's launch, and open builds the activity from that intent.
        SurveyActivity survey = open(started(app));
        AbsListView grid = survey.findViewById(Id.grid_survey);
        // The first tap comes without any wait, so the second tap inside choose lands within the
        // 300 ms window and must be dropped.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        choose(grid, 1);
        assertFalse(survey.isFinishing());
        // Still the second question, so the second tap neither skipped a question nor finished the
        // survey.
        assertEquals("2/2", text(survey, Id.survey_size_text));
        assertEquals("How often?", text(survey, Id.survey_question_text));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        choose(grid, 0);
        assertTrue(survey.isFinishing());
        // Only the first tap on each question is recorded: Mall, then Monthly.
        JSONArray responses = new JSONObject(request("/campaigns/survey/update").get("body")).getJSONArray("responses");
        assertEquals(2, responses.length());
        assertEquals("Mall", responses.getJSONObject(0).getString("answerDesc"));
        assertEquals("Monthly", responses.getJSONObject(1).getString("answerDesc"));
    }

    @Test
    public void afterTheLastAnswerTheResponsesAreSentAndTheOfferRemoved() throws Exception {
        Context app = begin(true);
        deliver(app, offer(8, 1, -HOUR, HOUR, question(1, 1, "Where do you shop?", "Mall", "Online"),
                question(2, 3, "Why?", "|Your words")));
        SurveyActivity survey = open(started(app));
        choose(survey.findViewById(Id.grid_survey), 1);
        // Non-ASCII text checks the request body's encoding from end to end.
        write(survey, "Très bien ☺");
        assertTrue(survey.isFinishing());

        // The full path is checked here; other tests match by suffix.
        Map<String, String> put = request("/vendor/genie/app/v1/campaigns/survey/update");
        assertEquals("PUT", put.get("method"));
        assertEquals("200", put.get("status"));
        assertEquals(USER, SdkServer.queryParam(put.get("query"), "userId"));
        JSONObject body = new JSONObject(put.get("body"));
        assertEquals(908, body.getLong("survey_id"));
        // The offer id is sent as a string.
        assertEquals("8", body.getString("user_scheduled_event_id"));
        assertEquals("survey", body.getString("type"));
        JSONArray responses = body.getJSONArray("responses");
        assertEquals(2, responses.length());
        assertEquals("Online", responses.getJSONObject(0).getString("answerDesc"));
        assertEquals("Très bien ☺", responses.getJSONObject(1).getString("answerDesc"));
        // Removal from storage can come after the activity finishes, hence the wait.
        await("the offer removed", () -> !storedIds(app).contains(8));
    }

    @Test
    public void closeOrBackSendsTheCancelEventAndRemovesTheOffer() throws Exception {
        Context app = begin(true);
        JSONObject choice = question(1, 1, "Pick one", "Yes", "No");
        deliver(app, offer(11, 1, -HOUR, HOUR, choice));
        SurveyActivity closed = open(started(app));
        closed.findViewById(Id.close_button).performClick();
        assertTrue(closed.isFinishing());
        cancelled(app, 11);

        // A new offer is used because the first was removed, and a fresh delivery gives a new
        // started intent.
        deliver(app, offer(12, 1, -HOUR, HOUR, choice));
        SurveyActivity back = open(started(app));
        back.onBackPressed();
        assertTrue(back.isFinishing());
        cancelled(app, 12);
    }

    private static void cancelled(Context app, int offerId) throws Exception {
        // Waits for the request, then checks that the server accepted it and that the offer is no
        // longer kept.
        await("the cancel event", () -> cancelEvent(offerId) != null);
        Map<String, String> sent = cancelEvent(offerId);
        assertEquals("200", sent.get("status"));
        JSONObject body = new JSONObject(sent.get("body"));
        assertEquals("default", body.getString("type"));
        assertEquals(USER, body.getString("user_id"));
        assertFalse(storedIds(app).contains(offerId));
    }

    private static Map<String, String> cancelEvent(int offerId) {
        // Searches all requests, oldest first, for the event name and the offer id in the raw body
        // text.
        for (Map<String, String> request : SdkServer.requests()) {
            if (request.get("path").endsWith("/events") && request.get("body").contains("survey.feedback.cancelled")
                    && request.get("body").contains("\"user_scheduled_event_id\":\"" + offerId + "\"")) {
                return request;
            }
        }
        return null;
    }
}
