/*
 * Lets the user pick one of three connection modes and then moves on to TestModels. Each option's
 * handler marks its own image as selected and the other two as not selected, so after any click
 * exactly one indicator is shown. The next button forwards the same two extras whichever option
 * was picked. A bottom adaptive banner is added only when MainActivity has already stored a
 * nonzero "adaptive_height" in the shared preferences. Its lifecycle is forwarded from onPause,
 * onResume and onDestroy.
 */
package com.ct.acremotecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Connection-mode screen with three options and a next button. Next opens TestModels with the
 * brand and file name extras this activity received.
 */
public class IntermediateActivity extends AppCompatActivity implements OnClickListener {
  private ImageView firstImage, secondImage, thirdImage;
  SharedPreferences prefs = null;
  SharedPreferences.Editor prefsEditor;
  private FrameLayout adContainer;
  private AdView bannerAd;
  @Override
  public void onClick(View view) {
    // The activity itself listens only to btnnext; the three option rows use their own anonymous
    // listeners.
    if(view.getId() == R.id.btnnext) {
      Intent intent = new Intent(this, TestModels.class);
      // getStringExtra returns null when the incoming intent lacks the extra, and that null is
      // passed on as it is.
      intent.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
      intent.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
      startActivity(intent);
    }
  }
  @SuppressLint("RestrictedApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intermediateactivity);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setTitle("Connection Mode");
    }
    LinearLayout firstOption = findViewById(R.id.firstop);
    LinearLayout secondOption = findViewById(R.id.secondop);
    LinearLayout thirdOption = findViewById(R.id.thirdop);
    firstImage = findViewById(R.id.firstimg);
    secondImage = findViewById(R.id.secondimg);
    thirdImage = findViewById(R.id.thirdimg);
    adContainer = findViewById(R.id.adap_container_mode);
    // This is the same preferences file, named after the package, that MainActivity writes
    // "adaptive_height" into.
    prefs = this.getSharedPreferences(getPackageName(),
        Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();
    final Button btnNext = findViewById(R.id.btnnext);
    btnNext.setOnClickListener(this);
    firstOption.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        firstImage.setImageResource(R.drawable.modelist_selection);
        secondImage.setImageResource(R.drawable.modelist_notselection);
        thirdImage.setImageResource(R.drawable.modelist_notselection);
      }
    });
    secondOption.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        firstImage.setImageResource(R.drawable.modelist_notselection);
        secondImage.setImageResource(R.drawable.modelist_selection);
        thirdImage.setImageResource(R.drawable.modelist_notselection);
      }
    });
    thirdOption.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        firstImage.setImageResource(R.drawable.modelist_notselection);
        secondImage.setImageResource(R.drawable.modelist_notselection);
        thirdImage.setImageResource(R.drawable.modelist_selection);
      }
    });
    // Zero is the default for a missing key and means no height has been stored yet, so no banner
    // is created.
    if(prefs.getInt("adaptive_height", 0) != 0) {
      MobileAds.initialize(this);
      // Reserving the expected height before the ad arrives keeps the content above from shifting
      // when the ad loads.
      adContainer.setMinimumHeight(prefs.getInt("adaptive_height", 0));
      // Posting defers the work until after the container has been laid out, so getWidth below
      // usually returns its real width.
      adContainer.post(new Runnable() {
        @Override
        public void run() {
          bannerAd = new AdView(IntermediateActivity.this);
          bannerAd.setAdUnitId(getResources().getString(R.string.adaptive_banner));
          adContainer.removeAllViews();
          adContainer.addView(bannerAd);

// Determine the screen width (less decorations) to use for the ad width.
// If the ad hasn't been laid out, default to the full screen width.
          Display display = getWindowManager().getDefaultDisplay();
          DisplayMetrics outMetrics = new DisplayMetrics();
          display.getMetrics(outMetrics);

          float density = outMetrics.density;

          float adWidthPixels = adContainer.getWidth();
          if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
          }

          // Converts pixels to dp for the ad size API, e.g. a 1080 px container at density 2.75
          // gives 392 dp after truncation.
          int adWidth = (int) (adWidthPixels / density);

          // Get the adaptive ad size for that width.
          AdSize adSize =
              AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(IntermediateActivity.this, adWidth);

          // Set the size on the AdView.
          bannerAd.setAdSize(adSize);

          // Start loading the ad in the background.
          AdRequest adRequest = new AdRequest.Builder()
              .build();
          bannerAd.loadAd(adRequest);
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    // bannerAd stays null until the posted runnable runs, and for good if no height was stored, so
    // each lifecycle hook checks it first.
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    if (bannerAd != null) {
      bannerAd.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (bannerAd != null) {
      bannerAd.resume();
    }
  }
}
