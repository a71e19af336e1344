/*
 * Shows a grid of numbered test rows for one air-conditioner remote file and lets the user try
 * each entry's "Power Off" code on the infrared transmitter. onCreate reads the file once through
 * loadRemoteCode to count its entries, sizes RemoteAdapter with that count, and sets up IrManager
 * and KeyCommandFactory on the detected transmitter. Clicking row n reloads the file, picks entry
 * n, transmits its code and opens RemoteDialog. Answering Yes opens ACModelSaveActivity with n and
 * the remote's names, then shows an interstitial ad if one has loaded. The file name and brand
 * come from the intent extras "remotefilename" and "rmt_brand_name".
 */
package com.ct.acremotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class TestModels extends AppCompatActivity {
    IrManager irClient;
    KeyCommandFactory commandFactory;
    Vibrator vibrator;
    /**
     * Frequency passed to IrSignal for entries that have a "raw" key; other entries supply their
     * own frequency as the first value of their list.
     */
    int frequency = 40000;

    @SuppressLint({"RestrictedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.try_allavailableac);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A missing brand extra shows as "null Remote".
            getSupportActionBar().setTitle(getIntent().getStringExtra("rmt_brand_name") + " Remote");
        }

        // The ads SDK is initialized before the first interstitial request.
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // After each close the next ad is requested, so a later Yes in RemoteDialog can find one
        // already loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        recyclerView = findViewById(R.id.recycler_testapp);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The grid's size does not depend on its contents, so item changes do not force the
        // RecyclerView itself to be measured again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 8 dp spacing from DisplayUtils, truncated to whole pixels.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration((int) DisplayUtils.getSpacing(this)));
        this.irClient = new IrManager(getApplication(), new IrLogger("Remote") {});
        instance = this;
        Intent intent = getIntent();
        // Must run before the adapter is built, because it sets itemCount and RemoteAdapter copies
        // that value once in its constructor. itemCount is set only after array[0]["0"] is found,
        // so a failed read or a missing first entry leaves the grid with zero rows.
        loadRemoteCode(intent.getStringExtra("remotefilename"), 0, 0);
        // The same transmitter goes to both irClient and commandFactory, so both branches of the
        // click handler send through it.
        IrTransmitter transmitter = this.irClient.detectTransmitter();
        this.irClient.setTransmitter(transmitter);
        this.commandFactory = new KeyCommandFactory(transmitter);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        adapter = new RemoteAdapter(this, itemCount);
        recyclerView.setAdapter(adapter);
        // Each holder copies this listener when RecyclerView creates it, which happens in a layout
        // pass after onCreate returns, so assigning it after setAdapter still reaches the rows.
        adapter.listener = new RemoteAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                vibrator.vibrate(50);
                // Reloads and decrypts the file on each click and takes entry position under the
                // key String.valueOf(position). If that fails, remoteJson is null, has() throws
                // and the outer catch swallows it: nothing is sent, but the dialog still opens.
                loadRemoteCode(getIntent().getStringExtra("remotefilename"), position, position);
                String rawCode;
                try {
                    // An entry with a "raw" key holds its "Power Off" value as a plain decimal
                    // list sent at the fixed frequency field. Spaces are stripped first, so "9000,
                    // 4500, 560" becomes {9000, 4500, 560}.
                    if (remoteJson.has("raw")) {
                        rawCode = remoteJson.getString("Power Off");
                        try {
                            String[] rawValues = rawCode.replace(" ", "").split(",");
                            int[] rawPattern = new int[rawValues.length];
                            for (int i = 0; i < rawValues.length; i++) {
                                rawPattern[i] = Integer.parseInt(rawValues[i]);
                            }
                            irClient.transmit(new IrSignal(frequency, rawPattern));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Exception", e.getMessage());
                        }
                    } else {
                        String[] irValues;
                        rawCode = remoteJson.getString("Power Off");
                        try {
                            // A value starting with "0000 " is treated as a hex code and converted
                            // first. Any other value must already be a comma list whose first
                            // number is the frequency. Values are not trimmed in this branch, so a
                            // space after a comma makes parseInt throw and nothing is sent.
                            if (!rawCode.startsWith("0000 ")) {
                                irValues = rawCode.split(",");
                            } else {
                                irValues = RemoteFileLoader.convertRawCode(rawCode).split(",");
                            }
                            // Skips element 0, the frequency: "38000,342,171" gives frequency
                            // 38000 and the pattern {342, 171}.
                            List<String> code = new ArrayList<>();
                            for (int i = 0; i < irValues.length; i++) {
                                if (i != 0) {
                                    code.add(irValues[i]);
                                }
                            }
                            int codeFrequency = Integer.parseInt(irValues[0]);
                            String[] strArray = code.toArray(new String[code.size()]);
                            int[] irIntValueCodeArray = new int[strArray.length];

                            for (int i = 0; i < strArray.length; i++) {
                                irIntValueCodeArray[i] = Integer.parseInt(strArray[i]);
                            }

                            // This branch sends through commandFactory, while the raw branch hands
                            // an IrSignal straight to irClient.
                            IrPattern irPattern = new IrPattern(PatternType.Cycles, codeFrequency, irIntValueCodeArray);
                            irClient.transmit(commandFactory.createSignal(irPattern));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stored so that Yes in RemoteDialog can pass the tested row to the save screen;
                // it is set even when transmission failed.
                testNumber = position;
                RemoteDialog remoteDialog = new RemoteDialog(TestModels.this);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(remoteDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Attributes are applied after show(): the dialog fills the screen width and wraps
                // its content.
                remoteDialog.show();
                remoteDialog.getWindow().setAttributes(lp);
                // Dims the activity behind the dialog, here by 0.7.
                remoteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                remoteDialog.getWindow().setDimAmount(0.7f);
                // Only the layout's own background shows.
                remoteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back and a tap outside both close the dialog without opening the save screen.
                remoteDialog.setCancelable(true);
                remoteDialog.setCanceledOnTouchOutside(true);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like Back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }


    private RecyclerView recyclerView;
    private RemoteAdapter adapter;

    public static TestModels instance;


    /**
     * A non-static inner class, so its Yes handler can read the activity's testNumber, intent
     * extras and interstitialAd.
     */
    public final class RemoteDialog extends Dialog implements View.OnClickListener {
        public Button buttonNegative;
        public Button buttonPositive;
        public TextView messageView;
        public Activity activity;
        public TextView titleView;

        public RemoteDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // The title bar must be removed before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_all_dialog);
            this.buttonPositive = findViewById(R.id.buttonPositive);
            this.buttonNegative = findViewById(R.id.buttonNegative);
            this.titleView = findViewById(R.id.dialogTitle);
            this.messageView = findViewById(R.id.dialogMessage);
            this.titleView.setText("Remote Worked?");
            this.messageView.setText("Test Remote Worked?");
            this.buttonPositive.setText("Yes");
            this.buttonNegative.setText("No");
            this.buttonPositive.setOnClickListener(this);
            this.buttonNegative.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonNegative:
                    dismiss();
                    return;
                case R.id.buttonPositive:
                    // Opens the save screen with the tested row number, an equipment name made of
                    // the brand plus " AC", and the file and brand extras passed on unchanged.
                    Intent saveIntent = new Intent(TestModels.this, ACModelSaveActivity.class);
                    saveIntent.putExtra("test_number", testNumber);
                    saveIntent.putExtra("equipmentname", getIntent().getStringExtra("rmt_brand_name") +" AC");
                    saveIntent.putExtra("remotefilename", getIntent().getStringExtra("remotefilename"));
                    saveIntent.putExtra("rmt_brand_name", getIntent().getStringExtra("rmt_brand_name"));
                    TestModels.this.startActivity(saveIntent);

                    // The ad is shown only if it has finished loading; otherwise the user goes
                    // straight to the save screen.
                    if (TestModels.this.interstitialAd != null) {
                        if(TestModels.this.interstitialAd.isLoaded()){
                            TestModels.this.interstitialAd.show();
                        }
                    }
                    dismiss();
                    return;
                default:
            }
        }
    }

    /**
     * A static nested adapter whose row count is fixed at construction, so later changes to the
     * activity's itemCount do not change how many rows it shows.
     */
    public static final class RemoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int itemCount;

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Set by the activity after construction and copied into each holder as it is created; if
         * it is null, rows ignore clicks.
         */
        OnItemClickListener listener;

        @Override
        public final int getItemCount() {
            return this.itemCount;
        }

        public RemoteAdapter(Context context, int count) {
            this.context = context;
            this.itemCount = count;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new RemoteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.individual_tableitem, viewGroup, false), this.listener);
        }

        /**
         * Labels count from 1, so position 0 shows "Test Remote - 1" while a click on it still
         * passes position 0.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RemoteViewHolder) holder).titleView.setText("Test Remote - " + (position + 1));
        }

        public final class RemoteViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            RemoteViewHolder(View view, final OnItemClickListener onItemClickListener) {
                super(view);
                this.titleView = view.findViewById(R.id.home_list_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (onItemClickListener != null) {
                            // The position is read at click time, so it reflects the holder's
                            // current binding rather than the binding it had when it was created.
                            int adapterPosition = RemoteViewHolder.this.getAdapterPosition();
                            // A row with no position drops the click.
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                onItemClickListener.onItemClick(adapterPosition);
                            }
                        }
                    }
                });
            }
        }
    }

    JSONObject remoteJson;
    int itemCount;
    int testNumber;
    InterstitialAd interstitialAd;

    /**
     * Both loads read the same asset. remoteJson becomes array[index][String.valueOf(key)] and
     * itemCount becomes the array length. On any failure remoteJson stays null, or keeps this
     * entry, and itemCount keeps its previous value.
     */
    private void loadRemoteCode(String fileName, int index, int key) {
        remoteJson = null;
        try {
            JSONArray remoteArray = RemoteFileLoader.loadRemoteList(this, fileName, "ac/");
            // onCreate asks for array[0]["0"], and a click on row 3 asks for array[3]["3"], so
            // element n must hold its code object under the key "n".
            remoteJson = remoteArray.getJSONObject(index).getJSONObject(String.valueOf(key));
            itemCount = RemoteFileLoader.loadRemoteList(this, fileName, "ac/").length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
