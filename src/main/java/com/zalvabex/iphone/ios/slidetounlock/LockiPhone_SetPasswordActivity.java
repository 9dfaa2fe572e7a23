/*
 * Collects a 4-digit passcode on a custom keypad over a blurred wallpaper, showing progress in
 * four dots. When the code is complete, it starts LockiPhone_CheckPasscodeActivity for a result.
 * mPasscode is the shared state: onClick maps each key to onClickedNum, which caps the length at
 * four and calls fillDot, and delete trims one digit and empties its dot. Result codes 10 and 11
 * from the check screen are passed on to this activity's own caller before it finishes, and the
 * back key also reports 10. The emergency label opens the emergency dialer.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_BlurView;
import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_CustomButton;
import com.zalvabex.iphone.ios.slidetounlock.views.KeyboardNumberCustom;
import com.zalvabex.iphone.ios.slidetounlock.views.TextRegularTextView;

public class LockiPhone_SetPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * The four progress dots, in digit order.
     */
    private ImageView img_activity_setcpasscode_shape1, img_activity_setcpasscode_shape2,
            img_activity_setcpasscode_shape3, img_activity_setcpasscode_shape4;
    private KeyboardNumberCustom btn_activity_setcpasscode_num1, btn_activity_setcpasscode_num2,
            btn_activity_setcpasscode_num3, btn_activity_setcpasscode_num4, btn_activity_setcpasscode_num5,
            btn_activity_setcpasscode_num6, btn_activity_setcpasscode_num7, btn_activity_setcpasscode_num8,
            btn_activity_setcpasscode_num9;
    private LockiPhone_CustomButton btn_activity_setcpasscode_num0;
    private TextRegularTextView tvEmergency, tvDelete;
    private ImageView imgWallpapers;
    /**
     * Digits entered so far, kept between zero and four characters by onClickedNum and the delete
     * case.
     */
    private String mPasscode = "";
    private LockiPhone_BlurView blurWallpapers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iphone_layout_password);
        findId();
    }

    /**
     * Must run after setContentView so the lookups find the layout's views. The blur view is given
     * imgWallpapers as its source, with radius 15.
     */
    private void findId() {
        imgWallpapers = (ImageView) findViewById(R.id.imgWallpapers);
        blurWallpapers = (LockiPhone_BlurView) findViewById(R.id.blurWallpapers);
        blurWallpapers.setBlurredView(imgWallpapers);
        blurWallpapers.setBlurRadius(15);
        // shape pin
        img_activity_setcpasscode_shape1 = (ImageView) findViewById(R.id.img_activity_setcpasscode_shape1);
        img_activity_setcpasscode_shape2 = (ImageView) findViewById(R.id.img_activity_setcpasscode_shape2);
        img_activity_setcpasscode_shape3 = (ImageView) findViewById(R.id.img_activity_setcpasscode_shape3);
        img_activity_setcpasscode_shape4 = (ImageView) findViewById(R.id.img_activity_setcpasscode_shape4);
        // button number
        btn_activity_setcpasscode_num1 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num1);
        btn_activity_setcpasscode_num2 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num2);
        btn_activity_setcpasscode_num3 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num3);
        btn_activity_setcpasscode_num4 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num4);
        btn_activity_setcpasscode_num5 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num5);
        btn_activity_setcpasscode_num6 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num6);
        btn_activity_setcpasscode_num7 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num7);
        btn_activity_setcpasscode_num8 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num8);
        btn_activity_setcpasscode_num9 = (KeyboardNumberCustom) findViewById(R.id.btn_activity_setcpasscode_num9);
        btn_activity_setcpasscode_num0 = (LockiPhone_CustomButton) findViewById(R.id.btn_activity_setcpasscode_num0);
        tvDelete = (TextRegularTextView) findViewById(R.id.tvDelete);
        tvEmergency = (TextRegularTextView) findViewById(R.id.tvEmergency);
        // set onclick button number
        tvEmergency.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        btn_activity_setcpasscode_num1.setOnClickListener(this);
        btn_activity_setcpasscode_num2.setOnClickListener(this);
        btn_activity_setcpasscode_num3.setOnClickListener(this);
        btn_activity_setcpasscode_num4.setOnClickListener(this);
        btn_activity_setcpasscode_num5.setOnClickListener(this);
        btn_activity_setcpasscode_num6.setOnClickListener(this);
        btn_activity_setcpasscode_num7.setOnClickListener(this);
        btn_activity_setcpasscode_num8.setOnClickListener(this);
        btn_activity_setcpasscode_num9.setOnClickListener(this);
        btn_activity_setcpasscode_num0.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each number key id maps to its own digit string. Delete and emergency are handled by the
        // last two cases.
        switch (view.getId()) {
            case R.id.btn_activity_setcpasscode_num1:
                onClickedNum("1");
                break;
            case R.id.btn_activity_setcpasscode_num2:
                onClickedNum("2");
                break;
            case R.id.btn_activity_setcpasscode_num3:
                onClickedNum("3");
                break;
            case R.id.btn_activity_setcpasscode_num4:
                onClickedNum("4");
                break;
            case R.id.btn_activity_setcpasscode_num5:
                onClickedNum("5");
                break;
            case R.id.btn_activity_setcpasscode_num6:
                onClickedNum("6");
                break;
            case R.id.btn_activity_setcpasscode_num7:
                onClickedNum("7");
                break;
            case R.id.btn_activity_setcpasscode_num8:
                onClickedNum("8");
                break;
            case R.id.btn_activity_setcpasscode_num9:
                onClickedNum("9");
                break;
            case R.id.btn_activity_setcpasscode_num0:
                onClickedNum("0");
                break;
            case R.id.tvDelete:
                // Removes the last digit and empties its dot.
                if (mPasscode.length() != 0) {
                    mPasscode = mPasscode.substring(0, mPasscode.length() - 1);
                    ImageView[] dots = {img_activity_setcpasscode_shape1, img_activity_setcpasscode_shape2,
                            img_activity_setcpasscode_shape3, img_activity_setcpasscode_shape4};
                    // After trimming, the new length is the index of the removed digit's dot.
                    // Example: "123" becomes "12", length 2, so dots[2], the third dot, is
                    // emptied.
                    dots[mPasscode.length()].setImageResource(R.drawable.shape_circle_pin);
                }
                break;
            case R.id.tvEmergency:
                // Starts the dialer by action string alone, with no number or data attached.
                startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
                break;
        }
    }

    /**
     * A fifth digit is refused with a toast. Example: with "1234" the length is 4, which is over
     * 3, so the method returns before appending.
     */
    public void onClickedNum(String num) {
        if (mPasscode.length() > 3) {
            Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
            return;
        }
        mPasscode += num;
        fillDot(mPasscode);
    }

    /**
     * Fills the dot of the digit just added, one per call; delete empties a dot itself. The casts
     * require these drawables to be bitmap resources.
     */
    private void fillDot(String passCode) {
        // An empty code resets all four dots to the empty pin image.
        if (passCode.length() == 0) {
            Bitmap bmEmpty = ((BitmapDrawable) getResources().getDrawable(R.drawable.shape_circle_pin)).getBitmap();
            img_activity_setcpasscode_shape1.setImageBitmap(bmEmpty);
            img_activity_setcpasscode_shape2.setImageBitmap(bmEmpty);
            img_activity_setcpasscode_shape3.setImageBitmap(bmEmpty);
            img_activity_setcpasscode_shape4.setImageBitmap(bmEmpty);
        }
        if (passCode.length() == 1) {
            Bitmap bmFill = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape1.setImageBitmap(bmFill);
        }
        if (passCode.length() == 2) {
            Bitmap bmFill = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape2.setImageBitmap(bmFill);
        }
        if (passCode.length() == 3) {
            Bitmap bmFill = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape3.setImageBitmap(bmFill);
        }
        // On the fourth digit the check screen is started for a result with request code 11. This
        // activity stays open, waiting for onActivityResult.
        if (passCode.length() == 4) {
            Bitmap bmFill = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape4.setImageBitmap(bmFill);
            Intent intent = new Intent(this, LockiPhone_CheckPasscodeActivity.class);
            intent.putExtra("pass_code", mPasscode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Reports result 10 to the caller, returning the intent this activity was started with, then
     * closes.
     */
    @Override
    public void onBackPressed() {
        setResult(10 ,getIntent());
        finish();
    }

    /**
     * Forwards result 10 or 11 from the check screen to this activity's caller and closes. Any
     * other result code leaves this screen open with all four dots filled. Further digits are then
     * refused until one is deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            setResult(10, getIntent());
            finish();
        }
        if (resultCode == 11) {
            setResult(11,getIntent()) ;
            finish();
        }
    }

}
