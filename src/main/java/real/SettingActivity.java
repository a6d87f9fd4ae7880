package real;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import vila.android.normal.photo.R;

/**
 * The settings screen: image format, the guide at start and the canvas colours, stored under the
 * keys that common.Preferences reads.
 */
public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
    }

    public static class SettingFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
