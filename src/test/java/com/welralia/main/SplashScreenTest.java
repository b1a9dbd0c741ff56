/*
 * Checks splashScreen's timed hand-off under Robolectric by advancing the paused main looper's
 * clock. routeAfterSplash builds a fresh splash, confirms nothing starts before 3 s, then returns
 * the class it started once the delay passes. Calling it twice in one test checks that the first
 * launch leads to the intro and that state kept between the two builds sends the second launch to
 * the login screen.
 */
package com.welralia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welralia.intro.mainController;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private String routeAfterSplash() {
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        // 2900 ms is just under the 3 s delay, so no activity may have started yet; the next 200
        // ms brings the clock to 3100 ms, past it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("the splash stays for 3 s", shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensTheIntroLaterRunsTheLoginScreen() {
        assertEquals(mainController.class.getName(), routeAfterSplash());
        // Order matters: this second build must see what the first run recorded, so it goes to
        // MainActivity instead of the intro.
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }
}
