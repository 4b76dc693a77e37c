/*
 * Builds each of five screens twice from one intent carrying "set_position" 0 and an empty "path".
 * It checks that the action bar's home item finishes the first copy and that back finishes the
 * second.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Test
    public void homeAndBackCloseEachScreen() {
        List<Class<? extends Activity>> screens = Arrays.asList(MainEditorActivity.class, TextToolActivity.class,
                ShareImageActivity.class, MyCreationActivity.class, MyImageViewActivity.class);
        Intent intent = new Intent().putExtra("set_position", 0).putExtra("path", "");
        for (Class<? extends Activity> screen : screens) {
            Activity up = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(up).clickMenuItem(android.R.id.home);
            // The message names the screen and the action, so a failure shows which pair broke.
            assertTrue(screen.getSimpleName() + " home", up.isFinishing());
            // A fresh activity is used for the back check, so the home check's finishing state
            // cannot carry over.
            Activity back = Robolectric.buildActivity(screen, intent).setup().get();
            back.onBackPressed();
            assertTrue(screen.getSimpleName() + " back", back.isFinishing());
        }
    }
}
