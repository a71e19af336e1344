/*
 * Builds the brand list from the asset folder and passes the tapped brand's name and data file on
 * to the connection-mode screen. The list is filled in onCreate before the adapter is made. The
 * click listener indexes that same list by position, so rows follow the order of the asset
 * listing.
 */
package com.ct.acremotecontrol;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Brand list: one row per data file in the assets folder "ac/", the brand being the file name
 * before its extension. A tap opens IntermediateActivity with the brand and the file name.
 */
public class AirConditionerManList extends AppCompatActivity {
  ArrayList<RemoteInfo> brands = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.try_allavailableac);
    try {
      for (String fileName : getAssets().list("ac")) {
        RemoteInfo brand = new RemoteInfo();
        // Splitting on a literal dot keeps the text before the first dot, so "Breezon.dat" gives
        // "Breezon".
        brand.title = fileName.split("\\.")[0];
        brand.remoteFileName = fileName;
        brands.add(brand);
      }
    } catch (IOException e) {
      // If the folder cannot be listed, the brands list stays empty and the screen shows no rows.
      e.printStackTrace();
    }
    // Rows as on the home screen, which shows each entry's title.
    MainActivity.RemoteAdapter adapter = new MainActivity.RemoteAdapter(this, brands);
    adapter.itemClickListener = new MainActivity.RemoteAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int position) {
        Intent intent = new Intent(AirConditionerManList.this, IntermediateActivity.class);
        intent.putExtra("rmt_brand_name", brands.get(position).title);
        intent.putExtra("remotefilename", brands.get(position).remoteFileName);
        startActivity(intent);
      }
    };
    RecyclerView brandList = findViewById(R.id.recycler_testapp);
    brandList.setLayoutManager(new LinearLayoutManager(this));
    // Rows get the same spacing helper as the home screen's saved-remote list.
    brandList.addItemDecoration(new SpacingItemDecoration((int) DisplayUtils.getSpacing(this)));
    brandList.setAdapter(adapter);
  }
}
