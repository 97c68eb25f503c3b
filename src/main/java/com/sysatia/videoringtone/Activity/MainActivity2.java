/*
 * A settings screen that turns the video call option on, toggles full screen, and picks the call
 * video or the call background, either a default or one from the gallery. Each choice is saved at
 * once to the "NAME_SHAREDPRE" preferences through one shared editor. Row taps go through onClick.
 * The two select rows set check_select before they open the dialog, and the dialog's buttons read
 * it. A gallery background goes through the picker, onActivityResult, beginCrop, the crop screen
 * and handleCrop, which stores the cropped file's URI. An interstitial ad is loaded in onCreate,
 * shown after some taps if it is ready, and loaded again each time it is closed.
 */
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

public class MainActivity2 extends Activity implements View.OnClickListener {
    private SwitchButton btn_fullscren, btn_video_call;
    /**
     * In-memory copies of the two stored flags. setDataDef loads them and onClick keeps them in
     * step with the switches.
     */
    private boolean check_fullscreen, check_video_call;
    /**
     * Decides what both buttons of the select dialog act on: true means the call video, false
     * means the background. onClick sets it before the dialog is shown.
     */
    private boolean check_select = true;
    /**
     * The only editor, made in onCreate and shared by onClick, beginCrop, handleCrop and the
     * dialog listeners, so onCreate must run before any of them.
     */
    private SharedPreferences.Editor editor;
    private InterstitialAd mInterstitialAdMob;

    private RelativeLayout rl_fullscreen;
    private RelativeLayout rl_select_background;
    private RelativeLayout rl_select_video;
    private RelativeLayout rl_video_call;
    private RelativeLayout rl_view_policy;
    private SharedPreferences sharedPreferences;

    /**
     * Loading a new ad when the shown one closes lets a later showAdmobInterstitial find a loaded
     * ad.
     */
    class AdmobListener extends AdListener {
        public void onAdClosed() {
            MainActivity2.this.loadAdmobAd();
        }

        public void onAdLoaded() {
        }

        public void onAdOpened() {
        }
    }

    /**
     * Set on the view "back" in onCreate. BackImageClickListener does the same for the image
     * "back1".
     */
    class BackClickListener implements View.OnClickListener {
        public void onClick(View view) {
            MainActivity2.this.onBackPressed();
        }
    }

    class BackImageClickListener implements View.OnClickListener {
        public void onClick(View view) {
            MainActivity2.this.onBackPressed();
        }
    }

