/*
 * Robolectric tests for AirConditionerRemote across the four code formats in the fixture entries.
 * Raw with type holds one code per state, raw without type holds step keys, JSON has keys like
 * C24F1, and named keys look like Cool Temp 24. Each remote comes from the real save screen, so
 * the favourite and extras are what the app writes. Expected transmissions are rebuilt from
 * remoteData by raw or cycles. press compares the Remote log size before and after a click to tell
 * a send from silence.
 */
package com.ct.acremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
  /**
   * Kept so a test can check that Back on the remote also finishes the save screen.
   */
  private ACModelSaveActivity saveScreen;

  /** Saves entry n of the brand's file through the save screen and opens the remote it starts. */
  private AirConditionerRemote open(String brand, int n) {
    Intent extras = PickRemoteTest.brand(ACModelSaveActivity.class, brand, brand + ".dat")
        .putExtra("test_number", n).putExtra("equipmentname", brand + " AC");
    saveScreen = Robolectric.buildActivity(ACModelSaveActivity.class, extras).setup().get();
    // Save writes the favourite and starts the remote; the intent it started is then used to build
    // the remote itself.
    saveScreen.findViewById(R.id.btn_save).performClick();
    return Robolectric.buildActivity(AirConditionerRemote.class,
        shadowOf(saveScreen).getNextStartedActivity()).setup().get();
  }

  /** Presses a button; returns what went out, or null when nothing was sent. */
  private static String press(AirConditionerRemote remote, int button) {
    int before = PickRemoteTest.sent().size();
    remote.findViewById(button).performClick();
    List<String> sent = PickRemoteTest.sent();
    // Only a change in the count marks a send, since the log keeps all earlier messages.
    return sent.size() == before ? null : sent.get(sent.size() - 1);
  }

  private static String shown(AirConditionerRemote remote, int view) {
    return ((TextView) remote.findViewById(view)).getText().toString();
  }

  /** What the remote sends for a plain raw code: the values as they are, at 40000 Hz. */
  private static String raw(AirConditionerRemote remote, String key) throws Exception {
    // Stored values go out as they are, so "9000,4500" is expected as [9000, 4500].
    return "IR 40000 Hz [" + remote.remoteData.getString(key).replace(",", ", ") + "]";
  }

  /** What the remote sends for a frequency-first or Pronto code: cycles turned into microseconds. */
  private static String cycles(AirConditionerRemote remote, String key) throws Exception {
    String code = remote.remoteData.getString(key);
    // Codes starting with "0000 " are Pronto and are converted first; all others already begin
    // with their frequency.
    String[] values = (code.startsWith("0000 ") ? RemoteFileLoader.convertRawCode(code) : code).split(",");
    int frequency = Integer.parseInt(values[0]);
    int[] micros = new int[values.length - 1];
    for (int i = 1; i < values.length; i++) {
      // Microseconds are cycles times a million over the frequency, truncated: 342 cycles at 38000
      // Hz gives 342000000 / 38000 = 9000. The long product keeps large counts from overflowing.
      micros[i - 1] = (int) (Long.parseLong(values[i]) * 1000000 / frequency);
    }
    return "IR " + frequency + " Hz " + Arrays.toString(micros);
  }

  @Test
  public void rawWithTypeSendsOneListedCodePerState() throws Exception {
    AirConditionerRemote remote = open("Arctica", 0);
    // Before power on, the display reads Off.
    assertEquals("Off", shown(remote, R.id.id_tempture));
    assertEquals(cycles(remote, "Power On"), press(remote, R.id.id_power));
    // The press still logs its code while the remote toasts that the device has no IR emitter.
    assertEquals("Your Device does not have IR Sensor", ShadowToast.getTextOfLatestToast());
    // For this format, power on shows 24° C and Fan Medium and makes the state panel visible.
    assertEquals("24° C", shown(remote, R.id.id_tempture));
    assertEquals("Fan Medium", shown(remote, R.id.id_speed_view));
    assertEquals(View.VISIBLE, remote.findViewById(R.id.stateshown).getVisibility());
    // Raw with type sends the code for the new temperature itself, here Temp 25.
    assertEquals(raw(remote, "Temp 25"), press(remote, R.id.id_tempture_up));
    assertEquals("25° C", shown(remote, R.id.id_tempture));
    assertEquals(raw(remote, "Temp 24"), press(remote, R.id.id_tempture_down));
    assertEquals("24° C", shown(remote, R.id.id_tempture));
    // From Fan Medium, the next fan press moves to High.
    assertEquals(raw(remote, "Fan High"), press(remote, R.id.id_speed));
    assertEquals("Fan High", shown(remote, R.id.id_speed_view));
    // Without "swing auto", power on starts at the second swing mode, so the next is the third.
    assertEquals(raw(remote, "swing down"), press(remote, R.id.id_swing));
    // Power off returns the display to Off and hides the state panel.
    assertEquals(cycles(remote, "Power Off"), press(remote, R.id.id_power));
    assertEquals("Off", shown(remote, R.id.id_tempture));
    assertEquals(View.GONE, remote.findViewById(R.id.stateshown).getVisibility());
  }

  @Test
  public void rawWithoutTypeSendsStepKeys() throws Exception {
    AirConditionerRemote remote = open("Arctica", 1);
    assertEquals(cycles(remote, "Power On"), press(remote, R.id.id_power));
    // Without a type, the same Temp Up key goes out on every step while the screen counts the
    // degrees.
    assertEquals(cycles(remote, "Temp Up"), press(remote, R.id.id_tempture_up));
    assertEquals("25° C", shown(remote, R.id.id_tempture));
    assertEquals(cycles(remote, "Temp Down"), press(remote, R.id.id_tempture_down));
    assertEquals("24° C", shown(remote, R.id.id_tempture));
    // The first fan press after power on sends Fan Low, the start of the Low, Medium, High, Auto
    // cycle.
    assertEquals(cycles(remote, "Fan Low"), press(remote, R.id.id_speed));
    assertEquals("Fan Low", shown(remote, R.id.id_speed_view));
    // The first swing press sends Swing Off; Swing On comes next.
    assertEquals(cycles(remote, "Swing Off"), press(remote, R.id.id_swing));
    assertEquals(cycles(remote, "Power Off"), press(remote, R.id.id_power));
  }

  @Test
  public void jsonSendsTemperatureAndFanKeys() throws Exception {
    AirConditionerRemote remote = open("Breezon", 0);
    assertEquals(cycles(remote, "Power On"), press(remote, R.id.id_power));
    // Keys join the temperature and fan as C, degrees, F, fan number, so raising 24 with fan 1
    // sends C25F1.
    assertEquals(cycles(remote, "C25F1"), press(remote, R.id.id_tempture_up));
    assertEquals("25° C", shown(remote, R.id.id_tempture));
    assertEquals(cycles(remote, "C24F1"), press(remote, R.id.id_tempture_down));
    // The first fan press resends fan 1 at 24; the second moves to fan 2, shown as Fan Medium.
    assertEquals(cycles(remote, "C24F1"), press(remote, R.id.id_speed));
    assertEquals(cycles(remote, "C24F2"), press(remote, R.id.id_speed));
    assertEquals("Fan Medium", shown(remote, R.id.id_speed_view));
    // The fan speed stays in the temperature keys.
    assertEquals(cycles(remote, "C25F2"), press(remote, R.id.id_tempture_up));
    // Swing keys are numbered, and the first press sends Swing 1.
    assertEquals(cycles(remote, "Swing 1"), press(remote, R.id.id_swing));
    assertEquals(cycles(remote, "Power Off"), press(remote, R.id.id_power));
  }

  @Test
  public void namedKeysSendCoolTemperatures() throws Exception {
    AirConditionerRemote remote = open("Breezon", 1);
    assertEquals(cycles(remote, "Power On"), press(remote, R.id.id_power));
    // Named keys send the cool code for the new temperature.
    assertEquals(cycles(remote, "Cool Temp 25"), press(remote, R.id.id_tempture_up));
    assertEquals("25° C", shown(remote, R.id.id_tempture));
    assertEquals(cycles(remote, "Cool Temp 24"), press(remote, R.id.id_tempture_down));
    assertEquals("24° C", shown(remote, R.id.id_tempture));
    assertEquals(cycles(remote, "Fan Low"), press(remote, R.id.id_speed));
    assertEquals(cycles(remote, "Swing 1"), press(remote, R.id.id_swing));
    assertEquals(cycles(remote, "Power Off"), press(remote, R.id.id_power));
  }

  @Test
  public void powerOnStartsAgainFrom24() throws Exception {
    AirConditionerRemote remote = open("Breezon", 0);
    press(remote, R.id.id_power);
    press(remote, R.id.id_tempture_up);
    // Turning off and on again returns to 24 and fan 1, so the 25 set earlier is lost.
    press(remote, R.id.id_power);
    press(remote, R.id.id_power);
    assertEquals(cycles(remote, "C24F1"), press(remote, R.id.id_speed));
    assertEquals(cycles(remote, "C25F1"), press(remote, R.id.id_tempture_up));
    assertEquals("25° C", shown(remote, R.id.id_tempture));
  }

  @Test
  public void backFromTheRemoteAlsoFinishesTheSaveScreen() {
    AirConditionerRemote remote = open("Breezon", 1);
    remote.onBackPressed();
    assertTrue(remote.isFinishing());
    // The remote's Back finishes the save screen as well as itself.
    assertTrue(saveScreen.isFinishing());
  }

  private static void pressTimes(AirConditionerRemote remote, int button, int times) {
    for (int i = 0; i < times; i++) {
      press(remote, button);
    }
  }

  @Test
  public void temperatureStaysWithinEachFormatsBounds() throws Exception {
    // Raw with type: the file's own limits, 20 to 28; at a limit its code goes out again.
    AirConditionerRemote remote = open("Arctica", 0);
    press(remote, R.id.id_power);
    // Four presses reach 28 from 24; a fifth at the limit resends Temp 28 instead of going higher.
    pressTimes(remote, R.id.id_tempture_up, 4);
    assertEquals(raw(remote, "Temp 28"), press(remote, R.id.id_tempture_up));
    assertEquals("28° C", shown(remote, R.id.id_tempture));
    // Eight presses go down to 20, and one more resends Temp 20.
    pressTimes(remote, R.id.id_tempture_down, 8);
    assertEquals(raw(remote, "Temp 20"), press(remote, R.id.id_tempture_down));
    assertEquals("20° C", shown(remote, R.id.id_tempture));

    // Raw without type: 18 to 30 on screen, the step key still goes out at a limit.
    remote = open("Arctica", 1);
    press(remote, R.id.id_power);
    // Six presses reach 30; a seventh still sends Temp Up, but the display stays at 30.
    pressTimes(remote, R.id.id_tempture_up, 6);
    assertEquals(cycles(remote, "Temp Up"), press(remote, R.id.id_tempture_up));
    assertEquals("30° C", shown(remote, R.id.id_tempture));
    // Twelve presses reach 18; the thirteenth still sends Temp Down.
    pressTimes(remote, R.id.id_tempture_down, 12);
    assertEquals(cycles(remote, "Temp Down"), press(remote, R.id.id_tempture_down));
    assertEquals("18° C", shown(remote, R.id.id_tempture));

    // Json and named keys: nothing goes out above 30, the 18 code goes out again below it.
    remote = open("Breezon", 0);
    press(remote, R.id.id_power);
    pressTimes(remote, R.id.id_tempture_up, 6);
    assertEquals(null, press(remote, R.id.id_tempture_up));
    assertEquals("30° C", shown(remote, R.id.id_tempture));
    pressTimes(remote, R.id.id_tempture_down, 12);
    assertEquals(cycles(remote, "C18F1"), press(remote, R.id.id_tempture_down));
    remote = open("Breezon", 1);
    press(remote, R.id.id_power);
    pressTimes(remote, R.id.id_tempture_up, 6);
    assertEquals(null, press(remote, R.id.id_tempture_up));
    pressTimes(remote, R.id.id_tempture_down, 12);
    assertEquals(cycles(remote, "Cool Temp 18"), press(remote, R.id.id_tempture_down));
    assertEquals("18° C", shown(remote, R.id.id_tempture));
  }

  @Test
  public void fanAndSwingWrapAround() throws Exception {
    // Raw with type steps through the modes the file offers: Fan Auto and swing auto are empty.
    AirConditionerRemote remote = open("Arctica", 0);
    press(remote, R.id.id_power);
    // From Fan Medium the first press goes to High; the second skips the empty Fan Auto and lands
    // on Low.
    press(remote, R.id.id_speed);
    assertEquals(raw(remote, "Fan Low"), press(remote, R.id.id_speed));
    assertEquals("Fan Low", shown(remote, R.id.id_speed_view));
    // The first press gives swing down; the next wraps past the empty swing auto to swing up.
    press(remote, R.id.id_swing);
    assertEquals(raw(remote, "swing up"), press(remote, R.id.id_swing));

    // The others step Low, Medium, High, Auto and two swing keys, then start again.
    remote = open("Arctica", 1);
    press(remote, R.id.id_power);
    // Three presses run Low, Medium, High; the fourth is Fan Auto, and the fifth starts again at
    // Low.
    pressTimes(remote, R.id.id_speed, 3);
    assertEquals(cycles(remote, "Fan Auto"), press(remote, R.id.id_speed));
    assertEquals("Fan Auto", shown(remote, R.id.id_speed_view));
    assertEquals(cycles(remote, "Fan Low"), press(remote, R.id.id_speed));
    press(remote, R.id.id_swing);
    assertEquals(cycles(remote, "Swing On"), press(remote, R.id.id_swing));
    assertEquals(cycles(remote, "Swing Off"), press(remote, R.id.id_swing));
    remote = open("Breezon", 1);
    press(remote, R.id.id_power);
    // Four presses run Low to Auto, and the fifth starts again at Low.
    pressTimes(remote, R.id.id_speed, 4);
    assertEquals(cycles(remote, "Fan Low"), press(remote, R.id.id_speed));
    press(remote, R.id.id_swing);
    assertEquals(cycles(remote, "Swing 2"), press(remote, R.id.id_swing));
    assertEquals(cycles(remote, "Swing 1"), press(remote, R.id.id_swing));
  }

  @Test
  public void missingOrEmptyKeysAndPoweredOffPressesSendNothing() throws Exception {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Favourites/NewRemote");
    folder.mkdirs();
    // A favourite written by hand with only Power On and an empty Fan Low, encrypted the same way
    // the save screen writes one.
    JSONObject remoteJson = new JSONObject().put("Power On", "38000,342,171").put("Fan Low", "");
    FileOutputStream out = new FileOutputStream(new File(folder, "Test@Hall@Test.dat"));
    out.write(AesCipher.encrypt(remoteJson.toString().getBytes("UTF-8")));
    out.close();
    // Only the file extra is given, and the remote loads its JSON from that favourite.
    AirConditionerRemote remote = Robolectric.buildActivity(AirConditionerRemote.class,
        new Intent().putExtra("file", "Test@Hall@Test.dat")).setup().get();
    // While the remote is off, a temperature press sends nothing.
    assertEquals(null, press(remote, R.id.id_tempture_up));
    // 342 and 171 cycles at 38000 Hz give 9000 and 4500 microseconds.
    assertEquals("IR 38000 Hz [9000, 4500]", press(remote, R.id.id_power));
    // Fan Low is empty, so nothing is sent, yet the display still moves to Fan Low.
    assertEquals(null, press(remote, R.id.id_speed));
    assertEquals("Fan Low", shown(remote, R.id.id_speed_view));
    assertEquals(null, press(remote, R.id.id_swing));
    assertEquals(null, press(remote, R.id.id_tempture_down));
    // With no temperature keys nothing is sent, but one press down from the power-on 24 still
    // shows 23.
    assertEquals("23° C", shown(remote, R.id.id_tempture));
  }
}
