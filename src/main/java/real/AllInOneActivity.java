package real;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher: shows EditorFragment over the whole window and hands it the back key.
 */
public class AllInOneActivity extends Activity {
    public Uri imageUri;
    EditorFragment editorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editorFragment = new EditorFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, editorFragment).commit();
    }

    @Override
    public void onBackPressed() {
        editorFragment.handleBack();
    }
}
