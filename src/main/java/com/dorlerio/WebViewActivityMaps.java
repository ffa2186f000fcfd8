/*
 * Lists place names and, on a tap, opens WebViewMap with a short code that names the matching
 * bundled HTML page, so the two arrays must stay in the same order.
 */
package com.dorlerio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivityMaps extends AppCompatActivity {

    /**
     * These codes run parallel to maps by index, with 11 entries each. Tapping row 0 sends "4",
     * which WebViewMap turns into BT_Docs/4.html; row 9 sends "1".
     */
    String names[] = {"4", "5", "6", "7", "9", "8", "10", "11", "2", "1", "3"};
    String maps[] = {"Shrine of Ameerul Momeneen Ali (a.s.)",
            "Masjid e Kufa",
            "Masjid e Sahla",
            "Karbala City",
            "Shrine of Hazrat Abbas (a.s.)",
            "Shrine of Imam Husain (a.s.)",
            "Shrine of Kazmain",
            "Shrine of Samarra",
            "Jannatul Baqi - Madinah",
            "The Holy Prophet's Mosque - Madinah",
            "Masjidul Haram - Makkah"};

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.maps_activity);
        listView = findViewById(R.id.lsvMaps);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, maps);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), WebViewMap.class);
                // The extra name "key" must match the name WebViewMap reads.
                intent.putExtra("key", names[position]);
                startActivity(intent);
            }
        });

    }
}
