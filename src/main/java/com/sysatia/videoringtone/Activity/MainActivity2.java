package com.sysatia.videoringtone.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sysatia.videoringtone.R;
import com.sysatia.videoringtone.hasdfas.DataLoader;
import com.sysatia.videoringtone.sgwegsd.VideoSelectGalleryActivity;
import com.sysatia.videoringtone.sgwegsd.CallSettings;
import com.sysatia.videoringtone.sgwegsd.CallUtils;
import com.soundcloud.android.crop.Crop;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.Calendar;

/**
 * Settings screen. Every choice is written at once to the "NAME_SHAREDPRE" preferences through one
 * shared editor, with a commit after each change.
 */
public class MainActivity2 extends Activity implements View.OnClickListener {
    private SwitchButton btn_fullscren, btn_video_call;
    private boolean check_fullscreen, check_video_call;
    /**
     * Decides what both buttons of the select dialog act on: true means the call video, false
     * means the background. onClick sets it before the dialog is shown.
     */
    private boolean check_select = true;
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAdMob;

    private RelativeLayout rl_fullscreen;
    private RelativeLayout rl_select_background;
    private RelativeLayout rl_select_video;
    private RelativeLayout rl_video_call;
    private RelativeLayout rl_view_policy;
    private SharedPreferences sharedPreferences;
    private int index = 0;

    class AdmobListener extends AdListener {
        AdmobListener() {
        }

        /**
         * An interstitial can be shown only once, so a new one is loaded as soon as it closes.
         */
        public void onAdClosed() {
            MainActivity2.this.loadAdmobAd();
        }

        public void onAdLoaded() {
        }

        public void onAdOpened() {
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            MainActivity2.this.onBackPressed();
        }
    }

    class BackImageClickListener implements View.OnClickListener {
        BackImageClickListener() {
        }

        public void onClick(View view) {
            MainActivity2.this.onBackPressed();
        }
    }

    class GalleryClickListener implements DialogInterface.OnClickListener {
        GalleryClickListener() {
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            if (MainActivity2.this.check_select) {
                MainActivity2.this.startActivity(new Intent(MainActivity2.this, VideoSelectGalleryActivity.class));
            } else {
                // The chosen image comes back to onActivityResult under the pick request code,
                // which then starts the crop.
                Crop.pickImage(MainActivity2.this);
            }
        }
    }

    class DefaultClickListener implements DialogInterface.OnClickListener {
        DefaultClickListener() {
        }

        public void onClick(DialogInterface dialogInterface, int i) {
            String str;
            if (MainActivity2.this.check_select) {
                MainActivity2.this.editor.putString("URI_VIDEO", CallSettings.URI_VIDEO_DEF(MainActivity2.this.getApplicationContext()));
                // Choosing the default video also resets CHECK_DRUCATION to false.
                MainActivity2.this.editor.putBoolean("CHECK_DRUCATION", false);
                MainActivity2.this.editor.commit();
                str = "Change Video Default Success!";
            } else {
                // The default background is stored as an empty URI_BACKGROUND.
                MainActivity2.this.editor.putString("URI_BACKGROUND", "");
                MainActivity2.this.editor.commit();
                str = "Change Background Default Success!";
            }
            CallUtils.callToast(MainActivity2.this, str);
        }
    }

    /**
     * Deletes the file from the previous crop first, so each crop leaves only one file behind.
     */
    private void beginCrop(Uri uri) {
        File file = new File(this.sharedPreferences.getString("PATH", ""));
        if (file.exists()) {
            file.delete();
        }
        // New crop target, remembered so it can be removed on the next crop
        File croppedFile = new File(Environment.getExternalStorageDirectory(), getPackageName() + Calendar.getInstance().getTimeInMillis());
        this.editor.putString("PATH", croppedFile.getPath());
        this.editor.commit();
        // asSquare forces a 1:1 crop. The result comes back to onActivityResult under the crop
        // request code.
        Crop.of(uri, Uri.fromFile(croppedFile)).asSquare().start(this);
    }

