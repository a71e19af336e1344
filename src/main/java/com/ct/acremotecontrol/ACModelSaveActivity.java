/*
 * Lets the user name a remote that passed testing, then stores it and opens it. On Save, the
 * chosen entry is read through RemoteFileLoader and encrypted with AesCipher. It is written under
 * the app's files directory. AirConditionerRemote is then started with the extras the home screen
 * uses for a saved file. The static instance lets another screen finish this one.
 */
package com.ct.acremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Names and saves the tested remote. Save writes entry test_number of the brand's file, encrypted,
 * to Favourites/NewRemote as "brand@name@file", the parts MainActivity splits, then opens it.
 */
public class ACModelSaveActivity extends AppCompatActivity {
  /** Finished by AirConditionerRemote's Back, so that Back leaves this screen too. */
  public static ACModelSaveActivity instance;
  EditText nameText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acmodelsave);
    instance = this;
    nameText = findViewById(R.id.remote_name);
    // Prefilled with the suggested name from the test screen, such as "Breezon AC"; the user may
    // edit it before saving.
    nameText.setText(getIntent().getStringExtra("equipmentname"));
    findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveRemote();
      }
    });
  }

  private void saveRemote() {
    // Falls back to 0, the first entry, when the extra is absent.
    int testNumber = getIntent().getIntExtra("test_number", 0);
    String remoteFileName = getIntent().getStringExtra("remotefilename");
    String brandName = getIntent().getStringExtra("rmt_brand_name");
    String name = nameText.getText().toString();
    String fileName = brandName + "@" + name + "@" + remoteFileName;
    try {
      // Element testNumber of the list is an object keyed by the same number as a string, so entry
      // 1 is read as list[1]["1"].
      JSONObject remote = RemoteFileLoader.loadRemoteList(this, remoteFileName, "ac/")
          .getJSONObject(testNumber).getJSONObject(String.valueOf(testNumber));
      File folder = new File(getFilesDir(), "Favourites/NewRemote");
      // Creates the folder on the first save; the return value is ignored, and a folder that still
      // cannot be used surfaces as an exception from the stream below.
      folder.mkdirs();
      FileOutputStream out = new FileOutputStream(new File(folder, fileName));
      out.write(AesCipher.encrypt(remote.toString().getBytes("UTF-8")));
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure the method returns here, so the remote screen only starts after the file
      // has been written.
      return;
    }
    // The extras MainActivity sends when this file is tapped on the home screen, with the tested
    // entry's number.
    Intent intent = new Intent(this, AirConditionerRemote.class);
    intent.putExtra("test_number", testNumber);
    intent.putExtra("remotefilename", remoteFileName);
    // The typed name goes out as rmt_brand_name and the brand as action_title, matching the second
    // and first parts of the file name.
    intent.putExtra("rmt_brand_name", name);
    intent.putExtra("action_title", brandName);
    intent.putExtra("file", fileName);
    startActivity(intent);
  }
}
