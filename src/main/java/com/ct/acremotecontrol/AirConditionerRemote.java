/*
 * Turns on-screen button presses into infrared transmissions for one air conditioner, using a
 * remote description JSON loaded from the file named in the launching intent. The keys in that
 * JSON select one of four schemes. "raw" with "type" stores a pulse list per state, "raw" alone
 * stores relative keys, "json" stores keys built from temperature and fan code, and any other file
 * uses fixed key names. onClick checks the power state and hands off to Fan, Swing, TempUp or
 * TempDown, which keep index and temperature fields between presses. These send through
 * sendRawCodes or sendCommandByKey, both ending in IrManager.transmit, and each handled press also
 * feeds an interstitial ad counter.
 */
package com.ct.acremotecontrol;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.infrared.control.IrManager;
import com.infrared.control.log.IrLogger;
import com.infrared.control.pattern.IrPattern;
import com.infrared.control.pattern.KeyCommandFactory;
import com.infrared.control.pattern.PatternType;
import com.infrared.control.transmit.IrSignal;
import com.infrared.control.transmit.IrTransmitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionerRemote extends AppCompatActivity {
    int testNumber;
    private TextView temperatureText;
    private TextView speedView;
    private LinearLayout stateLayout;
    /**
     * Position in the fan cycle. In the raw+type scheme it indexes fanModes; in the other schemes
     * it counts 1 to 4 and drops back to 0 after the fourth step.
     */
    private int fanIndex = 0;
    /**
     * Same role for swing: an index into swingModes for raw+type, otherwise a counter that goes 1,
     * 2 and back to 0.
     */
    private int swingIndex = 0;
    /**
     * Temperature last sent in the "json" format, 24 again at power on. Fan() builds its keys from
     * it, so a speed change keeps the current temperature.
     */
    int selectedTemp = 24;
    /**
     * Temperature shown on screen. Raw+type keeps it within minTemp..maxTemp; the other schemes
     * hold it to 18..30 with literals, so minTemp and maxTemp only matter for raw+type.
     */
    private int temperature = 24;
    /**
     * These defaults stay unless the file is in the raw+type scheme, where onCreate overwrites
     * them from "min Temp" and "max Temp".
     */
    int minTemp = 18;
    int maxTemp = 30;
    /**
     * Remote description. While it is null, Fan, Swing, TempUp, TempDown and sendCommandByKey all
     * return without sending.
     */
    JSONObject remoteData = null;
    /**
     * The three mode lists are filled only for raw+type. They hold the names whose stored code is
     * non-empty, in the order onCreate checks them, and each name is also the JSON key of its
     * code.
     */
    ArrayList<String> acModes = new ArrayList<>();
    ArrayList<String> swingModes = new ArrayList<>();
    ArrayList<String> fanModes = new ArrayList<>();
    Vibrator vibrator;
    private IrManager remoteSender;
    /**
     * Carrier for sendRawCodes only; strings sent through sendCommandString carry their own
     * frequency as the first value.
     */
    private int carrierFrequency = 40000;
    /**
     * Together with selectedTemp and fanCode this forms the "json" key, e.g. "C" + 24 + "F2" gives
     * "C24F2".
     */
    String commandPrefix = "C";
    /**
     * Built from the same detected transmitter as remoteSender; it turns IrPattern values into
     * signals for sendCommandString.
     */
    KeyCommandFactory commandFactory;
    /**
     * Last fan step chosen in the "json" scheme, F1 to F4. Temperature keys reuse it, so a
     * temperature change keeps the fan speed; power on does not reset it.
     */
    String fanCode = "F1";
    String remoteFileName;
    /**
     * Toggled only by the power button. While false, the temperature, fan and swing buttons send
     * nothing.
     */
    Boolean powerOn = Boolean.FALSE;
    private InterstitialAd interstitialAd;


    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.airconditionerremote);
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(AirConditionerRemote.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_ad));
        // Loading starts at once so an ad may be ready by the time showAdIfDue first reaches its
        // threshold.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad as soon as one closes. showAdIfDue only shows a loaded ad,
                // so this gives the next count a fresh one.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        speedView = findViewById(R.id.id_speed_view);
        temperatureText = findViewById(R.id.id_tempture);
        stateLayout = findViewById(R.id.stateshown);
        // Gives the 50 ms buzz that sendRawCodes and sendCommandByKey run before each send.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        remoteSender = new IrManager(getApplication(), new IrLogger("Remote") {
        });
        // The transmitter is detected once and shared by remoteSender and commandFactory, so both
        // sending paths use the same transmitter.
        IrTransmitter transmitter = remoteSender.detectTransmitter();
        remoteSender.setTransmitter(transmitter);
        commandFactory = new KeyCommandFactory(transmitter);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name"));
        }

        this.testNumber = getIntent().getIntExtra("test_number", 0);
        this.remoteFileName = getIntent().getStringExtra("remotefilename");
        String name = getIntent().getStringExtra("file");
        try {
            // A failed or throwing load leaves remoteData null, because the catch below swallows
            // the exception.
            remoteData = RemoteFileLoader.loadFavourite(AirConditionerRemote.this, name);
            if (remoteData != null && remoteData.has("raw") && remoteData.has("type")) {
                // Only raw+type files are read further. getInt and getString throw for a missing
                // key, so a file without "Heat" keeps fanModes and swingModes full but stops
                // acModes at [Cool]. A missing "min Temp" leaves all three lists empty and the
                // default range in place.
                minTemp = remoteData.getInt("min Temp");
                maxTemp = remoteData.getInt("max Temp");
                // The add order fixes the order that Fan and Swing cycle through: Auto, Low,
                // Medium, High for fans and auto, up, middle, down for swing. An empty string
                // means the remote has no code for that mode.
                if (!remoteData.getString("Fan Auto").equalsIgnoreCase("")) {
                    fanModes.add("Fan Auto");
                }
                if (!remoteData.getString("Fan Low").equalsIgnoreCase("")) {
                    fanModes.add("Fan Low");
                }
                if (!remoteData.getString("Fan Medium").equalsIgnoreCase("")) {
                    fanModes.add("Fan Medium");
                }
                if (!remoteData.getString("Fan High").equalsIgnoreCase("")) {
                    fanModes.add("Fan High");
                }
                if (!remoteData.getString("swing auto").equalsIgnoreCase("")) {
                    swingModes.add("swing auto");
                }
                if (!remoteData.getString("swing up").equalsIgnoreCase("")) {
                    swingModes.add("swing up");
                }
                if (!remoteData.getString("swing middle").equalsIgnoreCase("")) {
                    swingModes.add("swing middle");
                }
                if (!remoteData.getString("swing down").equalsIgnoreCase("")) {
                    swingModes.add("swing down");
                }
                if (!remoteData.getString("Cool").equalsIgnoreCase("")) {
                    acModes.add("Cool");
                }
                if (!remoteData.getString("Heat").equalsIgnoreCase("")) {
                    acModes.add("Heat");
                }
                if (!remoteData.getString("Auto").equalsIgnoreCase("")) {
                    acModes.add("Auto");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches powerOn starting false; a temperature appears only after power on.
        temperatureText.setText("Off");
    }

    /**
     * Dispatches by view id. Each handled button shows a toast when the device lacks the consumer
     * IR feature, but it carries on anyway. Each handled button, whether power is on or off,
     * counts once toward the ad through showAdIfDue, and unknown ids return without counting.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_power:
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();
                }

                // Power on always shows 24° and Fan Medium and starts again from 24°. Only the
                // "raw"+"type" branch below also moves fanIndex to match.
                if (powerOn == false) {
                    powerOn = true;
                    // Sent before the display resets, through sendCommandByKey, so every scheme
                    // needs a non-empty "Power On" key for power on to transmit.
                    sendCommandByKey("Power On");
                    temperature = selectedTemp = 24;
                    speedView.setText("Fan Medium");
                    temperatureText.setText("24°" + " C");
                    speedView.setVisibility(View.VISIBLE);
                    stateLayout.setVisibility(View.VISIBLE);
                    if (remoteData != null && remoteData.has("raw") && remoteData.has("type")) {
                        // With fanModes [Fan Auto, Fan Low, Fan Medium, Fan High], fanIndex
                        // becomes 2 and the next Fan press sends Fan High. If Fan Medium is
                        // absent, fanIndex keeps its old value.
                        if (fanModes.size() != 0) {
                            for (int i = 0; i < fanModes.size(); i++) {
                                if (fanModes.get(i).equalsIgnoreCase("Fan Medium")) {
                                    fanIndex = i;
                                    break;
                                }
                            }
                        }
                        // swingAuto ends true when swingModes is empty or contains "swing auto".
                        // Because onCreate adds "swing auto" first, that is the same as the list
                        // being empty or starting with it.
                        Boolean swingAuto = true;
                        if (swingModes.size() != 0) {
                            for (int i = 0; i < swingModes.size(); i++) {
                                if (swingModes.get(i).equalsIgnoreCase("swing auto")) {
                                    swingAuto = true;
                                    break;
                                } else {
                                    swingAuto = false;
                                }
                            }
                        }
                        // Swing increments before sending, so index 0 makes the first press send
                        // swingModes[1]. With [swing up, swing middle, swing down] the index is 1,
                        // and the first press sends "swing down".
                        if (swingAuto) {
                            swingIndex = 0;
                        } else {
                            swingIndex = 1;
                        }
                    }
                    showAdIfDue();
                    // Returning here skips the showAdIfDue after the switch, so power on counts
                    // once like the other buttons.
                    return;
                } else {
                    // Power off only hides the state and sends "Power Off". Temperature, the
                    // indexes and fanCode stay as they were until the next power on resets the
                    // temperature fields and, for raw+type, the indexes.
                    powerOn = false;
                    sendCommandByKey("Power Off");
                    speedView.setVisibility(View.GONE);
                    stateLayout.setVisibility(View.GONE);
                    temperatureText.setText("Off");
                }
                break;
            case R.id.id_tempture_up:

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();
                }
                // While power is off, the press sends nothing but still reaches showAdIfDue
                // through the break.
                if (powerOn) {
                    TempUp(v);
                    showAdIfDue();
                    return;
                }
                break;
            case R.id.id_tempture_down:

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();
                }
                if (powerOn) {
                    TempDown(v);
                }
                break;
            case R.id.id_speed:

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();
                }
                if (powerOn) {
                    Fan(v);
                }
                break;
            case R.id.id_swing:

                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                    Toast.makeText(getApplicationContext(), "Your Device does not have IR Sensor", Toast.LENGTH_SHORT).show();
                }
                if (powerOn) {
                    Swing(v);
                }
                break;
            default:
                return;
        }
        showAdIfDue();
    }

    /**
     * Advances one fan step and sends it. The scheme is chosen in the same order as TempUp and
     * TempDown: raw+type, raw without type, json, then everything else. Exceptions, such as the
     * index error when fanModes is empty in raw+type, are printed and swallowed, so such a press
     * sends nothing.
     */
    public void Fan(View v) {
        try {
            if (remoteData == null) {
                return;
            }
            if (remoteData.has("raw") && remoteData.has("type")) {
                // Wraps to 0 past the last mode. With fanModes [Fan Low, Fan High] and fanIndex 1,
                // the index goes to 2, wraps to 0 and sends Fan Low. The value stored under the
                // mode name is a bare comma list for sendRawCodes.
                fanIndex++;
                if (fanIndex > fanModes.size() - 1) {
                    fanIndex = 0;
                }
                sendRawCodes(remoteData.getString(fanModes.get(fanIndex)));
                speedView.setText(fanModes.get(fanIndex));
            } else if (remoteData.has("raw") && !remoteData.has("type")) {
                // Index 0 is a resting state: presses go Low (1), Medium (2), High (3) and Auto
                // (4, then back to 0), so the press after Auto is Low again. Each step sends a
                // fixed key name.
                fanIndex++;
                if (fanIndex == 1) {
                    sendCommandByKey("Fan Low");
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    sendCommandByKey("Fan Medium");
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    sendCommandByKey("Fan High");
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    sendCommandByKey("Fan Auto");
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }
            } else if (remoteData.has("json")) {
                // The key comes from the current selectedTemp and the step's fan code, e.g.
                // selectedTemp 26 at step 3 gives "C26F3". fanCode is kept so that later
                // temperature keys reuse this speed.
                fanIndex++;
                if (fanIndex == 1) {
                    fanCode = "F1";
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    fanCode = "F2";
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    fanCode = "F3";
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    fanCode = "F4";
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }
            } else {
                // Same four-step cycle and key names as the raw-without-type branch.
                fanIndex++;
                if (fanIndex == 1) {
                    sendCommandByKey("Fan Low");
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    sendCommandByKey("Fan Medium");
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    sendCommandByKey("Fan High");
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    sendCommandByKey("Fan Auto");
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the swing setting and sends it without touching the display. Raw+type cycles
     * through swingModes and wraps past the end like Fan. Raw without type alternates "Swing Off"
     * and "Swing On", and every other scheme, json included, alternates "Swing 1" and "Swing 2".
     */
    public void Swing(View v) {
        try {
            if (remoteData == null) {
                return;
            }
            if (remoteData.has("raw") && remoteData.has("type")) {
                swingIndex++;
                if (swingIndex > swingModes.size() - 1) {
                    swingIndex = 0;
                }
                sendRawCodes(remoteData.getString(swingModes.get(swingIndex)));
            } else if (remoteData.has("raw") && !remoteData.has("type")) {
                // From 0, the first press sends Swing Off and the second sends Swing On and resets
                // to 0, so the pair repeats.
                swingIndex++;
                if (swingIndex == 1) {
                    sendCommandByKey("Swing Off");
                }
                if (swingIndex == 2) {
                    sendCommandByKey("Swing On");
                    swingIndex = 0;
                }
            } else {
                swingIndex++;
                if (swingIndex == 1) {
                    sendCommandByKey("Swing 1");
                }
                if (swingIndex == 2) {
                    sendCommandByKey("Swing 2");
                    swingIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the temperature one step and sends the matching code. Only JSONException is caught
     * here, which covers a missing key in getString; sendRawCodes and sendCommandByKey catch their
     * own exceptions.
     */
    public void TempUp(View v) {
        try {
            if (remoteData == null) {
                return;
            }
            if (remoteData.has("raw") && remoteData.has("type")) {
                // Clamps at maxTemp and still sends: with maxTemp 30, a press at 30 moves to 31,
                // back to 30, and resends "Temp 30". If the file has no "Temp N" key, getString
                // throws after temperature has already changed.
                temperature++;
                if (temperature >= maxTemp + 1) {
                    temperature = maxTemp;
                }
                sendRawCodes(remoteData.getString("Temp " + temperature));
                temperatureText.setText(temperature + "°" + " C");
            } else if (remoteData.has("raw") && !remoteData.has("type")) {
                // This scheme has one relative key, so "Temp Up" goes out first on every press,
                // even at the top, and only the display follows the count. At 30 the count reaches
                // 31, no text matches, and it is set back to 30 with "30° C" still shown.
                sendCommandByKey("Temp Up");
                temperature++;
                if (temperature == 18) {
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    temperatureText.setText("30°" + " C");
                }
                if (temperature >= 31) {
                    temperature = 30;
                }
            } else if (remoteData.has("json")) {
                // Each value 18..30 updates selectedTemp and sends "C" + value + fanCode, so 24
                // with fanCode F1 becomes 25 and sends "C25F1". The clamp comes after the checks,
                // so a press at 30 sends nothing and the count returns to 30.
                temperature++;
                if (temperature == 18) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("30°" + " C");
                }
                if (temperature >= 31) {
                    temperature = 30;
                }
            } else {
                // Sends the absolute key "Cool Temp N" for N in 18..30. As in the json branch, a
                // press at 30 sends nothing.
                temperature++;
                if (temperature == 18) {
                    sendCommandByKey("Cool Temp 18");
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    sendCommandByKey("Cool Temp 19");
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    sendCommandByKey("Cool Temp 20");
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    sendCommandByKey("Cool Temp 21");
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    sendCommandByKey("Cool Temp 22");
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    sendCommandByKey("Cool Temp 23");
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    sendCommandByKey("Cool Temp 24");
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    sendCommandByKey("Cool Temp 25");
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    sendCommandByKey("Cool Temp 26");
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    sendCommandByKey("Cool Temp 27");
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    sendCommandByKey("Cool Temp 28");
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    sendCommandByKey("Cool Temp 29");
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    sendCommandByKey("Cool Temp 30");
                    temperatureText.setText("30°" + " C");
                }
                if (temperature >= 31) {
                    temperature = 30;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers the temperature one step, mirroring TempUp. The raw+type, json and fixed-key branches
     * clamp before sending, so a press at the floor resends the floor code instead of sending
     * nothing. Any exception is printed and swallowed.
     */
    public void TempDown(View v) {
        try {
            if (remoteData == null) {
                return;
            }
            if (remoteData.has("raw") && remoteData.has("type")) {
                temperature--;
                // With minTemp 18, a press at 18 goes to 17, back to 18, and resends "Temp 18".
                if (temperature <= minTemp) {
                    temperature = minTemp;
                }
                sendRawCodes(remoteData.getString("Temp " + temperature));
                temperatureText.setText(temperature + "°" + " C");
            } else if (remoteData.has("raw") && !remoteData.has("type")) {
                // As in TempUp, the relative key goes out first on every press, and the count is
                // held at 18 for the display.
                sendCommandByKey("Temp Down");
                temperature--;
                if (temperature <= 17) {
                    temperature = 18;
                }
                if (temperature == 18) {
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    temperatureText.setText("30°" + " C");
                }
            } else if (remoteData.has("json")) {
                // At 18 with fanCode F2, a press clamps 17 back to 18 and resends "C18F2".
                temperature--;
                if (temperature <= 17) {
                    temperature = 18;
                }
                if (temperature == 18) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    selectedTemp = temperature;
                    String remoteCode = commandPrefix + selectedTemp + fanCode;
                    sendCommandByKey(remoteCode);
                    temperatureText.setText("30°" + " C");
                }
            } else {
                temperature--;
                if (temperature <= 17) {
                    temperature = 18;
                }
                if (temperature == 18) {
                    sendCommandByKey("Cool Temp 18");
                    temperatureText.setText("18°" + " C");
                }
                if (temperature == 19) {
                    sendCommandByKey("Cool Temp 19");
                    temperatureText.setText("19°" + " C");
                }
                if (temperature == 20) {
                    sendCommandByKey("Cool Temp 20");
                    temperatureText.setText("20°" + " C");
                }
                if (temperature == 21) {
                    sendCommandByKey("Cool Temp 21");
                    temperatureText.setText("21°" + " C");
                }
                if (temperature == 22) {
                    sendCommandByKey("Cool Temp 22");
                    temperatureText.setText("22°" + " C");
                }
                if (temperature == 23) {
                    sendCommandByKey("Cool Temp 23");
                    temperatureText.setText("23°" + " C");
                }
                if (temperature == 24) {
                    sendCommandByKey("Cool Temp 24");
                    temperatureText.setText("24°" + " C");
                }
                if (temperature == 25) {
                    sendCommandByKey("Cool Temp 25");
                    temperatureText.setText("25°" + " C");
                }
                if (temperature == 26) {
                    sendCommandByKey("Cool Temp 26");
                    temperatureText.setText("26°" + " C");
                }
                if (temperature == 27) {
                    sendCommandByKey("Cool Temp 27");
                    temperatureText.setText("27°" + " C");
                }
                if (temperature == 28) {
                    sendCommandByKey("Cool Temp 28");
                    temperatureText.setText("28°" + " C");
                }
                if (temperature == 29) {
                    sendCommandByKey("Cool Temp 29");
                    temperatureText.setText("29°" + " C");
                }
                if (temperature == 30) {
                    sendCommandByKey("Cool Temp 30");
                    temperatureText.setText("30°" + " C");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a bare comma-separated pulse list and sends it at the fixed carrierFrequency. Spaces
     * are stripped first, so "9000, 4500, 560" becomes [9000, 4500, 560]. Any non-numeric piece
     * makes parseInt throw; the catch prints it and nothing is sent, though the vibration has
     * already run.
     */
    private void sendRawCodes(String codeString) {
        try {
            vibrator.vibrate(50);
            codeString = codeString.replace(" ", "");
            String[] tempArray = codeString.split(",");
            int[] codeArray = new int[tempArray.length];
            for (int i = 0; i < tempArray.length; i++) {
                codeArray[i] = Integer.parseInt(tempArray[i]);
            }
            remoteSender.transmit(new IrSignal(carrierFrequency, codeArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or empty key gives a silent press with no vibration, and any exception is printed
     * and swallowed.
     */
    private void sendCommandByKey(String key) {
        try {
            if (remoteData != null && remoteData.has(key)
                    && !remoteData.getString(key).equalsIgnoreCase("")) {
                vibrator.vibrate(50);
                sendCommandString(remoteData.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The first comma-separated value is the frequency, the rest is the pattern;
    // codes starting with "0000 " are converted before parsing.
    private void sendCommandString(String code) {
        try {
            if (code.startsWith("0000 ")) {
                code = RemoteFileLoader.convertRawCode(code);
            }
            // Pieces are not trimmed, so a space after a comma makes parseInt fail and the catch
            // drops the send. "38000,342,171,21" gives frequency 38000 and pattern [342, 171, 21].
            String[] tempArray = code.split(",");
            List<String> myList = new ArrayList<String>();
            for (int j = 0; j < tempArray.length; j++) {
                if (j != 0) {
                    myList.add(tempArray[j]);
                }
            }
            int frequency = Integer.parseInt(tempArray[0]);
            String[] arrayStr = myList.toArray(new String[myList.size()]);
            int[] codeArray = new int[arrayStr.length];
            for (int i = 0; i < arrayStr.length; i++) {
                codeArray[i] = Integer.parseInt(arrayStr[i]);
            }
            // Unlike sendRawCodes, the pattern goes through commandFactory as PatternType.Cycles,
            // with the frequency parsed from the string.
            remoteSender.transmit(commandFactory.createSignal(new IrPattern(PatternType.Cycles,
                    frequency, codeArray)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Also finishes ACModelSaveActivity through its static instance when that is set, so going
        // back closes both activities.
        super.onBackPressed();
        if (ACModelSaveActivity.instance != null) {
            ACModelSaveActivity.instance.finish();
        }
    }

    private int adCounter = 0;

    // Counts up to 5, then shows the interstitial once it is loaded and starts over.
    private void showAdIfDue() {
        // Over the first five calls the counter climbs to 5. If no ad is loaded at that point, the
        // counter stays at 5, so each later press retries until one is ready.
        if (adCounter == 5) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                adCounter = 0;
            }
        } else {
            adCounter++;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate takes the same path as back, including closing
        // ACModelSaveActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (remoteSender != null) {
                // Stops the device held by remoteSender; any exception is ignored.
                remoteSender.device.stop();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (remoteSender != null) {
                // Runs on every resume, the first right after onCreate, so start can run several
                // times before the single stop in onDestroy; any exception is ignored.
                remoteSender.device.start();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