    /**
     * The dialog's "Gallery" button. For the video it opens VideoSelectGalleryActivity. For the
     * background it starts the crop library's image picker, whose result returns to
     * onActivityResult as Crop.REQUEST_PICK.
     */
    class GalleryClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int i) {
            if (MainActivity2.this.check_select) {
                MainActivity2.this.startActivity(new Intent(MainActivity2.this, VideoSelectGalleryActivity.class));
            } else {
                Crop.pickImage(MainActivity2.this);
            }
        }
    }

    /**
     * The dialog's "Default" button. For the video it stores the URI from
     * CallSettings.URI_VIDEO_DEF and sets CHECK_DRUCATION to false. For the background it stores
     * an empty string under URI_BACKGROUND.
     */
    class DefaultClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int i) {
            String str;
            if (MainActivity2.this.check_select) {
                MainActivity2.this.editor.putString("URI_VIDEO", CallSettings.URI_VIDEO_DEF(MainActivity2.this.getApplicationContext()));
                MainActivity2.this.editor.putBoolean("CHECK_DRUCATION", false);
                // commit writes synchronously, so the setting is saved before the toast appears.
                MainActivity2.this.editor.commit();
                str = "Change Video Default Success!";
            } else {
                MainActivity2.this.editor.putString("URI_BACKGROUND", "");
                MainActivity2.this.editor.commit();
                str = "Change Background Default Success!";
            }
            CallUtils.callToast(MainActivity2.this, str);
        }
    }

    /**
     * Takes the picked image URI from onActivityResult and starts a square crop whose output file
     * is named and remembered here. handleCrop receives the result later.
     */
    private void beginCrop(Uri uri) {
        // The previous crop output, whose path was saved under "PATH", is deleted first, so one
        // crop file at most is left from earlier crops.
        File file = new File(this.sharedPreferences.getString("PATH", ""));
        if (file.exists()) {
            file.delete();
        }
        // New crop target, remembered so it can be removed on the next crop
        File croppedFile = new File(Environment.getExternalStorageDirectory(), getPackageName() + Calendar.getInstance().getTimeInMillis());
        // The path is saved before the crop finishes, so the next crop deletes this file whether
        // or not this crop succeeded.
        this.editor.putString("PATH", croppedFile.getPath());
        this.editor.commit();
        Crop.of(uri, Uri.fromFile(croppedFile)).asSquare().start(this);
    }

    /**
     * Binds the four rows and two switches. Only the rows get this activity as click listener, and
     * the switches just show state set in code.
     */
    private void findViewById() {
        this.rl_video_call = findViewById(R.id.rl_video_call);
        this.rl_select_video = findViewById(R.id.rl_select_video);
        this.rl_fullscreen = findViewById(R.id.rl_fullscreen);
        this.rl_select_background = findViewById(R.id.rl_select_background);
        this.btn_video_call = findViewById(R.id.btn_video_call);
        this.btn_fullscren = findViewById(R.id.btn_fullscren);
        this.rl_video_call.setOnClickListener(this);
        this.rl_select_video.setOnClickListener(this);
        this.rl_fullscreen.setOnClickListener(this);
        this.rl_select_background.setOnClickListener(this);
    }

    /**
     * Any result other than RESULT_OK and the crop library's RESULT_ERROR, such as a cancel,
     * changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Crop.getOutput gives the output URI passed in beginCrop, which is the file URI of
            // the crop file.
            this.editor.putString("URI_BACKGROUND", Crop.getOutput(result).toString());
            this.editor.commit();
            CallUtils.callToast(this, "Change Background Success!");
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void loadAdmobAd() {
        this.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Keys not yet stored fall back to true for the video call and false for full screen. The
     * switches must already be bound, so this runs after findViewById.
     */
    private void setDataDef() {
        this.check_video_call = this.sharedPreferences.getBoolean("CHECK_VIDEO_CALL", true);
        this.check_fullscreen = this.sharedPreferences.getBoolean("CHECK_FULLSCREEN", false);
        this.btn_video_call.setChecked(this.check_video_call);
        this.btn_fullscren.setChecked(this.check_fullscreen);
    }

    /**
     * The ad unit id comes from a string resource. The listener attached here makes each close
     * trigger a new load.
     */
    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdmobListener());
        return interstitialAd;
    }

    /**
     * If no ad has loaded yet, the tap goes on without one and nothing is retried.
     */
    private void showAdmobInterstitial() {
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }

    /**
     * Both buttons act on whatever check_select holds when they are pressed. The dialog is
     * cancelable, so dismissing it saves nothing.
     */
    private void viewDialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Select . . .");
        builder.setPositiveButton("Default", new DefaultClickListener());
        builder.setNegativeButton("Gallery", new GalleryClickListener());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A pick continues only on RESULT_OK. A crop result is passed on with any result code, and
     * handleCrop sorts success from error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // getData is the URI of the image chosen in the picker.
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * Only the rows bound in findViewById reach this method. Any other id falls through to default
     * and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_fullscreen:
                // Full screen toggles. For example, false becomes true, and the switch and the
                // stored flag follow.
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
                // The video call row only sets the flag to true. Unlike full screen, tapping it
                // again does not turn it off.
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

    /**
     * Order matters here. The preferences and editor come first because every listener writes
     * through them, and findViewById must run before setDataDef reads into the switches.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        this.sharedPreferences = getSharedPreferences("NAME_SHAREDPRE", MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        ImageView imageView = findViewById(R.id.back1);
        // The ad is built and its first load starts before the views are bound, so it may be ready
        // by the first tap.
        this.mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();
        DataLoader dataLoader = new DataLoader(this);
        dataLoader.getData();
        findViewById();
        setDataDef();
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
        imageView.setOnClickListener(new BackImageClickListener());
    }
}
