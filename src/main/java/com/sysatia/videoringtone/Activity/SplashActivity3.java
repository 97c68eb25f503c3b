/*
 * A start screen that asks for the access the app needs, then lets the start button open
 * MainActivity2. In onCreate it goes full screen and, on Android N and later, opens the
 * notification policy settings if access is missing. On M and later it requests storage, contacts
 * and call permissions in one batch. Below M it instead creates the app folder and picks a temp
 * photo file. It then checks the overlay permission. onRequestPermissionsResult closes the screen
 * when the batch leaves either storage permission denied.
 */
package com.sysatia.videoringtone.Activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.sysatia.videoringtone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity3 extends AppCompatActivity {

    private static final int MY_REQUEST_CODE = 78;
    /**
     * Request code used when the overlay permission settings screen is opened.
     */
    public static final int REQUEST_CODE = 10101;
    /**
     * Request code of the batch made in checkMultiplePermissions. onRequestPermissionsResult
     * checks for it.
     */
    private final static int REQ_CODE_GALLERY_CAMERA = 124;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    /**
     * Set in onCreate to the external storage root plus "/" and the app name. It is static, so
     * other classes can read it once this screen has been created.
     */
    public static String folderpath;
    public static ArrayList<String> listIcon = new ArrayList();
    public static ArrayList<String> listName = new ArrayList();
    public static ArrayList<String> listUrl = new ArrayList();
    private LinearLayout adViewLayout;
    private LinearLayout banner_layout;
    private boolean dataAvailable = false;
    private long diffMills = 0;
    private int totalHours = 0;
    private boolean isAlreadyCall = false;
    /**
     * Assigned only below Android M. On later versions it stays null.
     */
    private File mFileTemp;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    ImageView startButton;

    /**
     * Returns true when there is nothing to ask for, below M or when the permission is already
     * granted. Otherwise it adds the permission to the list and returns
     * shouldShowRequestPermissionRationale, because ArrayList.add returns true. For example,
     * READ_CONTACTS not granted on a first ask is added and gives false.
     */
    private boolean addPermission(List<String> list, String str) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED || (list.add(str) && shouldShowRequestPermissionRationale(str));
    }

    /**
     * Collects every permission not yet granted in one list and asks for all of them in a single
     * dialog with REQ_CODE_GALLERY_CAMERA. If all are granted, nothing is requested.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> arrayList = new ArrayList<>();
            List<String> arrayList2 = new ArrayList<>();
            if (!addPermission(arrayList2, "android.permission.READ_EXTERNAL_STORAGE")) {
                arrayList.add("Read Storage");
            }
            if (!addPermission(arrayList2, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                arrayList.add("Read Storage");
            }
            if (!addPermission(arrayList2, "android.permission.READ_CONTACTS")) {
                arrayList.add("Telephony");
            }
            if (!addPermission(arrayList2, "android.permission.CALL_PHONE")) {
                arrayList.add("Telephony");
            }
            if (arrayList2.size() > 0) {
                requestPermissions(arrayList2.toArray(new String[arrayList2.size()]), REQ_CODE_GALLERY_CAMERA);
            }
        }
    }

    /**
     * Returns true below M or when this app may already draw overlays. Otherwise it opens the
     * system overlay settings for this package and returns false. onCreate ignores the result.
     */
    public boolean checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Settings.canDrawOverlays(this)) {
            return true;
        }
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_CODE);
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash3);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // isNotificationPolicyAccessGranted needs Android N. Without access, the settings screen
        // opens each time this activity is created.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!notificationManager.isNotificationPolicyAccessGranted()){
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
            }
        }

        folderpath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        // From M on, the folder and temp file are not set up here. The runtime permission request
        // happens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        } else {
            File file = new File(folderpath);
            if (!file.exists()) {
                file.mkdir();
            }
            // Without external storage, the temp photo goes to the internal files directory.
            this.mFileTemp = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME) : new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        checkDrawOverlayPermission();

        startButton = findViewById(R.id.iv_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
    }

    /**
     * Three cases. For code 1 it opens settings if the first result is granted, or asks again for
     * read storage while it is still denied. For REQ_CODE_GALLERY_CAMERA it checks storage. Any
     * other code goes to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSettings();
            } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        } else if (requestCode != REQ_CODE_GALLERY_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Map<String, Integer> hashMap = new HashMap<>();
            // Both storage permissions start as granted because checkMultiplePermissions leaves
            // granted ones out of the request. Only the results actually returned overwrite them.
            hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            hashMap.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                hashMap.put(permissions[i], grantResults[i]);
            }
            // For example, if write storage is denied, the map holds PERMISSION_DENIED for it, and
            // a toast is shown before the screen closes.
            if ((hashMap.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Opens the settings screen, MainActivity2.
     */
    public void openSettings() {
        // No extras are passed. MainActivity2 reads everything it needs from shared preferences.
        Intent gotoNext = new Intent(SplashActivity3.this, MainActivity2.class);
        startActivity(gotoNext);
    }
}
