/*
 * Unit tests for two helpers. One is RemoteFileLoader.convertRawCode, which turns a Pronto hex
 * string into a comma list that starts with the frequency. The other is the AesCipher encrypt and
 * decrypt pair.
 */
package com.ct.acremotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class CodesTest {
  @Test
  public void convertRawCodePutsTheProntoFrequencyFirstAndSkipsTheCounts() {
    // The four header words become the frequency, 006D giving 38028 here, and the pair counts are
    // dropped. Every later hex word becomes a decimal followed by a comma: 0155 is 341, 00AA is
    // 170, 0600 is 1536.
    assertEquals("38028,341,170,21,1536,",
        RemoteFileLoader.convertRawCode("0000 006D 0002 0000 0155 00AA 0015 0600"));
    assertEquals("36044,16,", RemoteFileLoader.convertRawCode("0000 0073 0000 0001 0010"));
  }

  @Test
  public void aesCipherRoundTripsAndRejectsWhatItDidNotWrite() throws Exception {
    byte[] plain = "{\"remotes\":[]}".getBytes("UTF-8");
    byte[] sealed = AesCipher.encrypt(plain);
    assertFalse(Arrays.equals(plain, sealed));
    assertArrayEquals(plain, AesCipher.decrypt(sealed));
    // A shortened ciphertext and null both decrypt to null rather than throwing.
    assertNull(AesCipher.decrypt(Arrays.copyOf(sealed, sealed.length - 1)));
    assertNull(AesCipher.decrypt(null));
  }
}
