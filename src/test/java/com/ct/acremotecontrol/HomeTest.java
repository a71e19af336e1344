/*
 * Robolectric tests for the home screen, MainActivity. They cover listing saved remotes from the
 * favourites folder, the empty layout, the extras sent on a tap, the storage-permission flow and
 * the exit dialog. The home helper creates empty files whose names carry the brand@name@file
 * parts. rowTexts forces a layout so the RecyclerView creates its rows before they are read, and
 * PickRemoteTest reuses it.
 */
package com.ct.acremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private MainActivity home(String... savedFiles) throws Exception {
    // Granted before setup so the activity lists files instead of making the storage request that
    // the denied test observes.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    File folder = new File(app.getFilesDir(), "Favourites/NewRemote");
    folder.mkdirs();
    for (String name : savedFiles) {
      // Empty files are enough for listing, which shows the second @-separated part of each name.
      new File(folder, name).createNewFile();
    }
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    // Runs anything posted to the main thread during setup before the test reads views or
    // preferences.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  static HashSet<String> rowTexts(RecyclerView list) {
    // A RecyclerView creates no child views until it is measured and laid out; 1080 by 1920 leaves
    // room for every row these tests use.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    HashSet<String> texts = new HashSet<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(((TextView) list.getChildAt(i).findViewById(R.id.home_list_title)).getText().toString());
    }
    return texts;
  }

  @Test
  public void listsSavedRemotesByTheirSecondNamePart() throws Exception {
    MainActivity activity = home("Arctica@Living@Arctica.dat", "Breezon@Bedroom@Breezon.dat");
    assertEquals(new HashSet<>(Arrays.asList("Living", "Bedroom")), rowTexts(activity.savedRemotesList));
    RecyclerView list = activity.savedRemotesList;
    // The first row's left decoration width equals DisplayUtils.getSpacing, which shows
    // SpacingItemDecoration was added with that value.
    assertEquals((int) DisplayUtils.getSpacing(activity), list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(0)));
    assertEquals(View.VISIBLE, activity.yesRemoteLayout.getVisibility());
    assertEquals(View.GONE, activity.noRemoteLayout.getVisibility());
    // Some positive height is stored under adaptive_height; PickRemoteTest shows
    // IntermediateActivity sizing its banner from that key.
    assertTrue(activity.prefs.getInt("adaptive_height", 0) > 0);
  }

  @Test
  public void showsTheEmptyLayoutWithoutSavedRemotes() throws Exception {
    MainActivity activity = home();
    assertEquals(View.GONE, activity.yesRemoteLayout.getVisibility());
    assertEquals(View.VISIBLE, activity.noRemoteLayout.getVisibility());
  }

  @Test
  public void tappingASavedRemoteOpensItWithItsExtras() throws Exception {
    MainActivity activity = home("Arctica@Living@Arctica.dat");
    // Called only to lay the list out, so child 0 exists to click.
    rowTexts(activity.savedRemotesList);
    activity.savedRemotesList.getChildAt(0).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(AirConditionerRemote.class.getName(), intent.getComponent().getClassName());
    assertEquals("Arctica.dat", intent.getStringExtra("remotefilename"));
    assertEquals("Living", intent.getStringExtra("rmt_brand_name"));
    assertEquals("Arctica", intent.getStringExtra("action_title"));
    assertEquals("Arctica@Living@Arctica.dat", intent.getStringExtra("file"));
  }

  @Test
  public void deniedStorageAsksAgainAndOffersTheSettingsPage() {
    // No permission is granted here, so setup itself requests storage with request code 1.
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[]{PackageManager.PERMISSION_DENIED});
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Allow Storage Permission", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
    // The negative button only closes the dialog and starts nothing.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());

    // A second denial shows the dialog again; its positive button opens this app's details page in
    // Settings, addressed by a package URI.
    activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[]{PackageManager.PERMISSION_DENIED});
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Cleared so that the next started activity read is the one the positive button starts.
    shadowOf(activity).clearNextStartedActivities();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    assertEquals("package:com.ct.acremotecontrol", intent.getData().toString());
    // The brand list stays shut while storage is denied.
    activity.othersButton.performClick();
    assertEquals(null, shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void backAsksBeforeExiting() throws Exception {
    MainActivity activity = home();
    // Back does not finish at once; it shows a custom dialog with dialogMessage, buttonNegative
    // and buttonPositive views.
    activity.onBackPressed();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Are you sure to Exit?", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    dialog.findViewById(R.id.buttonNegative).performClick();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    // Confirming with the positive button finishes the activity.
    ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
    assertTrue(activity.isFinishing());
  }
}
