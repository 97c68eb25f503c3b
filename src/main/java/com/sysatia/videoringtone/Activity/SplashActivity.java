package com.sysatia.videoringtone.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sysatia.videoringtone.R;

/**
 * Splash screen. It blinks the title, then opens the start screen after a fixed delay and closes
 * itself.
 */
public class SplashActivity extends AppCompatActivity{

    /**
     * Delay in milliseconds: 5000 ms = 5 s. The interstitial has this long to load.
     */
    private static int SPLASH_TIME_OUT = 5000;

    private TextView text;

    private InterstitialAd mInterstitialAdMob;

    private Handler handler = new Handler();

    class AdmobListener extends AdListener {
        /**
         * Reload after closing, because an interstitial is single-use.
         */
        public void onAdClosed() {
            SplashActivity.this.loadAdmobAd();
        }

        /**
         * A failed load is only logged and toasted. The timer still moves on to the start screen.
         */
        public void onAdFailedToLoad(int error) {
            Log.d("test", "test" + error);
            Toast.makeText(SplashActivity.this, "testingg", Toast.LENGTH_SHORT).show();
        }

        public void onAdLoaded() {
        }

        public void onAdOpened() {
        }
    }

    private void loadAdmobAd() {
        this.mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdmobListener());
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        if (this.mInterstitialAdMob != null && this.mInterstitialAdMob.isLoaded()) {
            this.mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must be created before loadAdmobAd, which uses the field directly.
        this.mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();

        text = findViewById(R.id.text);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.blink);
        text.startAnimation(animation);
        Typeface myCustomFont=Typeface.createFromAsset(getAssets(),"font5.ttf");
        text.setTypeface(myCustomFont);


        // This method will be executed once the timer is over
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start the start screen
                Intent i = new Intent(SplashActivity.this, SplashActivity3.class);
                startActivity(i);

                // close this activity
                finish();
                // Shown after the start screen starts, and only if the ad loaded within the delay.
                // Otherwise it is skipped.
                showAdmobInterstitial();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the start screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
