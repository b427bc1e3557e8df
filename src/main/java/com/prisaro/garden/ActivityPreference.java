/*
 * Shows FragmentPreference as the whole content of the activity.
 */
package com.prisaro.garden;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Settings screen, opened from the main menu
public class ActivityPreference extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FragmentPreference())
                    .commit();
        }
    }
}
