package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galnetec.Photoframe.Photolab.frame.R;

/**
 * The launcher: opens the editor on the first frame, or the saved creations.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Key, in the "galnetec" preferences, of the cached JSON list of promoted apps that
     * ShareImageActivity shows.
     */
    public static final String dataKey = "promoted_apps_json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both buttons only start the next screen. This activity is not finished, so Back returns
        // to it.
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MainEditorActivity.class);
                // Position 0 is the first frame of the editor's list, and MainActivityTest checks
                // this extra.
                intent.putExtra("set_position", 0);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
    }
}
