/*
 * Walks the four intro slides, checking each one's description, quoted title and image, pressing
 * NEXT between them and DONE on the last, which must start the login screen and finish the intro.
 */
package com.welralia.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.welralia.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void fourSlidesThenDoneOpensTheLoginScreen() {
        mainController intro = Robolectric.buildActivity(mainController.class).setup().get();
        String[] titles = {"Shop at your favourite stores", "Snap receipts to collect points",
                "Earn Points to get rewards", "Redeem Points for products on the app or at the store"};
        for (int slide = 0; slide < titles.length; slide++) {
            assertEquals(titles[slide], ((TextView) intro.findViewById(R.id.description)).getText().toString());
            // Only the leading double quote is checked, not the full title.
            assertTrue(((TextView) intro.findViewById(R.id.title)).getText().toString().startsWith("\""));
            assertNotNull(((ImageView) intro.findViewById(R.id.image)).getDrawable());
            // NEXT is pressed on every slide but the last; DONE follows after the loop.
            if (slide < titles.length - 1) button(intro.getWindow().getDecorView(), "NEXT").performClick();
        }
        button(intro.getWindow().getDecorView(), "DONE").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /**
     * Depth-first search for a visible TextView with exactly this text, in child order; the first
     * match wins. It returns null when nothing matches, so the caller's performClick then throws.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = button(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
