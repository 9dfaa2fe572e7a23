/*
 * Feeds a grid of the built-in wallpapers, where each cell shows a thumbnail loaded from the app's
 * assets and the file's name. The list holds bare file names under the wallpapers_iphone asset
 * folder. A cell's position is the index into that list, and ApplyWallpaperActivity reads the
 * position back to pick the same file.
 */
package com.zalvabex.iphone.ios.slidetounlock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvabex.iphone.ios.slidetounlock.R;

import java.util.List;

/**
 * Grid cells for the built-in wallpapers: a thumbnail of the asset and its file name.
 */
public class LockiPhone_SetWallpagerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * File names only, in the order the grid shows them; the adapter keeps the caller's list
     * itself rather than a copy of it.
     */
    private List<String> mListName;

    public LockiPhone_SetWallpagerAdapter(Context context, List<String> list) {
        mContext = context;
        mListName = list;
    }

    @Override
    public int getCount() {
        return mListName.size();
    }

    @Override
    public Object getItem(int position) {
        return mListName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching it gives the cell the grid's layout
            // params, and the grid then adds the cell itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iphone_item_wallpaper, parent, false);
        }
        ImageView imgWallpaper = (ImageView) convertView.findViewById(R.id.imgWallpaper);
        TextView tvNameWallpaper = (TextView) convertView.findViewById(R.id.tvNameWallpaper);
        tvNameWallpaper.setText(mListName.get(position));
        // Glide keeps its request in the ImageView's tag, so a recycled cell drops its old load.
        Glide.with(mContext).load("file:///android_asset/wallpapers_iphone/" + mListName.get(position)).into(imgWallpaper);
        return convertView;
    }
}
