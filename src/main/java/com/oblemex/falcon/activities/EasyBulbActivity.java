/*
 * Activity that, on creation, calls EasyBulbApplication.generateIp and then tcpDiscovery with
 * itself, logging any exception instead of failing.
 */
package com.oblemex.falcon.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oblemex.falcon.application.EasyBulbApplication;

public class EasyBulbActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        // If generateIp throws, tcpDiscovery is skipped.
        try {
            EasyBulbApplication.generateIp(this.getActivity());
            EasyBulbApplication.tcpDiscovery(this.getActivity());

        }
        catch (Exception e){
            Log.i("Generate Ip", "unsuccessful attempt");
        }
    }

    /**
     * All three accessors return this same instance, typed differently.
     */
    public Context getContext(){return this;}
    public Activity getActivity() {return this;}
    public EasyBulbActivity getBulbActivity(){return this;}
}
