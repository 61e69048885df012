/*
 * Starts the app by initialising SystemParams, then fills the whole content area with a
 * DownloadFragment showing the apps from the launching Intent, or an empty list when that extra is
 * absent.
 */
package com.example.wdapp.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.wdapp.main.info.bean.DownloadManagerBean;
import com.example.wdapp.main.info.fragment.DownloadFragment;
import com.example.wdapp.util.config.SystemParams;

import java.util.ArrayList;

/** The launcher: the download list of the apps of the Intent extra "apps". */
public class MainActivity extends FragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemParams.init(this);
        // On a restore the fragment manager brings the fragment back with its arguments, so only a
        // fresh start adds one.
        if (savedInstanceState == null) {
            ArrayList<DownloadManagerBean> apps = (ArrayList<DownloadManagerBean>) getIntent().getSerializableExtra("apps");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DownloadFragment.newInstance(apps == null ? new ArrayList<DownloadManagerBean>() : apps))
                    .commit();
        }
    }
}
