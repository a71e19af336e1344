/*
 * Reads encrypted remote definitions into org.json objects and turns hex infrared codes into plain
 * number lists. loadRemoteList opens a bundled asset and loadFavourite opens a file under the
 * app's files directory. Both read the whole file, pass the bytes to AesCipher.decrypt, decode
 * them as UTF-8 and parse JSON, returning null on any failure. decryptHex instead takes a hex
 * string and uses the fixed key held in this class. convertRawCode produces the comma list that
 * TestModels parses before transmitting.
 */
package com.ct.acremotecontrol;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteFileLoader {

    /**
     * Sixteen bytes, so decryptHex runs AES-128.
     */
    private static final byte[] key = {'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r', 'k', 'e', 'y', '1', '6'};
    public static boolean enabled = false;
    public static Boolean enabledFlag = false;

    public static String decryptHex(String encryptedData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Each pair of hex digits becomes one byte: Integer.valueOf("ff", 16) is 255, and
        // byteValue wraps it to -1. A string of odd length loses its last digit.
        byte[] encrypted = new byte[(encryptedData.length() / 2)];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = Integer.valueOf(encryptedData.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        SecretKeySpec secret = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        return new String(cipher.doFinal(encrypted));
    }

    public static JSONArray loadRemoteList(Context context, String fileName, String folderName) {
        byte[] buffer = null;
        try {
            // folderName is joined with no separator, so it must end with one, as "ac/" does in
            // TestModels.
            InputStream is = context.getAssets().open(folderName + fileName);
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // If the read failed, buffer is null, decrypt returns null and the String constructor
        // throws, and the catch below turns that into a null result. A document with no "remotes"
        // array also gives null.
        try {
            byte[] decryptedFileBytes = AesCipher.decrypt(buffer);
            String newStr = new String(decryptedFileBytes, "UTF-8");
            JSONObject object = new JSONObject(newStr);
            return object.getJSONArray("remotes");
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static JSONObject loadFavourite(Context context, String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        // Files live in Favourites/NewRemote under getFilesDir(), and fileName is appended
        // directly after the trailing slash.
        String dirName = cw.getFilesDir().getAbsolutePath() + "/" + "Favourites" + "/NewRemote/";
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(dirName + fileName);
        InputStream is = null;
        byte[] buffer = null;
        JSONObject obj = null;
        if (f.exists()) {
            try {
                is = new FileInputStream(f);
                buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                byte[] decryptedFileBytes = AesCipher.decrypt(buffer);
                String newStr = new String(decryptedFileBytes, "UTF-8");
                obj = new JSONObject(newStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return obj;
        }
        return null;
    }

    // Converts a Pronto hex code into a comma-separated list: carrier frequency first, then the burst values.
    public static String convertRawCode(String rawCode) {
        // Words must be separated by single spaces. Index 1 is the frequency word, indexes 2 and 3
        // are skipped, and every word from index 4 onward is a burst value, converted from hex to
        // decimal.
        String[] rawValue = rawCode.split(" ");
        StringBuilder out = new StringBuilder();
        int frequency = Integer.parseInt(rawValue[1], 16);
        // Example: the word "006D" is 109, 1000000 / (109 × 0.241246) ≈ 38028.9, and the int cast
        // truncates that to 38028.
        double timebase = 1000000 / (frequency * 0.241246);
        String converted = String.valueOf((int) timebase);
        out.append(converted + ",");
        for (int i = 4; i < rawValue.length; i++) {
            int valueInt16bit = Integer.parseInt(rawValue[i], 16);
            converted = String.valueOf(valueInt16bit);
            out.append(converted + ",");
        }
        // The result ends with a comma; String.split drops trailing empty strings, so callers get
        // no empty last element.
        return out.toString();
    }
}
