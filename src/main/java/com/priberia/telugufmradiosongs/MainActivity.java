/*
 * Shows radio stations loaded from a web API in a three-column grid, filters them through a search
 * bar, and controls playback in a bound MusicBackService through a media controller. onCreate
 * wires the views, starts the first load, binds the service and restores two drawer switches from
 * the FMRADIO preferences. Most state is shared through the FMRADIO and SLEEP SharedPreferences.
 * Next and previous events from EventBus write the chosen station's fields there and then call
 * playonclick, which sends play commands once the service connection has set the static
 * mediaController. A sleep dialog stores a countdown length that reverseTimer runs down before it
 * stops playback and closes the screen, and onDestroy unbinds, cancels that timer and clears most
 * stored state.
 */
package com.priberia.telugufmradiosongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.priberia.telugufmradiosongs.favoritelist.FavouriteFmList_Activity;
import com.priberia.telugufmradiosongs.tools.FmRadioListApi;
import com.priberia.telugufmradiosongs.tools.ServiceMain;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Name of the SharedPreferences file that holds the current station, its list position, the
     * "play" flag, "currentactivity" and the two switch values.
     */
    public static final String FM_PREFS_NAME = "FMRADIO";
   DrawerLayout drawerLayout;
    FmRadioListApi api;
    /**
     * View-type codes compared with the adapter's getItemViewType in changelayout. A grid cell
     * takes one of three columns, and a progress row takes all three.
     */
    public final int TYPE_GRID = 0;
    public final int TYPE_PROGRESS = 1;
    FmRadioList_ListAdapter fmradio_adapter;
    /**
     * The one list object handed to the adapter. loadingapi appends to it, the refresh listener
     * clears it, and onNext and onPrevious index into it, so it is changed in place and never
     * replaced.
     */
    List<FmRadioList_Model> fmradio_latestlist;
    RecyclerView recyclerView;
    private ProgressView progressBarrecycle;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private View timerline;
    private TextView timertext, changetimer;
    /**
     * Sleep length in milliseconds chosen on the seek bar, shared between the seek bar listener
     * and the set button of the dialog that timersetting builds.
     */
    private int valueseekbar;
    /**
     * The running sleep countdown, or null when none runs. Every path that starts or stops a
     * countdown cancels and clears the old one first, so only one runs at a time.
     */
    CountDownTimer waitTimer;
    /**
     * These views are static and are assigned in onCreate. Within this class, mLayout's panel
     * state is the only one changed after setup.
     */
    public static TextView fmradioname, statiooffline;
    public static ImageView fmradioimage;
    public static ImageButton playstop;
    public static VuMeterView mVuMeterView;
    public static ProgressView progressview;
    public static SlidingUpPanelLayout mLayout;
    private RelativeLayout playerview;
    private Menu mMenu;
    private MaterialSearchView searchView;
    /**
     * Playback state kept as the text "true" or "false", written by the media controller callback
     * and read by playonclick.
     */
    public static String isplaying = "false";
    /**
     * Index of the station picked by the last onNext or onPrevious, written back to the "position"
     * preference.
     */
    private int finalposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The static fa points at the newest instance and is set before the exit check, so even an
        // instance that closes at once is stored there.
        fa = this;
        // onAppClose launches this screen with "Exit me" set to true. The instance created for
        // that intent finishes here before any view, listener, EventBus registration or service
        // binding is set up.
        boolean exit = getIntent().getBooleanExtra("Exit me", false);
        if (exit) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts the ads SDK with the app id resource before the banner in the layout requests its
        // first ad.
        MobileAds.initialize(this, getResources().getString(R.string.admob_appid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home button to the drawer, and syncState makes its icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Registers for the AppClose_Bus, FmNext_Bus and FmPrivies_Bus events that the @Subscribe
        // methods below handle on the main thread. onDestroy unregisters.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBarrecycle = findViewById(R.id.progressBarrecycle);
        progressBarrecycle.setVisibility(View.VISIBLE);
        fmradio_latestlist = new ArrayList<>();
        // The same list is passed as both constructor arguments.
        fmradio_adapter = new FmRadioList_ListAdapter(this, fmradio_latestlist, fmradio_latestlist);
        recyclerView.setHasFixedSize(true);
        // changelayout sets the grid manager and attaches the adapter before the first load.
        // loadingapi calls it again on each load.
        changelayout();
        // If the service cannot be created, api stays null, and the loadingapi call below relies
        // on it.
        try {
            api = ServiceMain.createService(FmRadioListApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingapi(0);
        // A pull to refresh empties the shared list, hides the spinner at once, reloads page 0,
        // and tells the adapter more data may follow again.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fmradio_adapter.notifyDataChanged();
                        fmradio_latestlist.clear();
                        mSwipeRefreshLayout.setRefreshing(false);
                        loadingapi(0);
                        fmradio_adapter.setMoreDataAvailable(true);
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        timerline = findViewById(R.id.timerline);
        timerline.setVisibility(View.GONE);
        changetimer = findViewById(R.id.changetimer);
        timertext = findViewById(R.id.timertext);

        mLayout = findViewById(R.id.sliding_layout);
        progressview = findViewById(R.id.progressview);
        fmradioname = findViewById(R.id.fmradioname);
        statiooffline = findViewById(R.id.statiooffline);
        fmradioimage = findViewById(R.id.fmradioimage);
        playstop = findViewById(R.id.playstop);
        mVuMeterView = findViewById(R.id.mVuMeterView);
        playerview = findViewById(R.id.playerview);

        // The player panel starts hidden. onNext and onPrevious collapse it, which shows its bar.
        mLayout.setPanelState(PanelState.HIDDEN);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FmRadioPlayer_Activity.class));
            }
        });
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
            }
        });
        // A tap on the faded area over the list, shown while the panel is open, collapses the
        // panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(PanelState.COLLAPSED);
            }
        });
        // Opens the full player screen with a slide-up animation. The mLayout click above opens
        // the same screen without a custom animation.
        playerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FmRadioPlayer_Activity.class));
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
            }
        });
        changetimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timersetting();
            }
        });
        // Resets the stored sleep length to 0 on every creation, so no value from an earlier run
        // shows the stop button in timersetting.
        SharedPreferences settings = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("sleep", 0);
        editor.apply();

        // Each query, whether typed or submitted, is passed to the adapter's filter, so the grid
        // narrows as the user types.
        searchView = findViewById(R.id.search_view);
        searchView.showSuggestions();
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fmradio_adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                fmradio_adapter.getFilter().filter(newText);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        // Sets "play" to "no" so that, until the stored value changes, the back button ends in the
        // exit dialog instead of moving the task to the back.
        SharedPreferences settings1 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.putString("play", "no");
        editor1.apply();


        // Shared by onServiceConnected, onServiceDisconnected and onDestroy to register and
        // unregister. A null state is ignored, so isplaying keeps its last value.
        callback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (state == null) {
                    return;
                }
                boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
                isplaying = String.valueOf(playing);
                Log.e(TAG, String.valueOf(playing));
            }
        };
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {

                // The cast assumes the binder comes from MusicBackService in the same process, as
                // bound just below.
                playerServiceBinder = (MusicBackService.PlayerServiceBinder) service;
                try {
                    // Grab the token to initialize MediaController
                    mediaController = new MediaControllerCompat(MainActivity.this,
                            playerServiceBinder.getMediaSessionToken());
                    // Register the callback to stay in sync
                    mediaController.registerCallback(callback);
                    // Manually invoke the callback for an up-to-date state
                    callback.onPlaybackStateChanged(mediaController.getPlaybackState());
                } catch (RemoteException e) {
                    // Without a controller, the static transport calls in this class send nothing
                    // until a later connection succeeds.
                    mediaController = null;
                }
                // Set even when the controller could not be made, so onDestroy still unbinds.
                mBound = true;

            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // mBound is left true here because the binding stays in place after a disconnect.
                playerServiceBinder = null;
                if (mediaController != null) {
                    mediaController.unregisterCallback(callback);
                    mediaController = null;
                }
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. mBound is true once the binding is made,
        // before and after a connection, so onDestroy unbinds in every case.
        mBound = bindService(new Intent(this, MusicBackService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // The switches store their state as the text "true" or "false". Boolean.valueOf gives true
        // only for "true", ignoring case, so the defaults make mute-all off and autostart on.
        SharedPreferences settings2 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        String MUTEALL = settings2.getString("MUTEALL", "false");
        String AUTOSTART = settings2.getString("AUTOSTART", "true");
        Menu menu = navigationView.getMenu();
        MenuItem itemAll = menu.findItem(R.id.nav_muteall);
        MenuItem itemStart = menu.findItem(R.id.nav_autostart);

        SwitchCompat switchAll = itemAll.getActionView().findViewById(R.id.drawer_switch);
        SwitchCompat switchStart = itemStart.getActionView().findViewById(R.id.drawer_switch2);
        boolean valueall = Boolean.valueOf(MUTEALL);
        boolean valuestart = Boolean.valueOf(AUTOSTART);

        // The checked state is set before the listeners are attached, so restoring it writes
        // nothing back to the preferences.
        switchAll.setChecked(valueall);
        switchStart.setChecked(valuestart);

        switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(TAG, String.valueOf(isChecked));
                SharedPreferences settings2 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("MUTEALL", String.valueOf(isChecked));
                editor2.apply();
            }
        });
        switchStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(TAG, String.valueOf(isChecked));
                SharedPreferences settings2 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("AUTOSTART", String.valueOf(isChecked));
                editor2.apply();
            }
        });
    }

    /**
     * callback and mediaController are static so that the static playonclick can reach them
     * without an instance of the activity.
     */
    private static MediaControllerCompat.Callback callback;
    private MusicBackService.PlayerServiceBinder playerServiceBinder;
    public static MediaControllerCompat mediaController;
    private static final String TAG = "MainActivity";
    private ServiceConnection serviceConnection;
    public static Activity fa;
    boolean mBound = false;

    /**
     * Called after the current station's details have been stored in FMRADIO, as onNext and
     * onPrevious do. With no controller yet, the call does nothing.
     */
    public static void playonclick() {
        Log.e(TAG, "playonclick: ");
        // Nothing is sent until onServiceConnected has set mediaController. When a stream is
        // already playing, pause is sent before play, so the service always receives a fresh play
        // command for the newly stored station.
        if (mediaController == null) {
            return;
        }
        if (isplaying.equals("true")) {
            mediaController.getTransportControls().pause();
            mediaController.getTransportControls().play();
        } else {
            mediaController.getTransportControls().play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen comes to the foreground, FMRADIO records it under
        // "currentactivity".
        SharedPreferences sharedPreferences = getSharedPreferences(FM_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currentactivity", "MainActivity");
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the search box whenever the activity leaves the foreground.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
    }

    /**
     * Back first closes an open drawer, then an open search box. Only after both does the stored
     * "play" value decide between the exit dialog and the player panel.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        else {
            SharedPreferences settings1 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
            String play = settings1.getString("play", "no");
            if (play == null || play.isEmpty() || play.equals("null")) {
                exitapp();
            } else if (play.equals("yes")) {
                if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mLayout.setPanelState(PanelState.COLLAPSED);
                } else {
                    moveTaskToBack(true);
                }
            } else {
                // Any other value, such as the default "no" or the "buffer" that onNext and
                // onPrevious store, shows the exit dialog.
                exitapp();
            }
        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search action in the toolbar menu to the search view so that tapping the
        // action opens it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_favourite) {
            Intent intent=new Intent(MainActivity.this, FavouriteFmList_Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else if (id == R.id.nav_sleep) {
            timersetting();
        }else if(id == R.id.nav_cantact){
            // The message/rfc822 type limits the chooser to mail apps. If none can handle the
            // intent, a toast is shown instead of a crash.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            email.putExtra(Intent.EXTRA_TEXT, "body of email");
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this, "There.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_share) {
            sharenow();
        } else if (id == R.id.nav_review) {
            Reviewnow();
        } else if (id == R.id.nav_exit) {
            exitapp();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Builds a three-column vertical grid whose span lookup asks the adapter for each position's
     * view type. For example, a progress row at the end of the list spans all three columns, so it
     * sits alone on its line. The adapter is attached after the lookup is set.
     */
    public void changelayout() {
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (fmradio_adapter.getItemViewType(position)) {
                    case TYPE_GRID:
                        return 1;
                    case TYPE_PROGRESS:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setAdapter(fmradio_adapter);
    }

    /**
     * Shows the spinner and fetches one page of stations asynchronously. Retrofit delivers the
     * callbacks on the main thread, so they can touch the list and views directly. Every code path
     * in the shown calls passes page 0.
     */
    private void loadingapi(int pageid) {
        changelayout();
        progressBarrecycle.setVisibility(View.VISIBLE);
        api.getStations(pageid).enqueue(new Callback<List<FmRadioList_Model>>() {
            @Override
            public void onResponse(Call<List<FmRadioList_Model>> call, Response<List<FmRadioList_Model>> response) {
                if (response.isSuccessful()) {
                    {
                        // Results are appended, not replaced. The refresh listener clears
                        // fmradio_latestlist before calling this again. On an error response or
                        // failure, the progress view is hidden too, and a pull reloads.
                        fmradio_latestlist.addAll(response.body());
                        fmradio_adapter.notifyDataChanged();
                        progressBarrecycle.setVisibility(View.GONE);}
                } else {
                    Log.e(TAG, " Response Error " + response.code());
                    progressBarrecycle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<FmRadioList_Model>> call, Throwable t) {
                Log.e(TAG, " Response Error " + t.getMessage());
                progressBarrecycle.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Asks before closing. "Exit" stops playback when a controller is connected and finishes the
     * activity. "Review Now" finishes it and then opens the store page.
     */
    public void exitapp() {
        AlertDialog.Builder alertdialog1 = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
        alertdialog1.setMessage("We need your Review for feature app update. Review Now")
                .setTitle(getResources().getString(R.string.exit_app))
                .setCancelable(true)
                .setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                Log.d("CDA", "onBackPressed Called");
                                if (mediaController != null) {
                                    mediaController.getTransportControls().stop();
                                }
                                finish();
                            }
                        })
                .setNegativeButton("Review Now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                                Reviewnow();
                            }
                        });
        AlertDialog alert11 = alertdialog1.create();
        alert11.show();
        // The dialog's buttons can only be fetched after show(), so the accent color is applied to
        // both here, after the dialog is visible.
        Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
    }

    /**
     * Opens the store details page for this package with a VIEW intent. Any exception, such as no
     * app handling the market scheme, is caught and only logged.
     */
    private void Reviewnow() {
        try {
            Intent browserintent = new Intent("android.intent.action.VIEW");
            browserintent.setData(Uri.parse("market://details?id=com.priberia.telugufmradiosongs"));
            startActivity(browserintent);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't open the store page");
        }
    }

    /**
     * Sends the share text resource followed by the store page address as plain text to any app
     * that accepts it. No chooser is added.
     */
    private void sharenow() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share)+" https://play.google.com/store/apps/details?id=com.priberia.telugufmradiosongs");
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Builds the sleep dialog. The seek bar sets valueseekbar, the set button stores it and starts
     * the countdown, and the stop button clears the stored value and any running timer. The set
     * button does nothing while the value is 0.
     */
    public void timersetting() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timerlayout);
        TextView closebutton = dialog.findViewById(R.id.closebutton);
        TextView stopbutton = dialog.findViewById(R.id.stopbutton);
        TextView setbutton = dialog.findViewById(R.id.setbutton);
        final TextView hours = dialog.findViewById(R.id.hours);
        final TextView minutes = dialog.findViewById(R.id.minutes);
        SeekBar seekBar = dialog.findViewById(R.id.seekbar);
        // valueseekbar is a field, so each new dialog starts it at 0, as its seek bar shows.
        valueseekbar = 0;
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueseekbar > 0) {
                    // Shows the raw millisecond value until the countdown's first tick replaces it
                    // with minutes and seconds.
                    timertext.setText(String.valueOf(valueseekbar));
                    timerline.setVisibility(View.VISIBLE);
                    SharedPreferences settings = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("sleep", valueseekbar);
                    editor.apply();
                    sleeptime();
                    dialog.dismiss();
                }
            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The stop button is shown only while a sleep length above 0 is stored, meaning a
        // countdown was set since the last reset.
        SharedPreferences sharedPreferences = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
        int sleeptime = sharedPreferences.getInt("sleep", 0);
        if (sleeptime > 0) {
            stopbutton.setVisibility(View.VISIBLE);
        } else {
            stopbutton.setVisibility(View.GONE);
        }
        stopbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("sleep", 0);
                editor.apply();
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                timerline.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seek bar step is 50,000 ms. For example, progress 72 gives 3,600,000 ms, so
                // hou is 1 and min is 0, shown as "01" and "0". Progress 10 gives 500,000 ms, so
                // hou is 0 and min is 8.
                valueseekbar = progress * 50000;
                int hou = valueseekbar / 1000 / 3600;
                int min = (valueseekbar / 1000 / 60) % 60;
                hours.setText("0" + String.valueOf(hou));
                minutes.setText(String.valueOf(min));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }


    /**
     * Reads the stored length back from SLEEP and compares it with one day, 86,400,000 ms. For
     * example, 3,600,000 ms is below it, so any old timer is cancelled and a one-hour countdown
     * starts. A value of a day or more only cancels the old timer.
     */
    public void sleeptime() {
        SharedPreferences settings = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
        int sleeptime = settings.getInt("sleep", 0);
        int day = 24 * 60 * 60 * 1000;
        if (sleeptime < day) {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
            reverseTimer(sleeptime, timertext);
        } else {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
        }
    }

    /**
     * Runs a countdown of the given length and writes the time left into tv. For example, at
     * 125,000 ms left, toMinutes gives 2 and the seconds are 125 minus 120, so it shows "2 min, 5
     * sec". Minutes are not split into hours, so one hour left shows "60 min, 0 sec".
     */
    public void reverseTimer(int millis, final TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The timer ticks once per second.
        waitTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                tv.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // At zero, playback is stopped when a controller is connected, and the activity is
            // closed.
            public void onFinish() {
                Log.e("reverseTimer", "onFinish: ");
                if (mediaController != null) {
                    mediaController.getTransportControls().stop();
                }
                finish();
                tv.setText("done!");
            }
        };
        waitTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the controller before unbinding, so the static mediaController no longer
        // points at a session of a service this activity has released.
        playerServiceBinder = null;
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
            mediaController = null;
        }
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }
        EventBus.getDefault().unregister(this);
        // Resets the stored sleep length and cancels the countdown, so no timer outlives the
        // activity and stops playback or closes a finished screen.
        SharedPreferences settings = getSharedPreferences("SLEEP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("sleep", 0);
        editor.apply();
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        // This wipes the FMRADIO file, including the station, position and "play", but keeps both
        // switch values, so the switches show them when the screen is created again.
        SharedPreferences settings3 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefs = settings3.edit();
        sharedPrefs.clear().putString("MUTEALL", settings3.getString("MUTEALL", "false"))
                .putString("AUTOSTART", settings3.getString("AUTOSTART", "true")).apply();
        finish();
    }

    /**
     * Closes the app from an event sent on EventBus. The relaunch clears activities above this
     * one, and the instance that receives the "Exit me" extra finishes in onCreate. This instance
     * also finishes itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppClose(AppClose_Bus appClose_bus) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Moves to the next station. The player screen opens before the empty check, so it opens even
     * when no station changes. For example, position 1 in a list of 5 gives finalposition 2. The
     * chosen station's fields are stored before playonclick, because the play command relies on
     * the stored station.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(FmNext_Bus fmNext_bus) {
        Intent intent = new Intent(this, FmRadioPlayer_Activity.class);
        startActivity(intent);
        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        int position = settings.getInt("position", 0);
        int size = fmradio_latestlist.size();
        // This wraps to the first station after the last. For example, with size 5 and position 4,
        // nextv is 5, so finalposition becomes 0. An empty list, as during a refresh, is left as is.
        if (size == 0) {
            return;
        }
        int nextv = position + 1;
        if (nextv < size) {
            finalposition = nextv;
        } else {
            finalposition = 0;
        }
        FmRadioList_Model item = fmradio_latestlist.get(finalposition);
        String id = item.radio_id;
        String title = item.radio_title;
        String url = item.radio_url;
        String image = item.radio_img;
        String type = item.radio_type;
        SharedPreferences settings2 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings2.edit();
        editor.putString("FmRadioId", id);
        editor.putString("FmRadioName", title);
        editor.putString("FmRadioURL", url);
        editor.putString("FmRadioImage", image);
        editor.putString("POST_TYPE", type);
        editor.putInt("position", finalposition);
        // "buffer" is neither "yes" nor "no", so until it changes, the back button shows the exit
        // dialog.
        editor.putString("play", "buffer");
        editor.apply();
        playonclick();
        mLayout.setPanelState(PanelState.COLLAPSED);
    }

    /**
     * Moves to the previous station with the same store-then-play order as onNext. For example,
     * position 3 in a list of 5 gives previous 2, which is kept as finalposition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrevious(FmPrivies_Bus fmPrivies_bus) {
        Intent intent = new Intent(this, FmRadioPlayer_Activity.class);
        startActivity(intent);
        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        int position = settings.getInt("position", 0);
        int size = fmradio_latestlist.size();
        // This wraps to the last station before the first. For example, with size 5 and position
        // 0 or past the list, finalposition becomes 4. An empty list, as during a refresh, is left.
        if (size == 0) {
            return;
        }
        int previous = position - 1;
        // The -1 check catches a stored position of 0, and the size check catches a position left
        // over from a longer list. Both wrap to the last station.
        if (previous != -1 && previous < size) {
            finalposition = previous;
        } else {
            finalposition = size - 1;
        }
        FmRadioList_Model item = fmradio_latestlist.get(finalposition);
        String id = item.radio_id;
        String title = item.radio_title;
        String url = item.radio_url;
        String image = item.radio_img;
        String type = item.radio_type;
        SharedPreferences settings2 = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings2.edit();
        editor.putString("FmRadioId", id);
        editor.putString("FmRadioName", title);
        editor.putString("FmRadioURL", url);
        editor.putString("FmRadioImage", image);
        editor.putString("POST_TYPE", type);
        editor.putInt("position", finalposition);
        editor.putString("play", "buffer");
        editor.apply();
        playonclick();
        // Collapsing the panel makes the player bar visible even if it was hidden before.
        mLayout.setPanelState(PanelState.COLLAPSED);
    }
}
