/*
 * Drives ShareImageActivity through one sequence. It shows the bitmap held in
 * MainEditorActivity.sharedBitmap. Its Instagram button toasts while no such package is installed,
 * and once the package is registered it starts a chooser around an ACTION_SEND aimed at that
 * package with a stream attached. The promoted-apps list is filled from JSON saved in shared
 * preferences, in the order given. Back finishes the screen.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnetec.Photoframe.Photolab.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    @Test
    public void showsTheImageSharesToInstalledAppsListsPromotedAppsAndBackCloses() {
        // assertSame below needs the very instance set here, so the bitmap must be in place before
        // the activity is built.
        MainEditorActivity.sharedBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // commit writes synchronously, so the JSON is stored under MainActivity.dataKey before
        // setup; the two entries are expected on screen in this order.
        RuntimeEnvironment.getApplication().getSharedPreferences("galnetec", 0).edit().putString(MainActivity.dataKey,
                "{\"Apps\":[{\"app_name\":\"Puzzle\",\"app_logo\":\"p.png\",\"app_link\":\"p\"},"
                        + "{\"app_name\":\"Notes\",\"app_logo\":\"n.png\",\"app_link\":\"n\"}]}").commit();
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        ImageView picture = share.findViewById(R.id.iv_my_share_pic);
        assertSame(MainEditorActivity.sharedBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // No Instagram package has been registered yet, so this tap takes the not-installed branch
        // and toasts.
        share.findViewById(R.id.iv_share_Instagram_frame).performClick();
        assertEquals("Sorry You have No Application Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(share.getPackageManager()).installPackage(instagram);
        share.findViewById(R.id.iv_share_Instagram_frame).performClick();
        // The started activity is a chooser; the send intent being checked is the one wrapped in
        // its EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        RecyclerView promoted = share.findViewById(R.id.rv_appads);
        // The rows are laid out only after the looper is drained, so the children are counted
        // afterwards.
        shadowOf(share.getMainLooper()).idle();
        assertEquals(2, promoted.getChildCount());
        // Each row is a bare TextView holding the app's name, which is why the child is cast
        // directly.
        assertEquals("Puzzle", ((TextView) promoted.getChildAt(0)).getText().toString());
        assertEquals("Notes", ((TextView) promoted.getChildAt(1)).getText().toString());

        share.onBackPressed();
        assertTrue(share.isFinishing());
    }
}
