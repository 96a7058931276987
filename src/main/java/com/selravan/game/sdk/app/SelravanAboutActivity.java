/*
 * Shows the SDK's About screen: onCreate inflates the layout, then init sets the logo and fills
 * the version text from getSDKVersion, which scans the raw version resource.
 */
package com.selravan.game.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.game.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Activity for "About" dialog.
 */
public class SelravanAboutActivity extends Activity {

    /**
     * Each line containing "sdk" replaces ver with the text after its first "=", so the last such
     * line wins, e.g. "sdk=2.1" yields "Selravan SDK ver. 2.1". On an IOException the prefix is
     * still returned with whatever ver held by then.
     */
    private String getSDKVersion() {
        String ver = "";
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = getResources().openRawResource(R.raw.version);
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.contains("sdk")) {
                    ver = line.split("=")[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "Selravan SDK ver. " + ver;
    }

    /**
     * Must run after setContentView, because findViewById only finds views of the layout set
     * there.
     */
    private void init() {
        ImageView view = findViewById(R.id.about_selravan_logo);
        view.setImageResource(R.drawable.selravan_logo_adult);

        TextView textView = findViewById(R.id.versionTxt);
        textView.setText(getSDKVersion());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selravan_about);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
