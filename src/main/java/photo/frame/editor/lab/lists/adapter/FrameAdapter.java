/*
 * Backs the frame list: getView reuses a passed ImageView or creates one and shows the FrameItem's
 * thumbnail resource on it, not its full frame image.
 */
package photo.frame.editor.lab.lists.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import photo.frame.editor.lab.lists.model.FrameItem;

/**
 * Shows each frame's thumbnail as a row of the editor's frame list.
 */
public class FrameAdapter extends ArrayAdapter<FrameItem> {
    public FrameAdapter(Context context, ArrayList<FrameItem> frameItems) {
        super(context, 0, frameItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds for recycled views because this adapter only ever returns ImageViews.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        imageView.setImageResource(getItem(position).getThumbRes());
        return imageView;
    }
}
