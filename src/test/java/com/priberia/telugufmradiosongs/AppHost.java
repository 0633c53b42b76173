package com.priberia.telugufmradiosongs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the app what Android and the network do on a device, and Robolectric does not: serves
 * the API from stubs/server, lets the platform media player know the stand-in's streams, binds
 * MusicBackService, then starts the launcher activity from the manifest.
 */
public class AppHost {
    static MusicBackService service;

    static ActivityController<MainActivity> launch() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        FmRadioList_Model[] stations = new Gson().fromJson(
                new FileReader(new File(ApiServer.DATA, "telugufm.json")), FmRadioList_Model[].class);
        for (FmRadioList_Model station : stations) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.radio_url),
                    new ShadowMediaPlayer.MediaInfo(-1, 100));
        }
        service = Robolectric.buildService(MusicBackService.class).create().get();
        Intent bind = new Intent(app, MusicBackService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicBackService.class), service.onBind(bind));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.mediaController != null;
            }
        });
        return main;
    }

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
