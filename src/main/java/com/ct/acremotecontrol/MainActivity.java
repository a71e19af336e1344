/*
 * Home screen that lists remotes saved as files under the app's internal Favourites/NewRemote
 * folder. Tapping one opens it in AirConditionerRemote, and the others button opens
 * AirConditionerManList. Listing waits on the storage permission: onCreate requests it, and the
 * list loads from onResume if it is already granted or from onRequestPermissionsResult once it is
 * granted. onCreate also measures an anchored adaptive banner height and saves it as
 * "adaptive_height" for IntermediateActivity. Back shows a custom exit dialog, and a tap may show
 * an interstitial that reloads after each close.
 */
package com.ct.acremotecontrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {
  Button othersButton;
  RecyclerView savedRemotesList;
  LinearLayout yesRemoteLayout;
  LinearLayout noRemoteLayout;
  SharedPreferences prefs = null;
  SharedPreferences.Editor prefsEditor;
  ArrayList<RemoteInfo> savedRemotes = new ArrayList<>();
  RemoteAdapter remoteAdapter;
  /**
   * Static, so the tapped remote stays reachable without a reference to this activity instance.
   */
  public static RemoteInfo selectedRemote;
  /**
   * -1 is both the starting value and the value of PackageManager.PERMISSION_DENIED, so a request
   * is issued both before any result and after a denial result.
   */
  int permissionState = -1;
  InterstitialAd interstitialAd;
  /**
   * Returns true below API 23 or when the permission is held. Otherwise it returns false and,
   * while permissionState is -1, also shows the system request, whose answer arrives in
   * onRequestPermissionsResult with code 1.
   */
  private boolean checkStoragePermission(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        if (permissionState == -1) {
          ActivityCompat.requestPermissions(activity,
              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return false;
      }
    }
    return true;
  }

  private boolean isStorageDenied() {
    return !checkStoragePermission(this);
  }

  private void loadSavedRemotes() {
    savedRemotes.clear();
    ContextWrapper c = new ContextWrapper(getApplicationContext());
    String fileDirectory = c.getFilesDir().getAbsolutePath();
    File folder = new File(fileDirectory + "/Favourites/NewRemote");
    if (!folder.exists()) {
      // Creating the folder on first use gives listFiles below a directory to read.
      folder.mkdirs();
    }
    File[] listOfFiles = folder.listFiles();
    for (int i = 0; i < listOfFiles.length; i++) {
      RemoteInfo remoteInfo = new RemoteInfo();
      String fileUniqueName = listOfFiles[i].getName();
      // saved remote file names hold their details as '@'-separated parts
      String[] parts = fileUniqueName.split("@");
      // For a name such as "BrandA@Bedroom@codes1" this gives brand BrandA, title Bedroom and
      // remote file name codes1, while fileName keeps the whole name. Names need at least two
      // parts for parts[1] to exist.
      remoteInfo.title = parts[1];
      remoteInfo.brandName = parts[0];
      remoteInfo.fileName = listOfFiles[i].getName();
      remoteInfo.remoteFileName = parts[parts.length - 1];
      savedRemotes.add(remoteInfo);
    }
    // Entries are shown in the reverse of the order listFiles returned them.
    Collections.reverse(savedRemotes);
    if (savedRemotes.size() != 0) {
      // The interstitial is created once per activity instance; later reloads of the list reuse
      // it.
      if (interstitialAd == null) {
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.fullscreen_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            // Requests a fresh ad after each close so one can be ready for the next tap.
            interstitialAd.loadAd(new AdRequest.Builder().build());
          }
        });
      }
      if(yesRemoteLayout != null) {
        yesRemoteLayout.setVisibility(View.VISIBLE);
      }
      if(noRemoteLayout != null) {
        noRemoteLayout.setVisibility(View.GONE);
      }
    } else {
      if(yesRemoteLayout != null) {
        yesRemoteLayout.setVisibility(View.GONE);
      }
      if(noRemoteLayout != null) {
        noRemoteLayout.setVisibility(View.VISIBLE);
      }
    }

    // A new adapter is built on every reload, and the listener is assigned before setAdapter
    // because view holders capture it when they are created.
    remoteAdapter = new RemoteAdapter(this, savedRemotes);
    remoteAdapter.itemClickListener = new RemoteAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // rmt_brand_name carries the title, the name the remote was saved under, and action_title
        // its brand.
        RemoteFileLoader.enabled = true;
        // position indexes the reversed savedRemotes list, which is the same list object the
        // adapter displays.
        selectedRemote = savedRemotes.get(position);
        Intent intent = new Intent(MainActivity.this, AirConditionerRemote.class);
        intent.putExtra("test_number", selectedRemote.id);
        intent.putExtra("remotefilename", selectedRemote.remoteFileName);
        intent.putExtra("rmt_brand_name", selectedRemote.title);
        intent.putExtra("action_title", selectedRemote.brandName);
        intent.putExtra("file", selectedRemote.fileName);
        startActivity(intent);
        // Shown after startActivity so the ad appears over the remote screen.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
      }
    };
    if(savedRemotesList != null) {
      savedRemotesList.setAdapter(remoteAdapter);
    }
  }

  @Override
  public void onBackPressed() {
    ExitDialog exitDialog = new ExitDialog(MainActivity.this);
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // Starts from the dialog window's current attributes and overrides only width and height.
    layoutParams.copyFrom(exitDialog.getWindow().getAttributes());
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    exitDialog.show();
    // Applied after show(), which is when the dialog's onCreate runs and sets its layout.
    exitDialog.getWindow().setAttributes(layoutParams);
    exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    exitDialog.getWindow().setDimAmount(0.7f);
    exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    exitDialog.setCancelable(true);
    exitDialog.setCanceledOnTouchOutside(true);
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_main);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }
    // Called only for its side effect of requesting the permission; the returned value is ignored
    // here.
    isStorageDenied();
    prefs = this.getSharedPreferences(getPackageName(),
        Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();
    othersButton = findViewById(R.id.btnothers);
    savedRemotesList = findViewById(R.id.listSavedRemote);
    yesRemoteLayout = findViewById(R.id.yes_remote);
    noRemoteLayout = findViewById(R.id.no_remote);
    othersButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A denied check also re-requests the permission while permissionState is -1, so the tap
        // can bring up the system prompt instead of navigating.
        if (isStorageDenied()) {
          return;
        }
        startActivity(new Intent(MainActivity.this, AirConditionerManList.class));
      }
    });
    savedRemotesList.setLayoutManager(new LinearLayoutManager(this));
    savedRemotesList.addItemDecoration(new SpacingItemDecoration((int) DisplayUtils.getSpacing(this)));

    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;
    float adWidthPixels = outMetrics.widthPixels;
    // Uses the full screen width, since no container is measured here: e.g. 1080 px at density 3.0
    // gives 360 dp.
    int adWidth = (int) (adWidthPixels / density);
    AdSize adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    // Stored in pixels; IntermediateActivity reads it as the minimum height of its banner
    // container and treats 0 as absent.
    prefsEditor.putInt("adaptive_height", adaptiveAdSize.getHeightInPixels(MainActivity.this));
    prefsEditor.apply();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    if (requestCode == 1) {
      // Rechecks the current permission state rather than reading grantResults, and stores it for
      // checkStoragePermission.
      permissionState = ContextCompat.checkSelfPermission(getApplicationContext(),
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (permissionState == PackageManager.PERMISSION_DENIED) {
        // On denial, offers to open this app's system settings page, where the permission can be
        // granted by hand.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Allow Storage Permission");
        alertDialogBuilder.setMessage("This app needs storage permission for storing your remote in your storage.");
        alertDialogBuilder.setPositiveButton("Grant",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package",
                    getPackageName(), null));
                startActivity(intent);
                Toast.makeText(
                    MainActivity.this,
                    "Go to Permissions to Grant Storage",
                    Toast.LENGTH_SHORT).show();
              }
            });
        alertDialogBuilder.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });
        alertDialogBuilder.show();
        return;
      } else if (permissionState != PackageManager.PERMISSION_GRANTED) {
        isStorageDenied();
        return;
      } else {
        // The list loads here after the first grant, because onResume only loads when the
        // permission was already held when it ran.
        loadSavedRemotes();
      }
    }
    // Reached only for other request codes or after a grant, since the other branches return
    // early.
    super.onRequestPermissionsResult(requestCode, permissions,
        grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      loadSavedRemotes();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Exit confirmation dialog: Yes closes MainActivity, and No closes only the dialog.
   */
  public final class ExitDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public Button positiveButton, negativeButton;
    public TextView titleView, messageView;

    public ExitDialog(Activity activity) {
      super(activity);
      this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
      switch (v.getId()) {
        case R.id.buttonPositive: {
          // There is no break here: after finish(), execution falls into the next case, so the
          // dialog is dismissed as well.
          finish();
        }
        case R.id.buttonNegative: {
          dismiss();
          break;
        }
      }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // hide the title, which must be called before set the layout file
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // set the layout file
      setContentView(R.layout.custom_all_dialog);
      positiveButton = findViewById(R.id.buttonPositive);
      negativeButton = findViewById(R.id.buttonNegative);
      titleView = findViewById(R.id.dialogTitle);
      messageView = findViewById(R.id.dialogMessage);
      // set the app title
      titleView.setText(getResources().getString(R.string.app_name));
      // set the app message
      messageView.setText("Are you sure to Exit?");
      positiveButton.setText("Yes");
      negativeButton.setText("No");
      positiveButton.setOnClickListener(this);
      negativeButton.setOnClickListener(this);
    }
  }

  /**
   * Keeps the list it is given, not a copy, so getItemCount and binding read whatever that list
   * holds at the time.
   */
  public static final class RemoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RemoteInfo> remotes;
    SharedPreferences prefs = null;
    RemoteAdapter.ItemClickListener itemClickListener;
    private Context context;

    public RemoteAdapter(Context context, ArrayList<RemoteInfo> remotes) {
      this.remotes = remotes;
      this.context = context;
    }

    @Override
    public final int getItemCount() {
      return remotes.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_verticalitem, parent, false);
      // The holder captures itemClickListener when it is created, so reassigning the field later
      // does not affect holders that already exist.
      return new RemoteViewHolder(view, itemClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RemoteViewHolder remoteViewHolder = (RemoteViewHolder) holder;
      RemoteInfo remote = remotes.get(position);
      // Rows show the title, the second '@' part of the file name.
      remoteViewHolder.titleView.setText(remote.title);
    }

    public interface ItemClickListener {
      public void onItemClick(int position);
    }

    public final class RemoteViewHolder extends RecyclerView.ViewHolder {
      TextView titleView;
      ImageView iconView;

      RemoteViewHolder(View view, final RemoteAdapter.ItemClickListener listener) {
        super(view);
        titleView = view.findViewById(R.id.home_list_title);
        iconView = view.findViewById(R.id.round);
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              // getAdapterPosition returns NO_POSITION while an item is being removed or before
              // layout, so such clicks are ignored.
              int position = getAdapterPosition();
              if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
              }
            }
          }
        });
      }
    }
  }
}
