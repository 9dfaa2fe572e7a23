/*
 * Shows the available wallpapers in a grid and opens LockiPhone_ApplyWallpaperActivity for the
 * tapped one, expecting a result. The adapter is built from the names that LockiPhone_OtherMethods
 * returns for "wallpapers_iphone". A result of 10 calls onRunning with the "id_wallpaper" value
 * stored in the "pre_lock" preferences, and a result of 11 closes this screen.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvabex.iphone.ios.slidetounlock.adapters.LockiPhone_SetWallpagerAdapter;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;

public class LockiPhone_SetWallpagerLockscreenActivity extends Activity {
    private GridView grListWallpager;
    private LockiPhone_SetWallpagerAdapter adapter;
    private LockiPhone_OtherMethods otherMethods;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_wallpapers);
        otherMethods = new LockiPhone_OtherMethods();
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        getUI();
    }

    private void getUI() {
        grListWallpager = (GridView) findViewById(R.id.gr_listWallpager);
        adapter = new LockiPhone_SetWallpagerAdapter(this, otherMethods.getAllNameImageByType(this, "wallpapers_iphone"));
        grListWallpager.setAdapter(adapter);
        grListWallpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(LockiPhone_SetWallpagerLockscreenActivity.this, LockiPhone_ApplyWallpaperActivity.class);
                // Sends the tapped grid index under "position". Request code 10 is used, but
                // onActivityResult acts on the result code only.
                intent.putExtra("position", i);
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            // Reads "id_wallpaper" fresh on each result, falling back to an empty string when it
            // is not stored.
            otherMethods.onRunning(getApplication(), sharedPreferences.getString("id_wallpaper", ""));
        } else if (resultCode == 11) {
            finish();
        }
    }
}
