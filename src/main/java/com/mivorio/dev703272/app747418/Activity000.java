/*
 * Builds the home screen's list from the title resources and, on a tap, starts the gallery
 * activity at the same position. TITLES and GALLERIES are parallel arrays: entry i of one labels
 * entry i of the other, so both must keep the same length and order.
 */
package com.mivorio.dev703272.app747418;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries by title and opens the one tapped.
 */
public class Activity000 extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed by the tapped list position, so row 2 starts Gallery128894.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery128862.class, Gallery128892.class, Gallery128894.class, Gallery128895.class, Gallery128897.class
    };
    private static final int[] TITLES = {
            R.string.Gallery128862_activity_title, R.string.Gallery128892_activity_title,
            R.string.Gallery128894_activity_title, R.string.Gallery128895_activity_title,
            R.string.Gallery128897_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list rows come from these strings, so row i reads TITLES[i].
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is a list row, which is a valid GALLERIES index only while both arrays line
        // up.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
