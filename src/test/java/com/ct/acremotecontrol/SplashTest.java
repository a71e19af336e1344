package com.ct.acremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  @Test
  public void splashOpensHomeAfterDelayAndFinishes() {
    ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(true, splash.get().isFinishing());
    System.out.println("Screen reached: " + next.getComponent().getShortClassName());
  }
}
