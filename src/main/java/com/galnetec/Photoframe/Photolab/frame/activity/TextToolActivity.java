/*
 * Lets the user style a line of text in a preview TextView, render it to a PNG and hand it back to
 * the photo editor. onCreate wires each control to previewText: the text field, a horizontal list
 * of 30 asset fonts, two colour sliders and four seek bars. The shadow listeners share four
 * fields, so every change reapplies the whole shadow layer. Done draws the preview into a bitmap,
 * which SaveImageTask writes to external storage off the main thread. The task then either
 * finishes the activity or clears SessionFlags.textCutoutReady.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;
import com.galnetec.Photoframe.Photolab.frame.views.HorizontalListView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;

public class TextToolActivity extends AppCompatActivity {
    /**
     * Both storage permissions are requested together, but requestStoragePermission only checks
     * the write one before asking.
     */
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private SeekBar shadowRadiusSeekBar;
    private SeekBar shadowYSeekBar;
    private SeekBar shadowXSeekBar;
    private ColorSeekBar shadowColorSlider;
    private ColorSeekBar textColorSlider;
    private RelativeLayout textContainer;
    private SeekBar textSizeSeekBar;
    private TextView previewText;

    /**
     * Current shadow settings, shared by every shadow listener so one control never resets the
     * others; the offsets may go negative once a seek bar moves.
     */
    private int shadowColor = 0xFF000000;
    private int shadowOffsetX = 5;
    private int shadowOffsetY = 5;
    private int shadowRadius = 3;
    /**
     * Kept as a field because the scanner callbacks call back into the same connection to scan and
     * then disconnect.
     */
    MediaScannerConnection msConn;
    private String savedImagePath;
    ProgressDialog dialog;


    /**
     * Offers a fixed 30 fonts, indexed 0 to 29, which must exist as fonts/font_N.ttf in assets;
     * the item click handler in onCreate builds the same file name from the clicked position.
     */
    private BaseAdapter fontAdapter = new BaseAdapter() {
        public int getCount() {
            return 30;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // A new row is inflated on every call, and the font is loaded from assets on every call,
        // because convertView is never reused; Typeface.createFromAsset throws if the asset is
        // missing.
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square, null);
            TextView font = (TextView) root.findViewById(R.id.tv_text_of_font);
            AssetManager assetManager = TextToolActivity.this.getAssets();
            font.setTypeface(Typeface.createFromAsset(assetManager, "fonts/font_" + position + ".ttf"));
            font.setId(position);
            return root;
        }
    };

    /**
     * Saving runs off the main thread, and onPostExecute reads the path that doInBackground stored
     * in savedImagePath.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bm;

        /**
         * The constructor runs on the calling thread, so the progress dialog is shown before
         * execute is called; the boolean argument is not read.
         */
        public SaveImageTask(Bitmap bm, boolean temp) {
            this.bm = bm;


            dialog = new ProgressDialog(TextToolActivity.this);
            dialog.setMessage("Saving..");
            dialog.show();
        }

        /**
         * saveBitmap returns an empty string on any failure, which is the signal onPostExecute
         * tests.
         */
        protected Void doInBackground(Void... strings) {
            String path = TextToolActivity.this.saveBitmap(bm);
            TextToolActivity.this.savedImagePath = path;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The activity finishes only when the write succeeded; otherwise it stays open with
            // the text, and the editor is told there is no new text image.
            dialog.dismiss();
            if (savedImagePath.isEmpty()) {
                SessionFlags.textCutoutReady = false;
                Toast.makeText(TextToolActivity.this, "Text image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            TextToolActivity.this.finish();
        }
    }

    public static Bitmap viewToBitmap(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // With no background, the canvas is filled white first, so the PNG has an opaque backdrop
        // behind the text.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static void requestStoragePermission(Activity activity) {
        // The request is only made when write access is missing, with request code 1.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Every save writes to the same fixed file in the external storage root, so each new save
     * overwrites the one before.
     */
    public String saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temporary_new_cut_out_text_tai.png");

        // The stream is closed on leaving, also when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {

            try {
                //Compress image
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                scanMedia(file.toString());
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Both catch blocks return the empty string, so open, compress, flush and close
                // failures all look the same to the caller.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Connecting is asynchronous: the scan starts only in onMediaScannerConnected, and the
     * connection is dropped once onScanCompleted reports back.
     */
    public void scanMedia(String path) {
        msConn = new MediaScannerConnection(TextToolActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                msConn.scanFile(path, null);
                Log.i("msClient obj", "connection established");
            }

            public void onScanCompleted(String path, Uri uri) {
                msConn.disconnect();
                Log.i("msClient obj", "scan completed");
            }
        });
        msConn.connect();
    }

    /**
     * The seek bar values are set before their listeners are attached, so those initial values do
     * not reach the preview until the user moves a bar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tool);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The permission request is not awaited, so onCreate carries on whether or not it is
        // granted.
        requestStoragePermission(this);
        textContainer = (RelativeLayout) findViewById(R.id.rl_main_text_container);
        textContainer.setBackgroundColor(Color.parseColor("#454545"));

        Display display = getWindowManager().getDefaultDisplay();

        int width = display.getWidth();

        int height = display.getHeight();
        textSizeSeekBar = (SeekBar) findViewById(R.id.seek_size_text);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.seek_shadow_text);
        shadowYSeekBar = (SeekBar) findViewById(R.id.seek_yshadow_text);
        shadowXSeekBar = (SeekBar) findViewById(R.id.seek_xshadow_text);
        textColorSlider = (ColorSeekBar) findViewById(R.id.colorSlider_text);
        shadowColorSlider = (ColorSeekBar) findViewById(R.id.colorSlider_shadow);
        textColorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // "#%08x" prints the ARGB int as eight hex digits, for example 0xFFFF0000 as
                // "#ffff0000", which parseColor turns back into the same value.
                previewText.setTextColor(Color.parseColor(String.format("#%08x", color)));
            }
        });
        shadowColorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The new colour is applied together with the current radius and offsets, so those
                // settings are kept.
                shadowColor = Color.parseColor(String.format("#%08x", color));
                previewText.setShadowLayer((float) shadowRadius, (float) shadowOffsetX, (float) shadowOffsetY, shadowColor);
            }
        });
        // The preview starts at 70 sp while this bar shows 50; the first drag sets the size
        // straight to the bar value, from 0 to 140.
        textSizeSeekBar.setMax(140);
        textSizeSeekBar.setProgress(50);
        textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeListener());
        shadowRadiusSeekBar.setMax(20);
        shadowRadiusSeekBar.setProgress(3);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(new ShadowRadiusListener());
        // With a maximum of 30 and the listener subtracting 15, each offset ranges from -15 to 15;
        // the starting progress of 17 would mean an offset of 2.
        shadowYSeekBar.setMax(30);
        shadowYSeekBar.setProgress(17);
        shadowYSeekBar.setOnSeekBarChangeListener(new ShadowOffsetYListener());
        shadowXSeekBar.setMax(30);
        shadowXSeekBar.setProgress(17);
        shadowXSeekBar.setOnSeekBarChangeListener(new ShadowOffsetXListener());
        this.previewText = (TextView) findViewById(R.id.tv_owntxt);
        previewText.setText("Preview");
        previewText.setTextSize(70.0f);
        previewText.setTextColor(Color.BLACK);
        previewText.setGravity(Gravity.CENTER);
        AssetManager assetManager = getAssets();
        previewText.setTypeface(Typeface.createFromAsset(assetManager, "fonts/font_0.ttf"));
        // The preview starts with a zero-radius shadow, while the shadowRadius field starts at 3;
        // the first change to any shadow control therefore applies radius 3 with offsets 5 and 5.
        previewText.setShadowLayer(0.0f, 5.0f, 5.0f, Color.BLACK);
        HorizontalListView fontList = (HorizontalListView) findViewById(R.id.listview_of_font);
        // The position maps straight to the font asset name, matching the font the adapter showed
        // in that row.
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font_" + position + ".ttf"));
            }
        });
        fontList.setAdapter(this.fontAdapter);
        fontList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        final EditText editText = (EditText) findViewById(R.id.editText);
        // Only onTextChanged copies the text into the preview, so the preview updates on every
        // keystroke.
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                previewText.setText(editText.getText());
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_save, menu);
        return true;
    }

    /**
     * Runtime.gc only suggests a collection; the system may ignore it.
     */
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation closes the screen without saving and leaves SessionFlags untouched.
            case android.R.id.home:
                finish();

                return true;
            case R.id.item_done:
                // The bitmap is taken at once on the main thread, so later edits do not change
                // what gets saved.
                AsyncTask task = new SaveImageTask(viewToBitmap(this.previewText), false).execute(new Void[0]);
                // This runs before onPostExecute, which the task posts to the main thread after
                // this handler returns, so a failed save can still reset the flag to false.
                SessionFlags.textCutoutReady = true;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                // The preference is written right away, before the save outcome is known, and
                // onPostExecute does not change it.
                editor.putBoolean("com.tai.cutout.bubble_id.true", true);
                editor.apply();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Text size follows the bar directly in sp units: a progress of 40 sets 40 sp.
     */
    class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
        TextSizeListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            previewText.setTextSize((float) progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ShadowRadiusListener implements SeekBar.OnSeekBarChangeListener {
        ShadowRadiusListener() {
        }

        /**
         * The radius is stored first so the offset listeners reuse it when they rebuild the shadow
         * layer.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            shadowRadius = progress;
            previewText.setShadowLayer((float) shadowRadius, (float) shadowOffsetX, (float) shadowOffsetY, shadowColor);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ShadowOffsetYListener implements SeekBar.OnSeekBarChangeListener {
        ShadowOffsetYListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is shifted down by 15 to centre the offset at zero: progress 20 gives 5 and
            // progress 3 gives -12.
            shadowOffsetY = progress - 15;
            previewText.setShadowLayer((float) shadowRadius, (float) shadowOffsetX, (float) shadowOffsetY, shadowColor);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ShadowOffsetXListener implements SeekBar.OnSeekBarChangeListener {
        ShadowOffsetXListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The same shift as the vertical offset, so progress 15 puts the shadow directly under
            // the text horizontally.
            shadowOffsetX = progress - 15;
            previewText.setShadowLayer((float) shadowRadius, (float) shadowOffsetX, (float) shadowOffsetY, shadowColor);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