    private void findViewById() {
        this.rl_video_call = (RelativeLayout) findViewById(R.id.rl_video_call);
        this.rl_select_video = (RelativeLayout) findViewById(R.id.rl_select_video);
        this.rl_fullscreen = (RelativeLayout) findViewById(R.id.rl_fullscreen);
        this.rl_select_background = (RelativeLayout) findViewById(R.id.rl_select_background);
        this.btn_video_call = (SwitchButton) findViewById(R.id.btn_video_call);
        this.btn_fullscren = (SwitchButton) findViewById(R.id.btn_fullscren);
        this.rl_video_call.setOnClickListener(this);
        this.rl_select_video.setOnClickListener(this);
        this.rl_fullscreen.setOnClickListener(this);
        this.rl_select_background.setOnClickListener(this);
    }

    /**
     * -1 is Activity.RESULT_OK. 404 is the error result the crop library returns. Any other code,
     * such as a cancel, changes nothing.
     */
    private void handleCrop(int i, Intent intent) {
        if (i == -1) {
            this.editor.putString("URI_BACKGROUND", Crop.getOutput(intent).toString());
            this.editor.commit();
            CallUtils.callToast(this, "Change Background Success!");
        } else if (i == 404) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, Crop.getError(intent).getMessage(), 1).show();
        }
    }

    private void loadAdmobAd() {
        this.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void setDataDef() {
        // With nothing stored, video call defaults to on and fullscreen to off.
        this.check_video_call = this.sharedPreferences.getBoolean("CHECK_VIDEO_CALL", true);
        this.check_fullscreen = this.sharedPreferences.getBoolean("CHECK_FULLSCREEN", false);
        this.btn_video_call.setChecked(this.check_video_call);
        this.btn_fullscren.setChecked(this.check_fullscreen);
    }

    /**
     * Only builds the interstitial and attaches its listener. Loading and showing happen
     * elsewhere.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdmobListener());
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        // Does nothing when no ad has finished loading yet.
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }

    private void viewDialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage((CharSequence) "Select . . .");
        builder.setPositiveButton("Default", new DefaultClickListener());
        builder.setNegativeButton("Gallery", new GalleryClickListener());
        AlertDialog create = builder.create();
        create.setCancelable(true);
        create.show();
    }

    /**
     * 9162 and 6709 are the crop library's pick and crop request codes. A pick continues only on
     * RESULT_OK. A crop result is passed on with any result code, and handleCrop sorts success
     * from error.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 9162 && i2 == -1) {
            beginCrop(intent.getData());
        } else if (i == 6709) {
            handleCrop(i2, intent);
        }
    }

    public void onClick(View view) {
        this.index++;
        int i = this.index % 3;
        switch (view.getId()) {
            case R.id.rl_fullscreen:
                // Toggles fullscreen and saves it immediately, so the switch and the stored value
                // stay equal.
                this.check_fullscreen = !this.check_fullscreen;
                this.btn_fullscren.setChecked(this.check_fullscreen);
                this.editor.putBoolean("CHECK_FULLSCREEN", this.check_fullscreen);
                this.editor.commit();
                return;
            case R.id.rl_select_background:
                this.check_select = false;
                viewDialogSelect();
                return;
            case R.id.rl_select_video:
                this.check_select = true;
                viewDialogSelect();
                // The ad is shown after the select dialog opens, so it appears on top of it.
                showAdmobInterstitial();
                return;
            case R.id.rl_video_call:
                // This row always sets video call to true. It never turns it off.
                this.check_video_call = true;
                this.btn_video_call.setChecked(this.check_video_call);
                this.editor.putBoolean("CHECK_VIDEO_CALL", this.check_video_call);
                this.editor.commit();
                showAdmobInterstitial();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_main2);
        this.sharedPreferences = getSharedPreferences("NAME_SHAREDPRE", 0);
        // The editor must exist before any click handler runs, because every handler commits
        // through it.
        this.editor = this.sharedPreferences.edit();
        ImageView imageView = (ImageView) findViewById(R.id.back1);
        // The ad must be built before loadAdmobAd, which uses mInterstitialAdMob directly.
        this.mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        DataLoader dataLoader = new DataLoader(this);
        dataLoader.getData();
        findViewById();
        setDataDef();
        // Both the back view and the back1 image act as the system back button.
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        imageView.setOnClickListener(new BackImageClickListener());
    }
}
