/*
 * Tests that the Settings list's three switches are saved into the user's "settings" JSON object
 * and shown again on reopening. Both tapping a switch and tapping a row are covered, for the demo
 * user and for a new user who has no saved settings.
 */
package com.welralia.menu;

import static com.welralia.menu.PointsScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.othain.welralia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ListView open() {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        idle();
        // rows lays out all three rows, so getChildAt can reach each switch.
        return rows((ListView) screen.findViewById(R.id.container));
    }

    private static CompoundButton toggle(ListView list, int row) {
        return (CompoundButton) list.getChildAt(row).findViewById(R.id.toggleButton);
    }

    private static String saved(String userId) {
        return String.valueOf(row("_User", "objectId", userId).getJSONObject("settings"));
    }

    @Test
    public void switchesAreSavedOnTheUserAndShownOnReopening() {
        login();
        ListView list = open();
        assertEquals("Message Notifications", text(list.getChildAt(0), R.id.setting_name));
        assertEquals("Sounds", text(list.getChildAt(1), R.id.setting_name));
        assertEquals("Vibrate", text(list.getChildAt(2), R.id.setting_name));
        assertEquals(true, toggle(list, 1).isChecked());

        toggle(list, 1).performClick();
        toggle(list, 2).performClick();
        // Only the two switches that changed appear as keys, both false; Message Notifications was
        // not touched and is absent.
        assertEquals("{\"Sounds\":false,\"Vibrate\":false}", saved("DemoUser01"));

        login();
        list = open();
        // Message Notifications has no stored key and still shows as on.
        assertEquals(true, toggle(list, 0).isChecked());
        assertEquals(false, toggle(list, 1).isChecked());
        assertEquals(false, toggle(list, 2).isChecked());
    }

    @Test
    public void tappingARowSavesItsSwitchForAUserWithNoSettingsYet() {
        String user = newUser("new@example.com");
        ListView list = open();
        // Tapping the row flips its switch, and the new user's settings gain the single key as
        // true.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("{\"Message Notifications\":true}", saved(user));
    }
}
