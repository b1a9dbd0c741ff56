/*
 * Runs the app's intro carousel on the AppIntro library. init hides the action bar and adds four
 * slides from the slide fragment factory, each with its own image, caption, quote and colors.
 * Pressing done starts the main activity and finishes this one, so going back does not return to
 * the intro.
 */
package com.welralia.intro;

import android.content.Intent;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.othain.welralia.R;
import com.welralia.main.MainActivity;

public class mainController extends AppIntro {


	
	@Override
	public void init(Bundle savedInstanceState) {
		
		getSupportActionBar().hide();
		
		addSlide(IntroSlideFragment.newInstance(R.drawable.shop, "Shop at your favourite stores", getResources().getColor(R.color.black),
				"\"Fashion fades, style is eternal\"", getResources().getColor(R.color.default_blue_theme_primary_color)));
		addSlide(IntroSlideFragment.newInstance(R.drawable.snap, "Snap receipts to collect points", getResources().getColor(R.color.white),
				"\"There is no sincerer love than the love of food\"", getResources().getColor(R.color.yellow)));
		addSlide(IntroSlideFragment.newInstance(R.drawable.earn, "Earn Points to get rewards", getResources().getColor(R.color.black),
				"\"Fashion is a great thing, it's a way to express who you are\"", getResources().getColor(R.color.black)));
		addSlide(IntroSlideFragment.newInstance(R.drawable.redeem, "Redeem Points for products on the app or at the store", getResources().getColor(R.color.white),
				"\"You don't need a silver fork to eat good food\"", getResources().getColor(R.color.white)));

		// The skip button is hidden so that the slides are left through the done button, which
		// leads to the main activity.
		showSkipButton(false);
	}

	@Override
	public void onDonePressed() {
		Intent intent = new Intent(mainController.this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSkipPressed() {
	}
}
