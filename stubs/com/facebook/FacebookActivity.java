// Stand-in for the Facebook SDK's FacebookActivity, which hosts its web dialogs and logins. Facebook's service is not
// rebuilt here: the activity answers RESULT_CANCELED at once.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
