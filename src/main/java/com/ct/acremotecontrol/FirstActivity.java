/*
 * Shows a full-screen portrait splash for 3.5 seconds, then opens MainActivity and closes itself,
 * displaying an interstitial ad on the way if one has loaded by then. At the same time it builds a
 * URL by hex-decrypting and Base64-decoding a value from CipherClient. It then fetches a JSON
 * array from that URL with Volley and stores a flag in AppPreferences from each element's "value"
 * field. onBackPressed shares the splash Runnable, so leaving early cancels the delayed launch.
 */
package com.ct.acremotecontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity {
  Runnable splashRunnable;
  private Handler handler = new Handler();
  @Override
  public void onBackPressed() {
    // Cancels the pending splash launch so MainActivity does not open after the user has already
    // backed out.
    handler.removeCallbacks(splashRunnable);
    super.onBackPressed();
  }
  private String adUrl;
  private InterstitialAd interstitialAd;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView, which is why this comes before the
    // layout is set below.
    requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first);
    splashRunnable = new Runnable() {
      @Override
      public void run() {
        startActivity(new Intent(FirstActivity.this, MainActivity.class));
        // The ad loads during the 3500 ms delay; if it is not ready by then, navigation goes ahead
        // without it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        finish();
      }
    };				handler.postDelayed(splashRunnable,3500);
    MobileAds.initialize(this);
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_ad));
    interstitialAd.loadAd(new AdRequest.Builder().build());
    try {
      adUrl = new String(Base64.decode(RemoteFileLoader.decryptHex(CipherClient.adtype()), Base64.DEFAULT),
          "UTF-8");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    JsonArrayRequest request = new JsonArrayRequest(
        adUrl,
        new Response.Listener<JSONArray>() {
          @Override
          public void onResponse(JSONArray response) {
            try {
              // Every element overwrites the same flag, so the last one wins: for
              // [{"value":"1"},{"value":"0"}] it ends false. An empty array leaves the stored
              // value untouched.
              for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                String value = object.getString("value");
                if (value.equals("1")) {
                  AppPreferences.getInstance(FirstActivity.this).setCompleted(true);
                } else
                  AppPreferences.getInstance(FirstActivity.this).setCompleted(false);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.e("HttpClient", "error: " + error.toString());
          }
        }
    ) {
      @Override
      public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the app's package name under "key".
        params.put("key", getPackageName());
        return params;
      }
    };
    Volley.newRequestQueue(FirstActivity.this).add(request);
  }
  @Override
  public void onStart() {
    super.onStart();
  }
}
