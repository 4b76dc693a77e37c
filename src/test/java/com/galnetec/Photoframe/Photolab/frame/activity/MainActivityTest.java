/*
 * Checks the launcher's two buttons: each click records a started intent on the activity's shadow,
 * read back in order with getNextStartedActivity, and the start button's intent must carry
 * set_position 0.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnetec.Photoframe.Photolab.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void buttonsOpenTheEditorOnTheFirstFrameAndMyCreations() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btn_start).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The default of -1 makes the check fail when the extra is absent instead of matching a
        // default 0.
        assertEquals(0, editor.getIntExtra("set_position", -1));

        activity.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
