/*
 * Lists songs for picking and reuses row views through a ViewHolder kept in each row's tag, so
 * each inflated row looks up its two TextViews only once. The chosen song's index is kept in
 * poChoose and compared with each row's position while binding. updateSongChoose changes that
 * index and redraws the visible rows.
 */
package com.zalvabex.iphone.ios.slidetounlock.musics;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.R;

import java.util.ArrayList;

/**
 * Rows of the song list: title and artist, the chosen song's title in red.
 */
public class LockiPhone_AdapterAddSong extends BaseAdapter {
    private Context mContext;
    private ArrayList<LockiPhone_RowListSong> arrSongs;
    /**
     * Index of the highlighted song; positions start at 0, so any negative value such as -1
     * matches no row and nothing shows red.
     */
    private int poChoose;

    public LockiPhone_AdapterAddSong(Context context, ArrayList<LockiPhone_RowListSong> arrSongs, int poChoose) {
        mContext = context;
        this.arrSongs = arrSongs;
        this.poChoose = poChoose;
    }

    @Override
    public int getCount() {
        return arrSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iphone_item_song, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitleSong = (TextView) convertView.findViewById(R.id.tvTitleSong);
            viewHolder.tvArtistSong = (TextView) convertView.findViewById(R.id.tvArtistSong);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitleSong.setText(arrSongs.get(position).getTitle());
        viewHolder.tvArtistSong.setText(arrSongs.get(position).getArtist());
        // The colour is set on every bind, not only for the chosen row, because a recycled row may
        // still be red from the song it showed before.
        viewHolder.tvTitleSong.setTextColor(position == poChoose ? Color.RED : Color.WHITE);
        return convertView;
    }

    // mark the song now playing
    public void updateSongChoose(int poChoose) {
        this.poChoose = poChoose;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tvTitleSong, tvArtistSong;
    }
}
