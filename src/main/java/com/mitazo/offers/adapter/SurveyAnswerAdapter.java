/*
 * Supplies one row per answer for the survey grid or list, showing each answer's text. getView
 * reuses rows through ViewHolder and styles them for layout 3 and by each answer's selected flag.
 * selectAnswer clears every flag and then sets one, so after notifyDataSetChanged at most one row
 * is highlighted.
 */
package com.mitazo.offers.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitazo.ResourceIds;
import com.mitazo.offers.model.Answer;
import com.mitazo.offers.model.Offer;

import java.util.List;

public class SurveyAnswerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Offer offer;

	/**
	 * Has no bounds check, so the position must be from 0 to getCount() minus 1.
	 */
	public Answer getAnswer(int position) {
		return answers.get(position);
	}
	
	/**
	 * Clears the flag on every answer first, so choosing a new answer also unhighlights the
	 * previous one.
	 */
	public void selectAnswer(int position) {
		Answer answer = getAnswer(position);
		for (Answer innerAnswer: answers) {
			innerAnswer.setSelected(Boolean.FALSE);
		}
		answer.setSelected(Boolean.TRUE);
	}
	
	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return getAnswer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the list passed to the constructor, so the selected flags are set on the same Answer
	 * objects the activity records.
	 */
	List<Answer> answers;

	public SurveyAnswerAdapter(Context context, Offer offer,
			List<Answer> answers) {
		this.context = context;
		this.answers = answers;
		this.offer = offer;
		this.inflater = LayoutInflater.from(context);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row is inflated and its holder stored as the tag;
		// otherwise the recycled row's holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(ResourceIds.Layout.survey_list_item,
					null);
			holder.panel = convertView.findViewById(ResourceIds.Id.list_item_panel);
			holder.answerText = (TextView) convertView
					.findViewById(ResourceIds.Id.answer_txt);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}

		Answer answer = getAnswer(position);
		holder.answerText.setText(answer.getAnswerDesc());
		
		// On layout 3 the panel gets the item_bg background, which the colouring below casts to
		// GradientDrawable.
		if (offer.getLayout() == 3) {
			holder.panel.setBackgroundResource(ResourceIds.Drawable2.item_bg);
			holder.panel.setPadding(
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.padding_large)).intValue(),
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.list_item_top)).intValue(),
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.padding_large)).intValue(),
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.list_item_top)).intValue());
			
			holder.answerText
			.setPadding(
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.padding_small)).intValue(),
					0,
					new Float(context.getResources().getDimension(
							ResourceIds.Dimen.padding_small)).intValue(), 0);
			
		}
		
		// A null selected flag counts as not selected. On layout 3, mutate gives this row its own
		// copy of the drawable, so recolouring one row does not recolour others sharing the
		// resource.
		if (answer.getSelected() != null && answer.getSelected()) {
			holder.answerText.setTextColor(Color.WHITE);
			if (offer.getLayout() == 3) {
				GradientDrawable bg = (GradientDrawable) holder.panel.getBackground().mutate();
				bg.setColor(Color.parseColor("#15a577"));
				holder.panel.setBackground(bg);
			} else {
				holder.panel.setBackgroundColor(Color.parseColor("#15a577"));
			}
		} else {
			// Unselected rows are reset to white with black text, which clears any highlight a
			// recycled row still carries.
			holder.answerText.setTextColor(Color.BLACK);
			if (offer.getLayout() == 3) {
				GradientDrawable bg = (GradientDrawable) holder.panel.getBackground().mutate();
				bg.setColor(Color.WHITE);
				holder.panel.setBackground(bg);
			} else{
				holder.panel.setBackgroundColor(Color.WHITE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip repeated findViewById lookups.
	 */
	private static class ViewHolder {
		public TextView answerText;
		public View panel;
	}

}
