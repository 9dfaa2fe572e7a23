package com.zalvabex.iphone.ios.slidetounlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;
import com.zalvabex.iphone.ios.slidetounlock.views.KeyboardNumberCustom;

/**
 * Asks for the new passcode once more, in the same kind of entry it was typed in. A match saves
 * it with its type and turns the passcode on, then returns result 11; back returns result 10.
 * The entry screens send "pass_code" and "name_type_passcode"; without a type it is "4_digit".
 */
public class LockiPhone_CheckPasscodeActivity extends Activity implements View.OnClickListener {
    private String passCode;
    private String typePass;
    private EditText edtPass;
    private ImageView[] listDot;
    // Number of dots for "4_digit" and "6_digit"; 0 for the free-length types, which use the field
    private int maxDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_passcode_6num);
        passCode = getIntent().getStringExtra("pass_code");
        typePass = getIntent().getStringExtra("name_type_passcode");
        if (typePass == null) {
            typePass = "4_digit";
        }
        maxDot = typePass.equalsIgnoreCase("4_digit") ? 4 : typePass.equalsIgnoreCase("6_digit") ? 6 : 0;
        ((TextView) findViewById(R.id.tvTitlePasscode)).setText(R.string.verify_passcode);
        findViewById(R.id.tvPasscodeOptions).setVisibility(View.GONE);
        edtPass = (EditText) findViewById(R.id.edtPass);
        listDot = new ImageView[]{(ImageView) findViewById(R.id.imgPass1), (ImageView) findViewById(R.id.imgPass2),
                (ImageView) findViewById(R.id.imgPass3), (ImageView) findViewById(R.id.imgPass4),
                (ImageView) findViewById(R.id.imgPass5), (ImageView) findViewById(R.id.imgPass6)};
        TextView tvCancel_Done = (TextView) findViewById(R.id.tvCancel_Done);
        tvCancel_Done.setOnClickListener(this);
        if (maxDot == 0) {
            findViewById(R.id.lnlImageDot).setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
            tvCancel_Done.setText(R.string.done);
        } else if (maxDot == 4) {
            listDot[4].setVisibility(View.GONE);
            listDot[5].setVisibility(View.GONE);
        }
    }

    /**
     * tvCancel_Done confirms in the free-length types and leaves in the dot types.
     */
    @Override
    public void onClick(View view) {
        if (maxDot == 0) {
            checkPass(edtPass.getText().toString());
        } else {
            onBackPressed();
        }
    }

    public void NumbericClicked(View v) {
        onClickedNum(((KeyboardNumberCustom) v).getNumber());
    }

    public void Clicked_0_Number(View v) {
        onClickedNum("0");
    }

    public void Delete_Clicked(View v) {
        String pass = edtPass.getText().toString();
        if (pass.length() != 0) {
            setPass(pass.substring(0, pass.length() - 1));
        }
    }

    /**
     * The field holds the entry in every type; in dot types it is hidden and the dots show its
     * length. Dot entry is checked as soon as its last dot fills.
     */
    private void onClickedNum(String num) {
        String pass = edtPass.getText().toString();
        if (maxDot != 0 && pass.length() >= maxDot) {
            return;
        }
        pass += num;
        setPass(pass);
        if (pass.length() == maxDot) {
            checkPass(pass);
        }
    }

    private void setPass(String pass) {
        edtPass.setText(pass);
        for (int i = 0; i < listDot.length; i++) {
            listDot[i].setImageResource(i < pass.length() ? R.drawable.iphone_fill_circle_number : R.drawable.iphone_line_black);
        }
    }

    private void checkPass(String pass) {
        if (pass.equals(passCode)) {
            SharedPreferences sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
            LockiPhone_OtherMethods otherMethods = new LockiPhone_OtherMethods();
            otherMethods.saveStringPre(pass, "pass_save", sharedPreferences);
            otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
            otherMethods.savePreBoolean(true, "enable_pass", sharedPreferences);
            setResult(11, getIntent());
            finish();
        } else {
            Toast.makeText(this, R.string.passcode_not_match, Toast.LENGTH_SHORT).show();
            setPass("");
        }
    }

    @Override
    public void onBackPressed() {
        setResult(10, getIntent());
        finish();
    }
}
