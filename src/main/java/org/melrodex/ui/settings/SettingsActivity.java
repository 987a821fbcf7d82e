/*
 * Builds one settings screen out of several preference XML resources, and on each pause tells
 * SettingsManager that settings may have changed. onCreate(Bundle) sets up fonts and checks the
 * launching intent's data URI. If that URI leads to a file with book settings, the screen is
 * locked to portrait. It then calls onCreate(), which builds the screen with createPreferences and
 * loadPreferences. If building throws ClassCastException, the default shared preferences are
 * cleared and the screen is built once more.
 */
package org.melrodex.ui.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import viewer.res.R;

import org.melrodex.common.settings.SettingsManager;
import org.emdev.common.filesystem.PathFromUri;
import org.emdev.common.fonts.FontManager;

public class SettingsActivity extends BaseSettingsActivity {
    PreferenceScreen createPreferences() {
        final PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        root.setTitle(R.string.menu_settings);

        loadPreferences(root, R.xml.azt_fragment_ui);
        loadPreferences(root, R.xml.azt_fragment_scroll);
        loadPreferences(root, R.xml.azt_fragment_navigation);
        loadPreferences(root, R.xml.azt_fragment_memory);
        loadPreferences(root, R.xml.azt_fragment_render);
        loadPreferences(root, R.xml.azt_fragment_typespec);
        loadPreferences(root, R.xml.azt_fragment_browser);
        loadPreferences(root, R.xml.azt_fragment_backup);

        return root;
    }

    /**
     * addPreferencesFromResource adds to the current screen when one is set. Resetting it to null
     * first gives each resource a fresh screen, which is then moved under root as a child.
     */
    void loadPreferences(final PreferenceScreen root, final int... ids) {
        for (final int id : ids) {
            setPreferenceScreen(null);
            addPreferencesFromResource(id);
            root.addPreference(getPreferenceScreen());
            // Leaves the activity with no screen of its own afterwards, so none of the loaded
            // resources stays as the current screen; onCreate() then sets root.
            setPreferenceScreen(null);
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FontManager.init();

        final Uri uri = this.getIntent().getData();
        if (uri != null) {
            final String fileName = PathFromUri.retrieve(getContentResolver(), uri);
            // The URI is turned into a path, and portrait is forced only when SettingsManager has
            // settings stored for that path.
            if (SettingsManager.getBookSettings(fileName) != null) {
                // Book settings are edited in portrait orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        onCreate();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, on every pause.
        SettingsManager.onSettingsChanged();

        super.onPause();
    }

    protected void onCreate() {
        try {
            setPreferenceScreen(createPreferences());
        } catch (final ClassCastException e1) {
            LCTX.e("Shared preferences are corrupt! Resetting to default values.");

            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            final Editor editor = pref.edit();
            editor.clear();
            editor.commit();

            setPreferenceScreen(createPreferences());
        }
        decorator.decorateSettings();
    }
}
