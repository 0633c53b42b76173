/*
 * Shows the player for the station picked in the list, reading its id, name, stream URL, image,
 * type, position and play state from the "FMRADIO" preferences in onCreate, and sets the spinning
 * image, VU meter and play/pause icon to match that state. Play and pause go to MainActivity's
 * media controller. Next and previous post a bus event with the stored position, choosing the
 * main-list or favourites event by the "currentactivity" preference, and then close the screen.
 * The heart icon toggles the station's row in FMRADIO_TABLE through SqlTable, and for stations
 * whose type contains "url" an announcement JSON is fetched that may open a dialog.
 */
package com.priberia.telugufmradiosongs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.joooonho.SelectableRoundedImageView;
import com.rey.material.widget.ProgressView;
import com.priberia.telugufmradiosongs.favoritelist.SqlTable;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FmRadioPlayer_Activity extends AppCompatActivity {
    public String TAG = "FmRadioPlayer_Activity";
    public static final String FM_PREFS_NAME = "FMRADIO" ;
    /**
     * These views are static, so they can be reached without an instance, and they keep pointing
     * at the views of the most recently created player screen.
     */
    public static ProgressView progressview;
    public static ImageButton playstop;
    public static VuMeterView mVuMeterView;
    public static TextView statiooffline,fmradioname ;
    public static SelectableRoundedImageView fmradioimage;
    private ImageButton playnextbutton,playpriviesbutton;
    SqlTable sqlTable;
    private Toolbar toolbar;
    private ImageView toolbar_back, toolbar_favarite;
    /**
     * These hold a snapshot of the preferences taken in onCreate; the play/pause handler reads
     * "play" again instead of using ISPlaying.
     */
    private String FmRadioId, FmRadioName, FmRadioURL, FmRadioImage, POST_TYPE,ISPlaying, api_Announce;
    private int FmRadioPosition;
    RotateAnimation anim;
    private CoordinatorLayout coordinatorLayout;
    AlertDialog announceDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmplayer);
        api_Announce = "http://announce-host.example//newapi_telugu/1.3/announce.php";


        MobileAds.initialize(FmRadioPlayer_Activity.this, getResources().getString(R.string.admob_appid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SharedPreferences sharedPref = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        FmRadioId = sharedPref.getString("FmRadioId", null);
        FmRadioName = sharedPref.getString("FmRadioName", null);
        FmRadioURL = sharedPref.getString("FmRadioURL", null);
        FmRadioImage = sharedPref.getString("FmRadioImage", null);
        POST_TYPE = sharedPref.getString("POST_TYPE", null);
        // The position defaults to 0 when the list has not stored one; it is sent with the next
        // and previous events.
        FmRadioPosition = sharedPref.getInt("position", 0);
        ISPlaying = sharedPref.getString("play", null);

        // The announcement is fetched only for types containing "url". The text "null" is rejected
        // along with null and the empty string.
        if (POST_TYPE != null && !POST_TYPE.isEmpty() && !POST_TYPE.equals("null") && POST_TYPE.contains("url")) {
            Announcements();
        }
        // SqlTable must exist before the favourite check at the end of onCreate and before any
        // call to addtoFavorites.
        sqlTable = new SqlTable(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView title = findViewById(R.id.toolbar_title);

        progressview = findViewById(R.id.progressview);

        playstop = findViewById(R.id.playstop);

        mVuMeterView = findViewById(R.id.mVuMeterView);

        statiooffline = findViewById(R.id.statiooffline);

        fmradioimage = findViewById(R.id.fmradioimage);

        playnextbutton = findViewById(R.id.playnextbutton);
        playpriviesbutton = findViewById(R.id.playpriviesbutton);

        // Makes one full turn around the image's centre every 4800 ms and repeats without end.
        // Cancel and reset leave it stopped until startAnimation is called.
        anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4800);
        anim.cancel();
        anim.reset();

        Glide.with(this)
                .load(FmRadioImage)
                .into(fmradioimage);
        title.setText(FmRadioName);

        // If "play" is null, empty or "null", none of these branches runs and the layout keeps its
        // defaults.
        if (ISPlaying != null && !ISPlaying.isEmpty() && !ISPlaying.equals("null")) {
            // A value of "yes" spins the image, runs the meter, hides the spinner and shows the
            // pause icon.
            if (ISPlaying.equals("yes")) {
                fmradioimage.startAnimation(anim);
                mVuMeterView.resume(true);
                progressview.setVisibility(View.GONE);
                playstop.setImageResource(R.drawable.ic_pause);

            } else if (ISPlaying.equals("no")) {
                anim.cancel();
                anim.reset();
                progressview.setVisibility(View.GONE);
                mVuMeterView.stop(true);
                playstop.setImageResource(R.drawable.ic_play);
            } else {
                progressview.setVisibility(View.VISIBLE);
                mVuMeterView.stop(true);
            }

        }

        playstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                // The state is read again at click time because the stored value may have changed
                // after onCreate.
                String ISPlaying = sharedPref.getString("play", null);
                // The click does nothing unless a state is stored and MainActivity has a media
                // controller.
                if (ISPlaying != null && !ISPlaying.isEmpty() && !ISPlaying.equals("null")
                        && MainActivity.mediaController != null) {
                    // Only "yes" counts as playing; any other stored value, including "buffer",
                    // sends play.
                    if (ISPlaying.equals("yes")) {
                        Log.e(TAG, "onClick: ");
                        // Pausing also stops and resets the rotation at once.
                        MainActivity.mediaController.getTransportControls().pause();
                        anim.cancel();
                        anim.reset();
                    } else {
                        MainActivity.mediaController.getTransportControls().play();

                    }
                }


            }
        });

        playnextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                // If nothing is stored yet, "currentactivity" defaults to "MainActivity", so the
                // main-list events are the default.
                String currentactivity = sharedPref.getString("currentactivity", "MainActivity");
                if (currentactivity.equals("MainActivity")) {
                    // Example: if the stored position is 4, this posts FmNext_Bus(-1, "4").
                    EventBus.getDefault().post(new FmNext_Bus(-1, String.valueOf(FmRadioPosition)));
                } else {
                    EventBus.getDefault().post(new FavariteNext_Bus(-1, String.valueOf(FmRadioPosition)));
                }
                // The screen closes right after posting and slides out sideways.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


        playpriviesbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                String currentactivity = sharedPref.getString("currentactivity", "MainActivity");
                // Mirrors the next button: the stored position is posted in the previous event
                // that matches the current list.
                if (currentactivity.equals("MainActivity")) {
                    EventBus.getDefault().post(new FmPrivies_Bus(-1, String.valueOf(FmRadioPosition)));
                } else {
                    EventBus.getDefault().post(new Favariteprivies_Bus(-1, String.valueOf(FmRadioPosition)));
                }
                finish();
                // Uses the opposite slide pair to the next button.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });

        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_favarite = findViewById(R.id.toolbar_favarite);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmRadioPlayer_Activity.this.onBackPressed();
            }
        });

        toolbar_favarite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addtoFavorites();
            }
        });

        // sqlEscape doubles any quotes in the id so the SQL literal stays intact. The heart is
        // shown filled if a row with this id already exists.
        String sql = "SELECT * FROM FMRADIO_TABLE WHERE " + "FmRadioId" + " ='" + sqlEscape(FmRadioId) + "'";
        Cursor cursor = sqlTable.selectQuery(sql);

        if (cursor.getCount() > 0) {
            toolbar_favarite.setImageDrawable(ContextCompat.getDrawable(FmRadioPlayer_Activity.this, R.drawable.ic_action_favourite2));
        } else {
            toolbar_favarite.setImageDrawable(ContextCompat.getDrawable(FmRadioPlayer_Activity.this, R.drawable.ic_action_favourite));
        }
        // The cursor is closed once its row count has been read.
        cursor.close();
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String sqlEscape(String value) {
        // String.valueOf turns null into "null", so a missing value becomes that text. Example:
        // Rock 'n' Roll becomes Rock ''n'' Roll, which SQL reads back as the original text.
        return String.valueOf(value).replace("'", "''");
    }

    private void Announcements() {
        // Because the request body is null, Volley sends this as a GET; the response listener then
        // runs on the main thread.
        JsonObjectRequest announceRequest = new JsonObjectRequest(api_Announce, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jSONObject) {
                        try {
                            // If any of these six keys is missing, a JSONException is thrown and
                            // caught below, and no dialog is shown.
                            String setting_dialogshow = jSONObject.getString("setting_dialogshow");
                            String setting_dialogtitle = jSONObject.getString("setting_dialogtitle");
                            String setting_dialogdesc = jSONObject.getString("setting_dialogdesc");
                            final String setting_dialoglink = jSONObject.getString("setting_dialoglink");
                            String setting_dialogreviewtitle = jSONObject.getString("setting_dialogreviewtitle");
                            final String dialogLinkType = jSONObject.getString("setting_dialogreviewtype");


                            // The dialog appears only when setting_dialogshow is "yes", and never
                            // once the activity is finishing, because showing a dialog on a window
                            // that is going away fails.
                            if (setting_dialogshow.equals("yes")) {
                                if (!FmRadioPlayer_Activity.this.isFinishing()) {
                                    announceDialog = new AlertDialog.Builder(FmRadioPlayer_Activity.this)
                                            .setTitle(setting_dialogtitle)
                                            .setMessage(setting_dialogdesc)
                                            .setPositiveButton(setting_dialogreviewtitle, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Both branches open the link with ACTION_VIEW. Any
                                                    // failure, for example when no app can handle the
                                                    // link, is only logged.
                                                    if (dialogLinkType.equals("marketlink")) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setData(Uri.parse(setting_dialoglink));
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            Log.e("webview", "Couldn't open the announcement link");
                                                        }
                                                    } else {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setData(Uri.parse(setting_dialoglink));
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            Log.e("webview", "Couldn't open the announcement link");
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged, and no dialog appears.
                        Log.e("Volley onErrorResponse", error.toString());
                    }
                });

        // Add JsonObjectRequest to the RequestQueue
        requestQueue = Volley.newRequestQueue(FmRadioPlayer_Activity.this);
        requestQueue.add(announceRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This runs the same favourite toggle as the heart icon in the toolbar.
        if (id == R.id.action_favarites) {
            addtoFavorites();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addtoFavorites() {


        // Checking Favorite List DB...
        String sql = "SELECT * FROM FMRADIO_TABLE WHERE " + "FmRadioId" + " ='" + sqlEscape(FmRadioId) + "'";
        Cursor cursor = sqlTable.selectQuery(sql);

        // Toggle: if a row exists it is deleted and the heart is shown empty; otherwise a row is
        // inserted and the heart is shown filled.
        if (cursor.getCount() > 0) {
            Snackbar.make(coordinatorLayout, getString(R.string.remove_favr), Snackbar.LENGTH_LONG).show();
            // If Present Delete from Favorites....
            String sql1 = "DELETE FROM FMRADIO_TABLE WHERE " + "FmRadioId" + " ='" + sqlEscape(FmRadioId) + "' ";
            sqlTable.executeQuery(sql1);
            toolbar_favarite.setImageDrawable(ContextCompat.getDrawable(FmRadioPlayer_Activity.this, R.drawable.ic_action_favourite));
        } else {
            // If Not Present add to Favorites....
            Snackbar.make(coordinatorLayout, getString(R.string.add_favr), Snackbar.LENGTH_LONG).show();

            // The position is an int, so it needs no escaping and is stored as quoted text. The
            // type is always 'radio', which makes the list adapter show a saved favourite as a
            // station row.
            String sql2 = "INSERT INTO FMRADIO_TABLE(FmRadioId,FmRadioName,FmRadioURL,FmRadioImage,FmRadioPosition,type) values " +
                    "('" + sqlEscape(FmRadioId) + "','" + sqlEscape(FmRadioName) + "','" + sqlEscape(FmRadioURL) + "','" + sqlEscape(FmRadioImage) + "','" + FmRadioPosition + "'" + ",'radio'" + ")";
            sqlTable.executeQuery(sql2);
            toolbar_favarite.setImageDrawable(ContextCompat.getDrawable(FmRadioPlayer_Activity.this, R.drawable.ic_action_favourite2));
        }

        // The cursor is closed only after the delete or insert has run.
        cursor.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the dialog here keeps it from outliving the window it is attached to.
        if (announceDialog != null) {
            announceDialog.dismiss();
        }
        // Finishing on pause means that leaving this screen in any way closes it, so the next open
        // rebuilds it from the preferences.
        this.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (announceDialog != null) {
            announceDialog.dismiss();
        }
        // The announcement's queue stops its dispatcher threads with this screen.
        if (requestQueue != null) {
            // Stopping the queue ends its dispatcher threads together with this screen.
            requestQueue.stop();
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Closes with a slide-down transition, the reverse of the slide-up the list adapter uses
        // to open this screen.
        this.overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }
}
