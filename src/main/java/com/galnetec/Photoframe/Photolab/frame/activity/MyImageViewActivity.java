/*
 * Shows one saved creation: onCreate loads the image file named by the "path" extra into the image
 * view with Glide, and the action bar's up arrow closes the screen.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.galnetec.Photoframe.Photolab.frame.R;

/**
 * Shows one saved creation: the image file at the "path" extra.
 */
public class MyImageViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image_view);
        // getSupportActionBar() is used without a null check, so this activity needs a theme that
        // supplies an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Glide.with(this).load(getIntent().getStringExtra("path")).into((ImageView) findViewById(R.id.iv_my_image));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow arrives as android.R.id.home once display-home-as-up is on; finish simply
        // closes this screen rather than navigating to a declared parent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
