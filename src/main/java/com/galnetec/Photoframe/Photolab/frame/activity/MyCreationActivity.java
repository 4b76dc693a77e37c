/*
 * Shows every file in the app's save folder on external storage as a grid of small thumbnails.
 * Each time the screen resumes, loadFiles builds a new adapter and fills it from the folder. Each
 * cell can open the image in MyImageViewActivity, share it, or delete it through
 * ConfirmDeleteListener and DeleteConfirmListener, which call back into loadFiles. The activity's
 * paths list and the adapter's own paths list are filled in the same loop, so a grid position
 * means the same file in both.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnetec.Photoframe.Photolab.frame.R;
import com.galnetec.Photoframe.Photolab.frame.Utils.SessionFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Filled in step with the adapter's list; the item click handler reads positions from this
     * one.
     */
    ArrayList<String> paths = new ArrayList<>();
    CreationAdapter adapter;
    /**
     * Shared slot for the most recently decoded bitmap: both the thumbnail decode and the share
     * click overwrite it.
     */
    Bitmap bitmap;
    File[] files;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes the grid reflect files added or deleted while another screen was in
        // front.
        loadFiles();
    }

    /**
     * Rebuilds the grid from scratch. A new adapter is created on each call, so earlier paths are
     * never carried over. If the folder is not a directory, the grid's adapter and click listener
     * are left as they were.
     */
    final void loadFiles() {
        adapter = new CreationAdapter(this);
        File file = new File(Environment.getExternalStorageDirectory(), SessionFlags.folderName);
        // Cleared before refilling so repeated calls (from onResume or after a delete) don't
        // duplicate entries.
        paths.clear();
        if (file.isDirectory()) {
            files = file.listFiles();
            // Order follows listFiles, which does not sort, so positions are not tied to name or
            // date between loads. listFiles gives null when the folder can't be read, and the
            // grid is then empty.
            for (int i = 0; files != null && i < files.length; i++) {
                paths.add(files[i].getAbsolutePath());
                adapter.addPath(files[i].getAbsolutePath());
            }
            gridView = (GridView) findViewById(R.id.grid_creation_frame);
            gridView.setAdapter(this.adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The position comes from the grid, which is backed by the adapter's list; it
                    // is valid here because both lists were filled in the same order.
                    final String path = paths.get(position);
                    Intent intent = new Intent(MyCreationActivity.this, MyImageViewActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("POS", position);
                    startActivity(intent);
                    // The activity closes after launching the viewer, so returning from the viewer
                    // does not come back to this instance.
                    finish();
                }
            });
        }
    }

    /**
     * Backs the grid with a list of file paths and builds each cell's thumbnail, share button and
     * delete button.
     */
    public class CreationAdapter extends BaseAdapter {

        private Context context;
        ArrayList<String> paths = new ArrayList<>();

        /**
         * Items are looked up by position in paths, so getItem and getItemId are not used for
         * lookup.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public CreationAdapter(Context context) {
            this.context = context;
        }

        void addPath(String path) {
            this.paths.add(path);
        }

        @Override
        public int getCount() {
            return this.paths.size();
        }

        /**
         * Picks a downscale factor from the bounds read by a bounds-only decode. For a landscape
         * image it divides the height by reqHeight; otherwise it divides the width by reqWidth.
         * For example, 4000x3000 with 200x200 gives round(3000/200) = 15. BitmapFactory rounds
         * this down to a power of two, giving 8 and about a 500x375 result. A factor of 0, as with
         * 220x60 where round(60/200) = 0, is treated by the decoder the same as 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                if (width > height) {
                    inSampleSize = Math.round(((float) height) / ((float) reqHeight));
                    return inSampleSize;
                }
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
            return inSampleSize;
        }

        /**
         * Decodes the file twice. The first pass sets inJustDecodeBounds, so it fills only
         * outWidth and outHeight and allocates no pixels. The second pass decodes at the computed
         * sample size. If the file can't be decoded, outWidth and outHeight become -1, the factor
         * stays 1 and the final decode returns null.
         */
        public Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            // Reuses a recycled cell when the grid offers one; the listeners below are set again
            // each time, so a recycled cell always acts on its current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mycreation, parent, false);
            }
            ImageView ivProjectImage = (ImageView) convertView.findViewById(R.id.iv_grid_mywork);
            Button shareButton = (Button) convertView.findViewById(R.id.iv_share_photo_iv);
            ((Button) convertView.findViewById(R.id.btn_delete_iv)).setOnClickListener(new ConfirmDeleteListener(this, position));
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The share path decodes the file at full resolution, unlike the sampled
                    // thumbnail.
                    MyCreationActivity.this.bitmap = BitmapFactory.decodeFile(CreationAdapter.this.paths.get(position));
                    // Each share writes a new entry into the device's image store, even for an
                    // image shared before.
                    Uri imageUri = CreationAdapter.this.saveBitmapToUri(MyCreationActivity.this.getApplicationContext(), MyCreationActivity.this.bitmap);
                    Intent sharingIntent = new Intent("android.intent.action.SEND");
                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra("android.intent.extra.STREAM", imageUri);
                    sharingIntent.putExtra("android.intent.extra.TEXT", SessionFlags.shareTextPrefix + CreationAdapter.this.context.getPackageName());

                    MyCreationActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                }
            });
            // Thumbnails are decoded again on every getView call, on the calling thread, with no
            // cache.
            bitmap = decodeSampledBitmap(this.paths.get(position), 200, 200);
            ivProjectImage.setImageBitmap(bitmap);
            return convertView;
        }

        /**
         * The returned URI comes from MediaStore.Images.Media.insertImage, which adds the bitmap
         * to the shared image store under the title "Title".
         */
        public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());
            return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
        }

        /**
         * Lets the listener classes reach the enclosing activity, to build dialogs and to call
         * loadFiles.
         */
        final MyCreationActivity outerActivity() {
            return MyCreationActivity.this;
        }
    }

}
