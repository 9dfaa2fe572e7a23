/*
 * Lets the user choose a passcode format and enter a new code, then sends the code and its format
 * to LockiPhone_CheckPasscodeActivity and closes. The options dialog sets the shared state
 * typePass and resets mPassCode. In the dot modes ("4_digit", "6_digit") digits come from the
 * keypad and fill ImageView dots. In the free-length modes ("numeric", "alphanumeric") the text
 * field is shown instead. Keypad views reach NumbericClicked, Clicked_0_Number and Delete_Clicked
 * with the tapped View, and these feed onClickedNum and fillDot. Dot modes confirm automatically
 * when the last digit arrives, while free-length modes confirm through tvCancel_Done.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvabex.iphone.ios.slidetounlock.views.KeyboardNumberCustom;
import com.zalvabex.iphone.ios.slidetounlock.views.TextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class LockiPhone_SetPasscodeSettingActivity extends Activity implements View.OnClickListener {
    private LinearLayout lnlImageDot;
    private TextRegularTextView tvCancel_Done;
    /**
     * Code entered so far. Every option in the dialog resets it to empty.
     */
    private String mPassCode = "";
    /**
     * One of four mode strings, compared case-insensitively. It starts in 6-digit mode, which
     * matches the six-dot layout loaded in onCreate.
     */
    private String typePass = "6_digit";
    /**
     * Created anew by each passcodeOptions call. The dialog's own cases in onClick dismiss it, and
     * those cases can only fire while the dialog is showing.
     */
    private Dialog passcodeOptionsDialog;
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    private EditText edtPass;
    /**
     * The six dots in digit order, so that fill_unfill_Circle can redraw all of them in one loop.
     */
    private List<ImageView> listDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_passcode_6num);
        // Only this link is wired here. The option buttons live in the dialog layout and get their
        // listeners in passcodeOptions.
        findViewById(R.id.tvPasscodeOptions).setOnClickListener(this);
        edtPass = (EditText) findViewById(R.id.edtPass);
        lnlImageDot = (LinearLayout) findViewById(R.id.lnlImageDot);
        tvCancel_Done = (TextRegularTextView) findViewById(R.id.tvCancel_Done);
        imgPass1 = (ImageView) findViewById(R.id.imgPass1);
        imgPass2 = (ImageView) findViewById(R.id.imgPass2);
        imgPass3 = (ImageView) findViewById(R.id.imgPass3);
        imgPass4 = (ImageView) findViewById(R.id.imgPass4);
        imgPass5 = (ImageView) findViewById(R.id.imgPass5);
        imgPass6 = (ImageView) findViewById(R.id.imgPass6);
        listDot = new ArrayList<>();
        listDot.add(imgPass1);
        listDot.add(imgPass2);
        listDot.add(imgPass3);
        listDot.add(imgPass4);
        listDot.add(imgPass5);
        listDot.add(imgPass6);
        tvCancel_Done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A single handler serves both the activity's views and the dialog's views, telling them
        // apart by view id.
        switch (view.getId()) {
            case R.id.tvPasscodeOptions:
                passcodeOptions();
                break;
            // Alphanumeric mode shows the text field and relabels the button "next". The code is
            // read from edtPass when that button is tapped.
            case R.id.tvCustomAlpha:
                mPassCode = "";
                edtPass.setText("");
                typePass = "alphanumeric";
                tvCancel_Done.setText(R.string.next);
                passcodeOptionsDialog.dismiss();
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                break;
            // In numeric mode, keypad digits are mirrored into edtPass by onClickedNum and
            // Delete_Clicked. Typed text is read back on confirm.
            case R.id.tvCustomNumeric:
                mPassCode = "";
                edtPass.setText("");
                typePass = "numeric";
                tvCancel_Done.setText(R.string.done);
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                break;
            // Dots 5 and 6 are hidden, not removed. fill_unfill_Circle and fillDot still set their
            // images.
            case R.id.tv4DigitNumeric:
                mPassCode = "";
                typePass = "4_digit";
                imgPass5.setVisibility(View.GONE);
                imgPass6.setVisibility(View.GONE);
                edtPass.setVisibility(View.GONE);
                lnlImageDot.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                tvCancel_Done.setText(R.string.cancel);
                fill_unfill_Circle(false);

                break;
            // Brings back the two dots that 4-digit mode hides and empties all six dots.
            case R.id.tv6DigitNumeric:
                mPassCode = "";
                typePass = "6_digit";
                imgPass5.setVisibility(View.VISIBLE);
                imgPass6.setVisibility(View.VISIBLE);
                edtPass.setVisibility(View.GONE);
                fill_unfill_Circle(false);
                lnlImageDot.setVisibility(View.VISIBLE);
                tvCancel_Done.setText(R.string.cancel);
                passcodeOptionsDialog.dismiss();
                break;
            case R.id.tvCancelOptions:
                // The entry is cleared with the dots, so later dots stay in step with it.
                mPassCode = "";
                edtPass.setText("");
                passcodeOptionsDialog.dismiss();
                fill_unfill_Circle(false);
                break;
            case R.id.tvCancel_Done:
                // The same button confirms in free-length modes but leaves in dot modes. Dot modes
                // confirm on their own once the last digit is entered. Free-length codes are taken
                // from edtPass, where alphanumeric text is typed.
                if (typePass.equalsIgnoreCase("numeric") || typePass.equalsIgnoreCase("alphanumeric")) {
                    mPassCode = edtPass.getText().toString();
                    confirmPass();
                    break;
                } else {
                    onBackPressed();
                    finish();
                    break;
                }

        }
    }

    /**
     * Builds the options dialog with no title bar and a transparent window background. Each
     * option's listener points back to onClick, which picks the action by id.
     */
    private void passcodeOptions() {
        passcodeOptionsDialog = new Dialog(this);
        passcodeOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passcodeOptionsDialog.setContentView(R.layout.iphone_dialog_select_type_passcode);
        passcodeOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passcodeOptionsDialog.show();
        passcodeOptionsDialog.findViewById(R.id.tvCancelOptions).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomAlpha).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv4DigitNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv6DigitNumeric).setOnClickListener(this);
    }


    /**
     * The cast requires the tapped view to be a KeyboardNumberCustom. Its getNumber supplies the
     * digit string.
     */
    public void NumbericClicked(View v) {
        KeyboardNumberCustom keyboardNumberCustom = (KeyboardNumberCustom) v;
        onClickedNum(keyboardNumberCustom.getNumber());
    }

    /**
     * Drops the last character, then redraws in the current mode. Dot modes call fillDot and
     * numeric mode rewrites edtPass. An empty code is left unchanged. Example in 6-digit mode:
     * "12" becomes "1", and fillDot fills dot 1 and empties dot 2.
     */
    public void Delete_Clicked(View v) {
        if (mPassCode.length() != 0) {
            mPassCode = mPassCode.substring(0, mPassCode.length() - 1);
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
                fillDot(mPassCode);
            } else if (typePass.equalsIgnoreCase("numeric")) {
                edtPass.setText(mPassCode);
            }
        }
    }

    /**
     * The zero key passes a literal "0" instead of reading it from the view.
     */
    public void Clicked_0_Number(View v) {
        onClickedNum("0");
    }

    /**
     * Dot modes refuse a digit once the code already holds 4 or 6 characters, showing a toast.
     * Free-length modes have no cap. Example in 4-digit mode: "123" has length 3, which is not
     * over 3, so it becomes "1234" and fillDot confirms it.
     */
    public void onClickedNum(String num) {
        if (typePass.equalsIgnoreCase("4_digit")) {
            if (mPassCode.length() > 3) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            if (mPassCode.length() > 5) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mPassCode += num;
        // Dot modes redraw the dots, numeric mode mirrors the code into the text field, and
        // alphanumeric mode changes nothing visible.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            fillDot(mPassCode);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(mPassCode);
        }
    }

    /**
     * Redraws only around the current length. The dot at that position is filled and the next one
     * emptied, which covers both adding a digit and deleting one. Length 0 empties all six dots.
     * Example "12": dot 2 is filled and dot 3 emptied, while dot 1 keeps the image it was given
     * earlier. Both bitmaps are decoded again on every call.
     */
    private void fillDot(String passCode) {
        Bitmap bmFillCircleNumber = BitmapFactory.decodeResource(getResources(), R.drawable.iphone_fill_circle_number);
        Bitmap bmUnFillCircleNumber = BitmapFactory.decodeResource(getResources(), R.drawable.iphone_line_black);
        if (passCode.length() == 0) {
            imgPass1.setImageBitmap(bmUnFillCircleNumber);
            imgPass2.setImageBitmap(bmUnFillCircleNumber);
            imgPass3.setImageBitmap(bmUnFillCircleNumber);
            imgPass4.setImageBitmap(bmUnFillCircleNumber);
            imgPass5.setImageBitmap(bmUnFillCircleNumber);
            imgPass6.setImageBitmap(bmUnFillCircleNumber);
        }
        if (passCode.length() == 1) {
            imgPass1.setImageBitmap(bmFillCircleNumber);
            imgPass2.setImageBitmap(bmUnFillCircleNumber);
        }
        if (passCode.length() == 2) {
            imgPass2.setImageBitmap(bmFillCircleNumber);
            imgPass3.setImageBitmap(bmUnFillCircleNumber);

        }
        if (passCode.length() == 3) {
            imgPass3.setImageBitmap(bmFillCircleNumber);
            imgPass4.setImageBitmap(bmUnFillCircleNumber);

        }
        if (passCode.length() == 4) {
            imgPass4.setImageBitmap(bmFillCircleNumber);
            imgPass5.setImageBitmap(bmUnFillCircleNumber);

            // At four digits only 4-digit mode confirms. 6-digit mode keeps accepting digits.
            if (typePass.equalsIgnoreCase("4_digit")) {
                confirmPass();
            }

        }
        if (passCode.length() == 5) {
            imgPass5.setImageBitmap(bmFillCircleNumber);
            imgPass6.setImageBitmap(bmUnFillCircleNumber);

        }
        if (passCode.length() == 6) {
            imgPass6.setImageBitmap(bmFillCircleNumber);

            // Six digits complete the code in 6-digit mode and hand it on.
            if (typePass.equalsIgnoreCase("6_digit")) {
                confirmPass();
            }

        }
    }

    /**
     * Passes the code under "pass_code" and the mode under "name_type_passcode", opens the next
     * screen without animation, then finishes this one so it is not returned to.
     */
    private void confirmPass() {
        Intent intent = new Intent(this, LockiPhone_CheckPasscodeActivity.class);
        intent.putExtra("pass_code", mPassCode);
        intent.putExtra("name_type_passcode", typePass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Sets every dot in listDot to the filled image when isFill is true, or the empty one when
     * false. Every call shown here passes false.
     */
    private void fill_unfill_Circle(boolean isFill) {
        if (isFill) {
            for(int i = 0; i<listDot.size();i++){
                listDot.get(i).setImageResource(R.drawable.iphone_fill_circle_number);
            }
        } else {
            for(int i = 0; i<listDot.size();i++){
                listDot.get(i).setImageResource(R.drawable.iphone_line_black);
            }
        }
    }

}
