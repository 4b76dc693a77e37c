/*
 * Shows the image in the static MainEditorActivity.sharedBitmap and offers buttons to share it
 * with Instagram, WhatsApp, Facebook or any app. Each share first writes the bitmap into the
 * device's image store and then sends an ACTION_SEND intent. The targeted buttons check that their
 * package is installed and show a toast if it isn't. An interstitial ad is loaded in onCreate.
 * Back or Up shows that ad when it is ready, and the screen closes when the ad is dismissed, or at
 * once if no ad has loaded. A four-column list of promoted apps is filled from JSON kept in
 * SharedPreferences.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;
import crosspromo.apps.ads.list.shared.adapter.AppAdapter;
import crosspromo.apps.ads.list.shared.model.AppItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareImageActivity extends AppCompatActivity {
    /**
     * Loaded once in onCreate and released in onDestroy; onBackPressed decides from isAdLoaded
     * whether to show it or finish.
     */
    private InterstitialAd interstitialAd;

    ImageView myPicView;
    ImageView instagramFrame;
    ImageView whatsAppFrame;
    ImageView facebookFrame;
    ImageView sharePhotoButton;

    private AppAdapter appAdsAdapter;
    private RecyclerView appAdsRecycler;
    /**
     * Filled only by loadAppAds, which runs once per onCreate, so entries are not duplicated
     * within one instance.
     */
    private List<AppItem> appList = new ArrayList<>();

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, and that
     * exception is the "not installed" signal.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    private void shareToFacebook() {
        if (isAppInstalled("com.facebook.katana")) {
            Intent intent = new Intent();
            Uri imageUri = saveBitmapToUri(getApplication(), MainEditorActivity.sharedBitmap);
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", imageUri);
            intent.setType("image/jpeg");
            // Lets the receiving app read the content URI created by insertImage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Restricting the intent to one package limits the chooser to that app's share
            // targets.
            intent.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(intent, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the targeted shares, this sets no package and no install check, so the chooser lists
     * every app that accepts images.
     */
    private void shareGeneric() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        Uri imageUri = saveBitmapToUri(getApplication(), MainEditorActivity.sharedBitmap);
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    private void shareToInstagram() {
        if (isAppInstalled("com.instagram.android")) {
            Intent intent = new Intent();
            Uri imageUri = saveBitmapToUri(getApplication(), MainEditorActivity.sharedBitmap);
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", imageUri);
            intent.setType("image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.instagram.android");
            startActivity(Intent.createChooser(intent, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
        }
    }

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle bundle) {
        // Read before super.onCreate; loadAppAds repeats this lookup if prefs is still null.
        prefs = getSharedPreferences("galnetec", MODE_PRIVATE);
        NativeAdLayout nativeAdLayout;
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nativeAdLayout = (NativeAdLayout) findViewById(R.id.banner_container);

        myPicView = (ImageView) findViewById(R.id.iv_my_share_pic);
        instagramFrame = (ImageView) findViewById(R.id.iv_share_Instagram_frame);
        whatsAppFrame = (ImageView) findViewById(R.id.iv_share_WhatsApp_frame);
        sharePhotoButton = (ImageView) findViewById(R.id.iv_share_photo_iv);
        facebookFrame = (ImageView) findViewById(R.id.iv_share_facebook_frame);
        // Displays whatever bitmap the static field holds when the screen is created; it is not
        // reloaded later.
        myPicView.setImageBitmap(MainEditorActivity.sharedBitmap);
        instagramFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareImageActivity.this.shareToInstagram();
            }
        });
        sharePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareImageActivity.this.shareGeneric();
            }
        });
        facebookFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareImageActivity.this.shareToFacebook();
            }
        });
        whatsAppFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the Instagram and Facebook paths, this one starts the intent directly
                // with no chooser and adds no read-permission flag.
                if (isAppInstalled("com.whatsapp")) {
                    Uri imageUri = ShareImageActivity.this.saveBitmapToUri(ShareImageActivity.this.getApplication(), MainEditorActivity.sharedBitmap);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("android.intent.action.SEND");
                    sendIntent.putExtra("android.intent.extra.STREAM", imageUri);
                    sendIntent.setType("image/jpg");
                    sendIntent.setPackage("com.whatsapp");
                    ShareImageActivity.this.startActivity(sendIntent);
                    return;
                }
                Toast.makeText(ShareImageActivity.this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
            }
        });
        // A view keeps only its last click listener, so this replaces the one set above; both call
        // shareGeneric.
        sharePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareImageActivity.this.shareGeneric();
            }
        });
        this.interstitialAd = new InterstitialAd(this, SessionFlags.interstitialAdId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // Closing the ad also closes this screen, which completes the back navigation that
            // showed the ad.
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                ShareImageActivity.this.finish();
            }

            // No retry on failure: isAdLoaded stays false, so onBackPressed finishes immediately.
            public void onError(Ad ad, AdError adError) {

            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        appAdsRecycler = (RecyclerView) findViewById(R.id.rv_appads);
        // Nested scrolling is disabled so the grid scrolls with the surrounding layout instead of
        // on its own.
        appAdsRecycler.setNestedScrollingEnabled(false);
        appAdsAdapter = new AppAdapter(this, false);
        appAdsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        appAdsRecycler.setAdapter(appAdsAdapter);

        loadAppAds();

    }

    /**
     * Parses JSON of the form {"Apps":[{"app_name":…,"app_logo":…,"app_link":…}, …]} stored under
     * MainActivity.dataKey. A missing key anywhere throws JSONException, which is only logged.
     * Items parsed before the error stay in appList, but the adapter is never handed the list, so
     * the grid stays empty. For example, if the second of three entries lacks "app_link", only the
     * first is added and nothing is shown. An empty stored string skips parsing altogether.
     */
    private void loadAppAds() {
        try {
            if (prefs == null) {
                prefs = getSharedPreferences("galnetec", MODE_PRIVATE);
            }
            String appSavedData = prefs.getString(MainActivity.dataKey, "");
            if (!appSavedData.equals("")) {
                JSONObject appJson = new JSONObject(appSavedData);
                JSONArray appArray = appJson.getJSONArray("Apps");
                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject obj = appArray.getJSONObject(i);
                    String name = obj.getString("app_name");
                    String logo = obj.getString("app_logo");
                    String link = obj.getString("app_link");
                    appList.add(new AppItem(name, logo, link));
                }
                // Called from onCreate on the UI thread, where runOnUiThread runs the Runnable
                // immediately instead of posting it.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives appList itself, so it sees the same list this
                        // activity filled.
                        if (appAdsAdapter != null)
                            appAdsAdapter.setApps(appList);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as the grid adapter's method: the URI comes from insertImage, so every share adds
     * another copy to the device's image store.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    @Override
    public void onBackPressed() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        } else {
            this.finish();
        }
    }

    /**
     * Destroys the ad before super.onDestroy so its resources are released with the activity.
     */
    @Override
    protected void onDestroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
