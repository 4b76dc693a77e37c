/*
 * Backs the sticker list: each item is a drawable resource id, which getView sets on a reused or
 * new ImageView.
 */
package photo.frame.editor.lab.lists.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker drawable as a row of the editor's sticker list.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, 0, stickerIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        // The Integer item is unboxed straight into the resource id.
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
