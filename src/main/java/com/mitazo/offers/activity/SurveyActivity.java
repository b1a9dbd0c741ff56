/*
 * Runs a survey taken from the Offer passed in the intent, showing one question at a time and
 * collecting one answer per question. onCreate binds the views, reads the offer and its campaign,
 * then calls applyLayout, which styles the screen for the offer's layout value and shows the first
 * question through showNextQuestion. Grid or list taps, scale radio checks and the free-text done
 * button all go through addAnswer, which stores the answer, advances currentIndex and either
 * schedules the next question or submits the survey. The answerPending flag, shared by these
 * handlers and the delayed runnable, blocks a second answer while the next question is pending.
 * Back, the close wrapper and the close button all cancel through cancelSurvey.
 */
package com.mitazo.offers.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitazo.EventTracker;
import com.mitazo.ResourceIds;
import com.mitazo.util.GenieUtils;
import com.mitazo.offers.adapter.SurveyAnswerAdapter;
import com.mitazo.offers.manager.OfferStore;
import com.mitazo.offers.model.Answer;
import com.mitazo.offers.model.Campaign;
import com.mitazo.offers.model.Offer;
import com.mitazo.offers.model.Question;
import com.mitazo.offers.model.SurveySubmission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView sizeText;
	private TextView questionText;
	private SurveyAnswerAdapter answerAdapter;
	private GridView gridView;
	private Campaign surveyInfo;
	private Offer offer;
	private int currentIndex = 0;
	private View screenView, closeWrapper, sizeTextDivider;
	private ImageButton closeButton;
	private List<Answer> answers;
	private View npsView, freeTextView;
	private RadioGroup npsGroup;
	private TextView npsLeft, npsRight;
	private EditText freeText;
	private TextView doneButton;
	private View secondLayout;
	private ListView listView;
	// True from an answer until the next question shows, so a second tap in that time is ignored.
	private boolean answerPending;

	/**
	 * Stores the answer at the current question's slot, then moves on. For example, the first
	 * answer goes to index 0 and currentIndex becomes 1. While answerPending is set the call
	 * returns at once, so two quick taps record only one answer.
	 */
	private void addAnswer(Answer answer) {
		if (answerPending) {
			return;
		}
		answerPending = true;
		List<Answer> answers = getAnswers();
		// Inserting at currentIndex needs currentIndex to be no larger than the list size; this
		// holds because each question adds exactly one answer before the index advances.
		answers.add(currentIndex, answer);
		setAnswers(answers);
		currentIndex++;
		showNextQuestion();
	}

	/**
	 * Once currentIndex equals the question count, every question is answered: it builds the
	 * submission, sends it through EventTracker and finishes. With an empty question list this
	 * happens on the first call, sending no responses. Otherwise it schedules showQuestion, with
	 * no delay for the first question and 300 ms after an answer.
	 */
	private void showNextQuestion() {
		if (currentIndex == surveyInfo.getQuestions().size()) {
			SurveySubmission survey = new SurveySubmission();
			survey.setSurveyId(surveyInfo.getId());
			survey.setType(offer.getType());
			// The scheduled event id sent with the submission is the offer id as a string.
			survey.setUserScheduledEventId(String.valueOf(offer.getId()));
			survey.setResponses(getAnswers());
			EventTracker.getInstance().sendOffer(this, survey);
			this.finish();
		} else {
			int delay = currentIndex > 0 ? 300 : 0;
			Handler handler = new Handler();
			// The runnable clears answerPending before showing the question, which is the only
			// place input is re-enabled. After the final submit the flag stays set until finish.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					answerPending = false;
					showQuestion();
				}
			}, delay);
		}
	}

	/**
	 * Sets the counter to one-based position over total, so index 2 of 5 questions shows "3/5". It
	 * then switches the visible panel by question type: 1 shows the answer adapter, 3 shows free
	 * text and 4 builds a radio scale. Any other type changes only the counter and question text.
	 */
	private void showQuestion() {
		Question question = surveyInfo.getQuestions().get(currentIndex);
		String txt = (currentIndex + 1) + "/"
				+ surveyInfo.getQuestions().size();
		sizeText.setText(txt);
		questionText.setText(question.getQuestionText());

		// A new adapter is built for each choice question. Layout 2 shows it in the list inside
		// secondLayout, and every other layout uses the grid.
		if (question.getQuestionType() == 1) {
			answerAdapter = new SurveyAnswerAdapter(this, offer,
					question.getAnswers());
			freeTextView.setVisibility(View.GONE);
			npsView.setVisibility(View.GONE);
			if (offer.getLayout() == 2) {
				secondLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				listView.setAdapter(answerAdapter);
			} else {
				gridView.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				gridView.setAdapter(answerAdapter);
			}
		} else if (question.getQuestionType() == 3) {
			gridView.setVisibility(View.GONE);
			secondLayout.setVisibility(View.GONE);
			npsView.setVisibility(View.GONE);
			freeTextView.setVisibility(View.VISIBLE);
			// The hint comes from the first answer's helper, so a type 3 question needs at least
			// one answer. The text is cleared so the previous entry does not carry over.
			freeText.setHint(question.getAnswers().get(0).getAnswerHelper());
			freeText.setText("");
		} else if (question.getQuestionType() == 4) {
			npsView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			secondLayout.setVisibility(View.GONE);
			freeTextView.setVisibility(View.GONE);

			Answer answer = question.getAnswers().get(0);
			// The helper holds the two end labels split on "~". For example, "never~always" gives
			// "never" on the left and "always" on the right. Without a "~", the defaults are used.
			String left = answer.getAnswerHelper().indexOf("~") != -1 ? answer
					.getAnswerHelper().split("~")[0] : "unlikely";
			String right = answer.getAnswerHelper().indexOf("~") != -1 ? answer
					.getAnswerHelper().split("~")[1] : "most likely";

			npsLeft.setText(left);
			npsRight.setText(right);

			if (offer.getLayout() == 3) {
				npsLeft.setTextColor(Color.WHITE);
				npsRight.setTextColor(Color.WHITE);
			}

			// Text colour for the checked state is white on layout 3 and black otherwise.
			// Unchecked buttons use the layout's normal colour resource.
			final ColorStateList colorStates = new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_checked },
					new int[] { -android.R.attr.state_checked}, },

					new int[] {
							offer.getLayout() == 3 ? Color.WHITE : Color.BLACK,
							offer.getLayout() == 3 ? getResources().getColor(
									ResourceIds.Color2.r_three_normal)
									: getResources().getColor(
											ResourceIds.Color2.r_one_normal) });

			// This one drawable is the unchecked icon for every button on this scale, and the
			// listeners below put it back when a button is unchecked.
			final GradientDrawable normalBackground = (GradientDrawable) SurveyActivity.this
					.getResources().getDrawable(ResourceIds.Drawable2.r_normal);
			normalBackground.setColor(offer.getLayout() == 3 ? Color
					.parseColor("#00000000") : getResources().getColor(
					ResourceIds.Color2.r_three));
			normalBackground.setStroke(new Float(getResources().getDimension(
					ResourceIds.Dimen.radio_select_size)).intValue(), offer
					.getLayout() == 3 ? Color.WHITE : getResources().getColor(
					ResourceIds.Color2.r_one));

			// Answer text holds the scale range as "start-end"
			String range = answer.getAnswerDesc();
			// The answer text gives the inclusive range, so "0-10" makes 11 buttons from 0 to 10.
			// Without a "-", the range is 1 to 10.
			int startIndex = range.indexOf("-") != -1 ? Integer.valueOf(range
					.split("-")[0]) : 1;
			int endIndex = range.indexOf("-") != -1 ? Integer.valueOf(range
					.split("-")[1]) : 10;
			// Clears the buttons of a previous scale question before building the new ones.
			npsGroup.removeAllViews();
			for (int x = startIndex; x <= endIndex; x++) {
				RadioButton button = new RadioButton(SurveyActivity.this);
				// Each button's id is its scale value, which lets onCheckedChanged find the
				// checked button by checkedId and read its number.
				button.setId(x);
				button.setText(String.valueOf(x));
				button.setTextSize(new Float(getResources().getDimension(
						ResourceIds.Dimen.radio_text_size)));
				button.setCompoundDrawablePadding(new Float(getResources()
						.getDimension(ResourceIds.Dimen.padding_small))
						.intValue());
				button.setTextColor(colorStates);
				button.setGravity(Gravity.CENTER);

				int topMargin = offer.getLayout() == 3 ? 0 : new Float(
						getResources().getDimension(
								ResourceIds.Dimen.margin_small)).intValue();
				int rightMargin = offer.getLayout() == 3 ? new Float(
						getResources().getDimension(
								ResourceIds.Dimen.radio_margin_normal_right))
						.intValue() : new Float(getResources().getDimension(
						ResourceIds.Dimen.radio_second_margin_right))
						.intValue();

				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						topMargin,
						rightMargin,
						new Float(getResources().getDimension(
								ResourceIds.Dimen.margin_small)).intValue());
				// Removing the button drawable hides the radio indicator, so the top compound
				// drawable set next acts as the selection mark.
				button.setButtonDrawable(android.R.color.transparent);
				button.setLayoutParams(params);
				button.setButtonDrawable(null);
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						normalBackground, null, null);
				npsGroup.addView(button);
				// Each check change builds a fresh selected layer drawable, colours its outer and
				// inner circles for the layout, and shows it when checked. It restores the shared
				// normal drawable when unchecked.
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						LayerDrawable selectedBackground = (LayerDrawable) SurveyActivity.this
								.getResources().getDrawable(
										ResourceIds.Drawable2.r_selected);
						GradientDrawable outerCircle = (GradientDrawable) selectedBackground
								.findDrawableByLayerId(ResourceIds.Id.outer_circle);
						GradientDrawable innerCircle = (GradientDrawable) selectedBackground
								.findDrawableByLayerId(ResourceIds.Id.inner_circle);

						outerCircle
								.setColor(offer.getLayout() == 3 ? Color
										.parseColor("#00000000")
										: getResources()
												.getColor(
														ResourceIds.Color2.r_selected_one));
						outerCircle.setStroke(
								new Float(getResources().getDimension(
										ResourceIds.Dimen.radio_select_size))
										.intValue(),
								offer.getLayout() == 3 ? Color.WHITE
										: getResources().getColor(
												ResourceIds.Color2.r_stroke_one));
						innerCircle
								.setColor(offer.getLayout() == 3 ? Color.WHITE
										: getResources().getColor(
												ResourceIds.Color2.r_stroke_one));

						if (isChecked) {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(
									null, selectedBackground, null, null);
						} else {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(
									null, normalBackground, null, null);
						}
					}
				});

			}
		}
	}

	/**
	 * Records the cancel with the offer id, removes the offer from OfferStore and closes the
	 * screen, so a cancelled survey does not stay stored.
	 */
	private void cancelSurvey() {
		//Call to track event for cancelling survey
		Map<String, String> propertiesMap = new HashMap<String, String>();
		propertiesMap.put("user_scheduled_event_id", String.valueOf(offer.getId()));
		EventTracker.getInstance().trackDefaultEvent(this, "survey.feedback.cancelled", propertiesMap);
		OfferStore.removeOffer(this, offer);
		this.finish();
	}

	/**
	 * Layout 2 only adjusts the scale panel's margins. Layout 3 removes the window dim, makes the
	 * panels transparent with white text, hides the divider lines and moves the close control
	 * beside the counter. Every path ends by showing the first question, so this must run after
	 * the views and offer are set.
	 */
	private void applyLayout() {
		if (offer.getLayout() == 2) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) npsView
					.getLayoutParams();
			params.setMargins(
					new Float(getResources().getDimension(
							ResourceIds.Dimen.margin_small)).intValue(),
					0,
					new Float(getResources().getDimension(
							ResourceIds.Dimen.margin_small)).intValue(), 0);
			npsView.setLayoutParams(params);
		} else {
			if (offer.getLayout() == 3) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.dimAmount = 0.0f;
				getWindow().setAttributes(lp);

				sizeText.setBackgroundColor(Color.parseColor("#00000000"));
				sizeText.setTextColor(Color.WHITE);

				// A view that already has a parent cannot be added to another, so the close
				// wrapper is detached before it is moved.
				ViewGroup parent = (ViewGroup) closeWrapper.getParent();
				if (parent != null) {
					parent.removeView(closeWrapper);
				}

				ViewGroup sizeParent = (ViewGroup) findViewById(ResourceIds.Id.question_size_container);
				sizeParent.addView(closeWrapper);

				// The cast expects the new container to be a FrameLayout, which lets gravity pin
				// the close control to the right.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeWrapper
						.getLayoutParams();
				params.gravity = Gravity.RIGHT;
				closeWrapper.setLayoutParams(params);
				closeWrapper
						.setPadding(
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_large))
										.intValue(),
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin)).intValue(),
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_large))
										.intValue(),
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin)).intValue());

				questionText.setBackgroundColor(Color.parseColor("#00000000"));
				questionText.setTextColor(Color.WHITE);

				View secondPanel = findViewById(ResourceIds.Id.second_panel);

				LinearLayout.LayoutParams secondPanelParms = (LinearLayout.LayoutParams) secondPanel
						.getLayoutParams();
				secondPanelParms.setMargins(0, 0, 0, 0);
				secondPanel.setLayoutParams(secondPanelParms);
				secondPanel.setBackgroundColor(getResources().getColor(
						ResourceIds.Color2.bg_color));

				LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) gridView
						.getLayoutParams();
				gridParams
						.setMargins(
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_xlarge))
										.intValue(),
								0,
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_large))
										.intValue(),
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_xlarge))
										.intValue());

				gridView.setLayoutParams(gridParams);

				LinearLayout.LayoutParams freeTexParams = (LinearLayout.LayoutParams) freeTextView
						.getLayoutParams();
				freeTexParams
						.setMargins(
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_small))
										.intValue(),
								0,
								new Float(getResources().getDimension(
										ResourceIds.Dimen.margin_small))
										.intValue(), 0);

				freeTextView.setLayoutParams(freeTexParams);
				freeTextView.setBackgroundColor(Color.parseColor("#00000000"));
				freeTextView.setPadding(0, 0, 0, 0);
				View freeTextButtonView = findViewById(ResourceIds.Id.free_txt_btn_view);
				freeTextButtonView.setBackgroundColor(Color
						.parseColor("#00000000"));
				View line = findViewById(ResourceIds.Id.line);
				line.setVisibility(View.GONE);
				freeText.setBackgroundColor(Color.parseColor("#00000000"));
				freeText.setTextColor(Color.WHITE);
				freeText.setPadding(
						new Float(getResources().getDimension(
								ResourceIds.Dimen.padding_large)).intValue(), 0,
						new Float(getResources().getDimension(
								ResourceIds.Dimen.padding_large)).intValue(),
						new Float(getResources().getDimension(
								ResourceIds.Dimen.padding_large)).intValue());

				doneButton.setTextColor(Color.WHITE);
				doneButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
						ResourceIds.Drawable2.w_arrow, 0);

				LinearLayout.LayoutParams npsParams = (LinearLayout.LayoutParams) npsView
						.getLayoutParams();
				npsParams.setMargins(
						new Float(getResources().getDimension(
								ResourceIds.Dimen.margin)).intValue(), 0,
						new Float(getResources().getDimension(
								ResourceIds.Dimen.margin)).intValue(), 0);
				npsView.setLayoutParams(npsParams);
				npsView.setBackgroundColor(Color.parseColor("#00000000"));
				View line1 = findViewById(ResourceIds.Id.line1);
				line1.setVisibility(View.GONE);

				freeText.setLines(3);
			}
		}
		showNextQuestion();
	}

	/**
	 * Creates the list on first use, so callers never receive null.
	 */
	public List<Answer> getAnswers() {
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	/**
	 * Cancelling here still tracks the event and removes the offer after the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelSurvey();
	}

	/**
	 * Fires when the scale's checked button changes. The chosen number is written into the current
	 * question's first answer, which is then recorded like any other answer.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Question question = surveyInfo.getQuestions().get(currentIndex);
		Answer answer = question.getAnswers().get(0);
		RadioButton button = (RadioButton) findViewById(checkedId);
		answer.setAnswerDesc(button.getText().toString());
		addAnswer(answer);
	}

	/**
	 * Only non-blank text, as judged by GenieUtils.isValidString, is accepted; other input shows a
	 * toast and keeps the question. The keyboard is hidden only when a view has focus. Clicks on
	 * other registered views, such as screenView, match neither branch and do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == doneButton) {
			if (GenieUtils.isValidString(freeText.getText().toString())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null && getCurrentFocus() != null){
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Question question = surveyInfo.getQuestions().get(currentIndex);
				Answer answer =  question.getAnswers().get(0);
				answer.setAnswerDesc(freeText.getText().toString());
				addAnswer(answer);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please enter valid information", Toast.LENGTH_LONG)
						.show();
			}
		} else if (v == closeWrapper) {
			cancelSurvey();
		}
	}

	/**
	 * Every view is looked up and given its listener before applyLayout runs, because applyLayout
	 * both restyles those views and shows the first question.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.survey_list);

		screenView = findViewById(ResourceIds.Id.screen_view);
		screenView.setOnClickListener(this);

		sizeText = (TextView) findViewById(ResourceIds.Id.survey_size_text);
		sizeTextDivider = findViewById(ResourceIds.Id.survey_size_text_divider);
		questionText = (TextView) findViewById(ResourceIds.Id.survey_question_text);
		gridView = (GridView) findViewById(ResourceIds.Id.grid_survey);
		gridView.setOnItemClickListener(this);
		closeWrapper = findViewById(ResourceIds.Id.close_button_wrapper);
		closeWrapper.setOnClickListener(this);
		closeButton = (ImageButton) findViewById(ResourceIds.Id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelSurvey();
			}
		});

		secondLayout = findViewById(ResourceIds.Id.second_layout);
		listView = (ListView) findViewById(ResourceIds.Id.list_survey);
		listView.setOnItemClickListener(this);
		npsView = findViewById(ResourceIds.Id.nps_view);
		npsGroup = (RadioGroup) findViewById(ResourceIds.Id.nps_group);
		npsGroup.setOnCheckedChangeListener(this);
		npsLeft = (TextView) findViewById(ResourceIds.Id.nps_left);
		npsRight = (TextView) findViewById(ResourceIds.Id.nps_right);

		freeTextView = findViewById(ResourceIds.Id.free_txt_view);
		freeText = (EditText) findViewById(ResourceIds.Id.survey_free_txt);
		doneButton = (TextView) findViewById(ResourceIds.Id.survey_done_btn);
		doneButton.setOnClickListener(this);

		// The intent extras must carry the Offer under "offer"; its campaign supplies the
		// questions.
		offer = (Offer) getIntent().getExtras().get("offer");

		surveyInfo = offer.getCampaign();
		applyLayout();
	}

	/**
	 * Serves both the grid and the list. The tapped answer is marked selected and the adapter is
	 * refreshed, so the highlight shows during the delay before the next question.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (answerPending) {
			return;
		}
		Answer answer = answerAdapter.getAnswer(position);
		answerAdapter.selectAnswer(position);
		answerAdapter.notifyDataSetChanged();
		addAnswer(answer);
	}

}
