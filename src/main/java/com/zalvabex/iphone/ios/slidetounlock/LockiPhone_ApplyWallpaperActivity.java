package com.zalvabex.iphone.ios.slidetounlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;

/**
 * Full-screen preview of the built-in wallpaper at "position". Set stores it as "id_wallpaper"
 * and returns result 10; Back returns without a result.
 */
public class LockiPhone_ApplyWallpaperActivity extends Activity {
    private ImageView imgWallpaper;
    private TextView tvSetWallpaper;
    private String idWallpaper;
    private LockiPhone_OtherMethods otherMethods;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_wallpaper);
        otherMethods = new LockiPhone_OtherMethods();
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        // The grid lists the same folder in the same order, so its position names the file here.
        int position = getIntent().getIntExtra("position", 0);
        idWallpaper = "wallpapers_iphone/" + otherMethods.getAllNameImageByType(this, "wallpapers_iphone").get(position);
        imgWallpaper = (ImageView) findViewById(R.id.imgWallpaper);
        tvSetWallpaper = (TextView) findViewById(R.id.tvSetWallpaper);
        Glide.with(this).load("file:///android_asset/" + idWallpaper).into(imgWallpaper);
        tvSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock loads "file:///android_asset/" + this value.
                otherMethods.saveStringPre(idWallpaper, "id_wallpaper", sharedPreferences);
                setResult(10);
                finish();
            }
        });
    }
}
