/*
 * Robolectric tests for the launcher screen, FirstActivity. It opens MainActivity after a delay
 * and fetches a flag from a server whose address it reads, encrypted, from the system property
 * cipher.adtype. The tests run a one-shot HTTP server on loopback and encrypt its URL into that
 * property. They then poll until the flag reaches preferences or the HttpClient log tag records a
 * failure.
 */
package com.ct.acremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  @After
  public void clearAddress() {
    // Cleared after each test so one test's server address is never read by the next.
    System.clearProperty("cipher.adtype");
  }

  @Test
  public void splashOpensHomeAfterDelayAndFinishes() {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.ct.acremotecontrol");
    assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
    ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class, launch).setup();
    // Nothing has started at 3400 ms, and MainActivity has started by 3500 ms, so the delay ends
    // in that window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
    assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.get().isFinishing());
    System.out.println("Screen reached: " + next.getComponent().getShortClassName());
  }

  /** Answers one request on 127.0.0.1 with the given status and body, then stops. */
  private static Thread serveOnce(ServerSocket server, String status, String body) {
    Thread thread = new Thread(() -> {
      // The server socket is closed together with the client, so each server answers exactly one
      // request.
      try (ServerSocket s = server; Socket client = s.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        // Reads the request headers up to the blank line before replying.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
        OutputStream out = client.getOutputStream();
        // The reply declares its length and closes the connection, so the client knows where the
        // JSON body ends.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: "
            + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    thread.start();
    return thread;
  }

  /** Starts the splash with the stand-in's address setting pointing at the local server. */
  private static SharedPreferences fetchFrom(String status, String body) throws Exception {
    // Port 0 lets the system pick a free port, and a backlog of 1 fits the single request.
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    // accept gives up after 10 seconds if the splash never connects.
    server.setSoTimeout(10000);
    String url = "http://127.0.0.1:" + server.getLocalPort() + "/flag";
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("placeholderkey16".getBytes("UTF-8"), "AES"));
    StringBuilder hex = new StringBuilder();
    // The URL is Base64-encoded, then AES-encrypted with the key above, then written as lowercase
    // hex, which is the form the splash reads from cipher.adtype.
    for (byte b : cipher.doFinal(Base64.getEncoder().encode(url.getBytes("UTF-8")))) {
      hex.append(String.format("%02x", b));
    }
    // Set before the splash starts so that its fetch uses the local address.
    System.setProperty("cipher.adtype", hex.toString());
    Thread thread = serveOnce(server, status, body);
    FirstActivity splash = Robolectric.setupActivity(FirstActivity.class);
    SharedPreferences prefs = splash.getSharedPreferences(splash.getPackageName(), 0);
    // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so posted
    // results are applied. It stops once iscomp is stored or an HttpClient error is logged.
    for (int i = 0; i < 200 && !prefs.contains("iscomp") && ShadowLog.getLogsForTag("HttpClient").isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Waits for the server thread to end before the preferences are checked.
    thread.join(10000);
    return prefs;
  }

  @Test
  public void remoteFlagTakesTheLastValueFromTheServer() throws Exception {
    // Of the two values, the flag follows the last, "1", so iscomp is stored as true.
    SharedPreferences prefs = fetchFrom("200 OK", "[{\"value\":\"0\"},{\"value\":\"1\"}]");
    assertTrue(prefs.getBoolean("iscomp", false));
  }

  @Test
  public void remoteFlagStaysUnsetWhenTheServerFails() throws Exception {
    // A 500 response is logged under HttpClient and leaves iscomp unset.
    SharedPreferences prefs = fetchFrom("500 Internal Server Error", "[]");
    assertFalse(ShadowLog.getLogsForTag("HttpClient").isEmpty());
    assertFalse(prefs.contains("iscomp"));
  }
}
