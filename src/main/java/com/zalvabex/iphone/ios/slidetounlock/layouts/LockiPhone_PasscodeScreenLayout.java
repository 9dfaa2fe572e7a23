package com.zalvabex.iphone.ios.slidetounlock.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.FingerprintHandler;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;
import com.zalvabex.iphone.ios.slidetounlock.views.KeyboardNumberCustom;

/**
 * Page 0 of the lock pager: asks for the saved passcode, or listens for a fingerprint. The static
 * fields hold the last inflated instance and its views, which the fingerprint handler and the
 * notification grid show and hide. Each getLayoutFromXml call overwrites them.
 */
public class LockiPhone_PasscodeScreenLayout extends RelativeLayout implements View.OnClickListener {
    public static Context mContext;
    public static ViewGroup mViewGroup;
    public static LockiPhone_PasscodeScreenLayout mPasscodeScreenLayout;
    public static View rlt_layout_passcode_showhide, layout_fingerprint;
    public static ImageView imgFingerPrint;
    private LinearLayout lnlImageDot, lnlPassField;
    private EditText edtPass;
    private ImageView[] listDot;
    private SharedPreferences sharedPreferences;
    private LockiPhone_OtherMethods otherMethods;
    private FingerprintHandler fingerprintHandler;
    // Number of dots for "4_digit" and "6_digit"; 0 for the free-length types, which use the field
    private int maxDot;

    public LockiPhone_PasscodeScreenLayout(Context context) {
        super(context);
    }

    public LockiPhone_PasscodeScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockiPhone_PasscodeScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The pager adapter adds the returned page to the container itself.
     */
    public static LockiPhone_PasscodeScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        mPasscodeScreenLayout = (LockiPhone_PasscodeScreenLayout) LayoutInflater.from(context)
                .inflate(R.layout.iphone_layout_passcode_screen, viewGroup, false);
        return mPasscodeScreenLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new LockiPhone_OtherMethods();
        fingerprintHandler = new FingerprintHandler(mContext);
        rlt_layout_passcode_showhide = findViewById(R.id.rlt_layout_passcode_showhide);
        layout_fingerprint = findViewById(R.id.layout_fingerprint);
        imgFingerPrint = (ImageView) findViewById(R.id.imgFingerPrint);
        lnlImageDot = (LinearLayout) findViewById(R.id.lnlImageDot);
        lnlPassField = (LinearLayout) findViewById(R.id.lnlPassField);
        edtPass = (EditText) findViewById(R.id.edtPass);
        listDot = new ImageView[]{(ImageView) findViewById(R.id.imgPass1), (ImageView) findViewById(R.id.imgPass2),
                (ImageView) findViewById(R.id.imgPass3), (ImageView) findViewById(R.id.imgPass4),
                (ImageView) findViewById(R.id.imgPass5), (ImageView) findViewById(R.id.imgPass6)};
        // These listeners replace the pad's android:onClick, which names activity methods.
        int[] ids = {R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4, R.id.btnNum5,
                R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9, R.id.tvDeleteNum, R.id.tvDone,
                R.id.tvEmergency, R.id.tvCancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Runs when the page is attached and whenever the lock's root view is shown or hidden. Each
     * time the lock shows, the entry is set up again from the saved settings and the fingerprint
     * scan starts; hiding the lock stops the scan.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            setupEntry();
        } else {
            fingerprintHandler.stopListening();
        }
    }

    private void setupEntry() {
        String typePass = sharedPreferences.getString("type_pass_save", "4_digit");
        maxDot = typePass.equalsIgnoreCase("4_digit") ? 4 : typePass.equalsIgnoreCase("6_digit") ? 6 : 0;
        lnlImageDot.setVisibility(maxDot == 0 ? GONE : VISIBLE);
        lnlPassField.setVisibility(maxDot == 0 ? VISIBLE : GONE);
        listDot[4].setVisibility(maxDot == 6 ? VISIBLE : GONE);
        listDot[5].setVisibility(maxDot == 6 ? VISIBLE : GONE);
        setPass("");
        // With fingerprint on, the entry stays hidden until the scan fails with an error.
        boolean isFinger = sharedPreferences.getBoolean("enable_fingerprint", false);
        rlt_layout_passcode_showhide.setVisibility(sharedPreferences.getBoolean("enable_pass", false) && !isFinger ? VISIBLE : GONE);
        layout_fingerprint.setVisibility(isFinger ? VISIBLE : GONE);
        if (isFinger) {
            imgFingerPrint.setImageResource(R.drawable.fingerprint_normal);
            // Null on a device without a fingerprint sensor.
            FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null) {
                fingerprintHandler.startAuth(manager, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String pass = edtPass.getText().toString();
        switch (v.getId()) {
            case R.id.tvDeleteNum:
                if (pass.length() != 0) {
                    setPass(pass.substring(0, pass.length() - 1));
                }
                break;
            case R.id.tvDone:
                checkPass(pass);
                break;
            case R.id.tvEmergency:
                Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "emergency");
                mContext.startActivity(intent);
                break;
            case R.id.tvCancel:
                setPass("");
                ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(1);
                break;
            default:
                // A number key. Dot entry is checked as soon as its last dot fills.
                if (maxDot != 0 && pass.length() >= maxDot) {
                    break;
                }
                pass += ((KeyboardNumberCustom) v).getNumber();
                setPass(pass);
                if (pass.length() == maxDot) {
                    checkPass(pass);
                }
                break;
        }
    }

    /**
     * The field holds the entry in every type; in dot types it is hidden and the dots show its
     * length.
     */
    private void setPass(String pass) {
        edtPass.setText(pass);
        for (int i = 0; i < listDot.length; i++) {
            listDot[i].setImageResource(i < pass.length() ? R.drawable.iphone_fill_circle_number : R.drawable.shape_circle_pin);
        }
    }

    /**
     * The right code unlocks the way sliding to this page does without a passcode. A wrong one
     * shakes the entry and clears it.
     */
    private void checkPass(String pass) {
        setPass("");
        if (pass.equals(sharedPreferences.getString("pass_save", ""))) {
            ShowLockscreenService.getInstance().unlock();
        } else {
            otherMethods.runVibrateShort(mContext);
            YoYo.with(Techniques.Shake).duration(500).playOn(rlt_layout_passcode_showhide);
        }
    }
}
