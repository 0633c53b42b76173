package com.priberia.telugufmradiosongs;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.priberia.telugufmradiosongs.favoritelist.SqlDataBase;
import com.priberia.telugufmradiosongs.favoritelist.SqlTable;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the app what Android and the network do on a device, and Robolectric does not: serves
 * the API from stubs/server, lets the platform media player know the stand-in's streams, binds
 * MusicBackService, then starts the launcher activity from the manifest.
 */
public class AppHost {
    static {
        // Retrofit and OkHttp tell Android by the VM's name; there they answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        ApiServer.start();
        // A new EventBus, as in a new process: activities of earlier runs in this JVM stay off it.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        FmRadioList_Model[] stations = new Gson().fromJson(
                new FileReader(new File(ApiServer.DATA, "telugufm.json")), FmRadioList_Model[].class);
        for (FmRadioList_Model station : stations) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.radio_url),
                    new ShadowMediaPlayer.MediaInfo(-1, 0));
        }
        MusicBackService service = Robolectric.buildService(MusicBackService.class).create().get();
        Intent bind = new Intent(app, MusicBackService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicBackService.class), service.onBind(bind));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitFor(() -> MainActivity.mediaController != null);
        return main;
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void addFavourite(String id, String name) {
        ContentValues row = new ContentValues();
        row.put("FmRadioId", id);
        row.put("FmRadioName", name);
        row.put("FmRadioURL", "http://announce-host.example/stream/" + id + ".mp3");
        row.put("FmRadioImage", "");
        row.put("FmRadioPosition", "0");
        row.put("type", "radio");
        SqlDataBase database = new SqlDataBase(RuntimeEnvironment.getApplication(), SqlTable.DATABASE_NAME, null,
                SqlTable.DATABASE_VERSION);
        database.getWritableDatabase().insert(SqlDataBase.DATABASE_TABLE, null, row);
        database.close();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets a sliding view settle: Robolectric draws no frames, so the host steps its scroll. */
    public static void frames(View view) {
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForPlay(String play) throws Exception {
        waitFor(() -> play.equals(prefs("FMRADIO").getString("play", null)));
    }

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
