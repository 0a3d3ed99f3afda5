/*
 * Builds the drawer layout and ties an ActionBarDrawerToggle to it as a drawer listener, then
 * syncs the toggle's indicator with the drawer's state. On a fresh start only, it puts a
 * NotificationsFragment, titled with the notifications string, into the content frame.
 */
package com.solnerex;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solnerex.Fragments.NotificationsFragment;

/**
 * The launcher: a drawer layout whose content shows the notifications screen.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Public so that other code, such as the test, can read the toggle's state.
     */
    public ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer, R.string.drawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // After recreation the fragment manager restores the fragment itself, and replacing it
        // again would start it over.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, NotificationsFragment.newInstance(getString(R.string.title_notifications)))
                    .commit();
        }
    }
}
