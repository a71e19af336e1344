/*
 * Robolectric tests for the path from the home screen to a saved remote: brand list,
 * connection-mode screen, test screen and save screen. Each IR transmission is read back from log
 * tag "Remote" as "IR <frequency> Hz [durations]". The brand and sent helpers here are shared with
 * RemoteTest. Every expectation depends on the asset files Arctica.dat and Breezon.dat.
 */
package com.ct.acremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PickRemoteTest {
  /**
   * Builds an intent for any screen, carrying the brand and file extras that every step of the
   * flow passes along.
   */
  static Intent brand(Class<?> screen, String brand, String file) {
    return new Intent(RuntimeEnvironment.getApplication(), screen)
        .putExtra("rmt_brand_name", brand).putExtra("remotefilename", file);
  }

  static List<String> sent() {
    // Returns every message logged under tag Remote so far, in order. The log is not cleared
    // between sends within a test, so callers index from the start or compare sizes.
    return ShadowLog.getLogsForTag("Remote").stream().map(item -> item.msg).collect(java.util.stream.Collectors.toList());
  }

  @Test
  public void homeOpensTheBrandListWhoseRowsOpenTheConnectionMode() {
    // Without this grant the home screen asks for storage and its brand button starts nothing, as
    // HomeTest shows.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MainActivity home = Robolectric.setupActivity(MainActivity.class);
    home.othersButton.performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    // The list is started with the intent home sent, so whatever that intent carries reaches
    // AirConditionerManList.
    AirConditionerManList list = Robolectric.buildActivity(AirConditionerManList.class, open).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_testapp);
    assertEquals(new HashSet<>(Arrays.asList("Arctica", "Breezon")), HomeTest.rowTexts(rows));
    for (int i = 0; i < rows.getChildCount(); i++) {
      rows.getChildAt(i).performClick();
      Intent next = shadowOf(list).getNextStartedActivity();
      assertEquals(IntermediateActivity.class.getName(), next.getComponent().getClassName());
      // Each row's file is its title plus .dat, for example Breezon and Breezon.dat, because the
      // title is the file name up to its dot.
      assertEquals(next.getStringExtra("rmt_brand_name") + ".dat", next.getStringExtra("remotefilename"));
    }
  }

  private static int drawableOf(IntermediateActivity activity, int id) {
    // Reads the drawable resource the ImageView was set from, so the selection mark is checked by
    // resource id.
    return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void connectionModeMarksTheTappedOptionAndNextOpensTheTests() {
    IntermediateActivity activity = Robolectric.buildActivity(IntermediateActivity.class,
        brand(IntermediateActivity.class, "Breezon", "Breezon.dat")).setup().get();
    int[] options = {R.id.firstop, R.id.secondop, R.id.thirdop};
    int[] images = {R.id.firstimg, R.id.secondimg, R.id.thirdimg};
    // Each tap must mark only the tapped option, which includes clearing the one marked before.
    for (int tapped = 0; tapped < 3; tapped++) {
      activity.findViewById(options[tapped]).performClick();
      for (int i = 0; i < 3; i++) {
        assertEquals(i == tapped ? R.drawable.modelist_selection : R.drawable.modelist_notselection,
            drawableOf(activity, images[i]));
      }
    }
    activity.findViewById(R.id.btnnext).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(TestModels.class.getName(), next.getComponent().getClassName());
    assertEquals("Breezon", next.getStringExtra("rmt_brand_name"));
    assertEquals("Breezon.dat", next.getStringExtra("remotefilename"));
  }

  @Test
  public void connectionModeShowsABannerOnlyOnceAHeightIsStored() {
    // No adaptive_height is stored yet, so the banner container stays empty.
    IntermediateActivity without = Robolectric.setupActivity(IntermediateActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ((FrameLayout) without.findViewById(R.id.adap_container_mode)).getChildCount());
    // Written to the preferences named after the package, the ones the home screen fills; 150
    // becomes the container's minimum height.
    RuntimeEnvironment.getApplication().getSharedPreferences("com.ct.acremotecontrol", Context.MODE_PRIVATE)
        .edit().putInt("adaptive_height", 150).commit();
    IntermediateActivity with = Robolectric.setupActivity(IntermediateActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    FrameLayout container = with.findViewById(R.id.adap_container_mode);
    assertEquals(150, container.getMinimumHeight());
    assertTrue(container.getChildAt(0) instanceof AdView);
  }

  private static TestModels tests(String brand) {
    TestModels activity = Robolectric.buildActivity(TestModels.class,
        brand(TestModels.class, brand, brand + ".dat")).setup().get();
    // Lays the list out so tapRow finds the rows.
    HomeTest.rowTexts(activity.findViewById(R.id.recycler_testapp));
    return activity;
  }

  private static void tapRow(TestModels activity, int row) {
    ((RecyclerView) activity.findViewById(R.id.recycler_testapp)).getChildAt(row).performClick();
  }

  @Test
  public void testRowSendsPowerOffAndYesOpensTheSaveScreen() {
    TestModels activity = tests("Breezon");
    assertEquals(new HashSet<>(Arrays.asList("Test Remote - 1", "Test Remote - 2")),
        HomeTest.rowTexts(activity.findViewById(R.id.recycler_testapp)));
    tapRow(activity, 0);
    // Pronto 006D is 38028 Hz; 0x155 = 341 cycles is 8967 us, 0x15 = 21 is 552, 0x40 = 64 is 1682.
    assertEquals("IR 38028 Hz [8967, 4470, 552, 1682, 552, 1682, 552, 1682, 552, 1682, 552, 1682, "
        + "552, 552, 552, 552, 552, 552, 552, 40391]", sent().get(0));
    // After a row sends its code, the screen asks whether the remote worked; No closes the dialog
    // and starts nothing, so another row can be tried.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Remote Worked?", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
    dialog.findViewById(R.id.buttonNegative).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(null, shadowOf(activity).getNextStartedActivity());

    tapRow(activity, 1);
    // Yes on the second row opens the save screen with that row's entry.
    ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
    Intent save = shadowOf(activity).getNextStartedActivity();
    assertEquals(ACModelSaveActivity.class.getName(), save.getComponent().getClassName());
    // Row labels count from 1 and test_number from 0: the second row, "Test Remote - 2", sends 1.
    assertEquals(1, save.getIntExtra("test_number", -1));
    assertEquals("Breezon AC", save.getStringExtra("equipmentname"));
    assertEquals("Breezon.dat", save.getStringExtra("remotefilename"));
    assertEquals("Breezon", save.getStringExtra("rmt_brand_name"));
  }

  @Test
  public void testRowsSendPlainRawAt40000HzAndFrequencyFirstCodesInCycles() {
    // Arctica's first entry holds plain microsecond values, which go out unchanged at 40000 Hz.
    tapRow(tests("Arctica"), 0);
    assertEquals("IR 40000 Hz [9000, 4500, 560, 560, 560, 1690, 560, 560, 560, 560, 560, 560, 560, "
        + "560, 560, 560, 560, 560, 560]", sent().get(0));
    // Breezon's second entry starts with its frequency, 38000, and is followed by counts in
    // cycles.
    tapRow(tests("Breezon"), 1);
    // 38000 Hz: 342 cycles is 9000 us, 21 is 552, 64 is 1684.
    assertEquals("IR 38000 Hz [9000, 4500, 552, 1684, 552, 1684, 552, 1684, 552, 552, 552, 1684, "
        + "552, 552, 552, 1684, 552, 552, 552]", sent().get(1));
  }

  @Test
  public void saveWritesTheEncryptedFavouriteThatHomeListsAndTheRemoteOpens() throws Exception {
    Intent extras = brand(ACModelSaveActivity.class, "Breezon", "Breezon.dat")
        .putExtra("test_number", 1).putExtra("equipmentname", "Breezon AC");
    // Setup fills the name field from equipmentname, and the test replaces it before saving.
    ACModelSaveActivity save = Robolectric.buildActivity(ACModelSaveActivity.class, extras).setup().get();
    assertEquals("Breezon AC", save.nameText.getText().toString());
    save.nameText.setText("Bedroom");
    save.findViewById(R.id.btn_save).performClick();

    // The stored name joins brand, typed name and data file with @.
    File file = new File(save.getFilesDir(), "Favourites/NewRemote/Breezon@Bedroom@Breezon.dat");
    assertTrue(file.exists());
    // loadFavourite reads the encrypted file back; its JSON must match entry 1 of Breezon.dat,
    // read as list[1]["1"].
    JSONObject saved = RemoteFileLoader.loadFavourite(save, file.getName());
    JSONObject entry = RemoteFileLoader.loadRemoteList(save, "Breezon.dat", "ac/").getJSONObject(1).getJSONObject("1");
    assertEquals(entry.toString(), saved.toString());

    Intent remote = shadowOf(save).getNextStartedActivity();
    assertEquals(AirConditionerRemote.class.getName(), remote.getComponent().getClassName());
    assertEquals("Bedroom", remote.getStringExtra("rmt_brand_name"));
    assertEquals("Breezon", remote.getStringExtra("action_title"));
    assertEquals("Breezon.dat", remote.getStringExtra("remotefilename"));
    assertEquals(file.getName(), remote.getStringExtra("file"));
    // Building the remote from the intent the save screen started loads that same JSON into
    // remoteData.
    assertEquals(entry.toString(),
        Robolectric.buildActivity(AirConditionerRemote.class, remote).setup().get().remoteData.toString());

    // With storage granted, home lists the new file by its typed name, Bedroom.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MainActivity home = Robolectric.setupActivity(MainActivity.class);
    assertEquals(new HashSet<>(Arrays.asList("Bedroom")), HomeTest.rowTexts(home.savedRemotesList));
  }
}
