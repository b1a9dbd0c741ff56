/*
 * Runs a repeating timer that, on the thread that built the scheduler, walks the stored offer list
 * and opens the survey screen for the first offer whose time window covers the current moment.
 * isWithinWindow does the time check, and scheduleSurveyDisplay owns the timer task and the
 * hand-off to the Handler. The opted-out flag in SessionState works as a one-at-a-time lock:
 * showing a survey sets it, and OfferStore clears it when an offer is removed or a new list is
 * saved.
 */
package com.mitazo.offers.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mitazo.offers.activity.SurveyActivity;
import com.mitazo.offers.model.Offer;
import com.mitazo.session.SessionState;
import com.mitazo.util.GenieUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class OfferScheduler {
    private Timer timer;
    private Handler handler;

    public OfferScheduler() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.handler == null) {
            // new Handler() binds to the Looper of the calling thread, so the scheduler must be
            // built on a thread that has one, and every posted check then runs on that thread.
            this.handler = new Handler();
        }
    }

    // A missing or "null" end time means the window is open until now.
    private Boolean isWithinWindow(String start, String end) {
        Boolean surVisible = false;
        try {
            // Both bounds and the current time go through the same GMT format and are compared as
            // epoch milliseconds; an unparsable start, such as the empty string a missing key
            // yields, throws, is caught, and the method returns false.
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            sdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Formatting and then re-parsing the current time keeps it at the same millisecond
            // precision as the parsed bounds.
            String now = sdFormat.format(Calendar.getInstance().getTime());
            Date startTime = sdFormat.parse(start);
            Date nowDate = sdFormat.parse(now);
            Date endTime;
            if(end != null && !end.isEmpty() && !end.equalsIgnoreCase("null")) {
                 endTime = sdFormat.parse(end);
            }else {
                 endTime = nowDate;
            }
            long mStart = startTime.getTime();
            long mEnd = endTime.getTime();
            long current = nowDate.getTime();
            GenieUtils.log(String.format("Survey is displayed: %s --> %s",
                    (current >= mStart), (current <= mEnd)));
            System.out.println("###STARTS###" + mStart + "####" + current + "####" + mEnd + "####" + (current >= mStart) + "###" + (current <= mEnd));
            // Both ends are inclusive: a start one minute in the past with no end gives mEnd ==
            // current, so the offer counts as visible.
            surVisible = current >= mStart && current <= mEnd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surVisible;
    }

    public void start(final Context context) {
        scheduleSurveyDisplay(context);
    }

    // Every five minutes, shows the first due offer not yet displayed.
    public void scheduleSurveyDisplay(final Context context) {
        TimerTask displaySurvey = new TimerTask() {
            @Override
            public void run() {
                OfferScheduler.this.handler.post(new Runnable() {
                    public void run() {
                        try {
                            List<Offer> offers = SessionState.getInstance(context).getCampaigns();
                            if (offers != null && !offers.isEmpty() && offers.size() > 0) {
                                ListIterator<Offer> iterator = offers.listIterator();
                                while (iterator.hasNext()) {
                                    Offer offer = iterator.next();
                                    if (isWithinWindow(offer.getScheduledTime(), offer.getExpiryTime())) {
                                        if (!offer.isDisplayed() && SessionState.getInstance(context).getOptedOut() == false) {
                                            offer.setDisplayed(true);
                                            // Setting this flag blocks every later tick from
                                            // showing anything until the flag is reset to false.
                                            SessionState.getInstance(context).setOptedOut(true);
                                            // After next() returns the element at index i,
                                            // nextIndex() is i + 1, so this writes back to the
                                            // slot just read.
                                            offers.set(iterator.nextIndex() - 1, offer);
                                            SessionState.getInstance(context).setCampaigns(offers);
                                            Intent intent = new Intent(context, SurveyActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("offer", offer);
                                            context.startActivity(intent);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first check runs after one second, then with a 300000 ms fixed delay; each call adds
        // another task to the same timer.
        this.timer.schedule(displaySurvey, 1000, 5 * 60 * 1000);
    }


}
