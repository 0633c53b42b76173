package com.priberia.telugufmradiosongs.favoritelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.priberia.telugufmradiosongs.FavariteNext_Bus;
import com.priberia.telugufmradiosongs.Favariteprivies_Bus;
import com.priberia.telugufmradiosongs.FmRadioPlayer_Activity;
import com.priberia.telugufmradiosongs.MainActivity;
import com.priberia.telugufmradiosongs.R;
import com.priberia.telugufmradiosongs.tools.FavouriteFmListApi;
import com.priberia.telugufmradiosongs.tools.ServiceMain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists saved favourites from the local SQLite table in a three-column grid, and reloads them on
 * every start so additions and removals made elsewhere show up.
 */
public class FavouriteFmList_Activity extends AppCompatActivity {

    List<FavouriteFmList_Model> fmradio_latestlist;
    FavouriteFmList_ListAdapter fmradio_adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FavouriteFmListApi api;
    TextView list_empty;
    private ProgressView progressBarrecycle;
    SqlTable sqlTable;
    private int finalposition;
    Context context;

    public static final String FM_PREFS_NAME = "FMRADIO";

    public final int TYPE_GRID = 0;
    public final int TYPE_PROGRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favouritelist);
        // Registered for the whole lifetime up to onDestroy, so next and previous events are
        // handled even while another activity is in front.
        EventBus.getDefault().register(this);

        context = this;

        recyclerView = findViewById(R.id.recycler_view);
        list_empty = findViewById(R.id.list_empty);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBarrecycle = findViewById(R.id.progressBarrecycle);
        progressBarrecycle.setVisibility(ProgressView.VISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favourites");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set Navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Opens a writable database connection as soon as it is built.
        sqlTable = new SqlTable(this);

        fmradio_latestlist = new ArrayList<>();
        fmradio_adapter = new FavouriteFmList_ListAdapter(this, fmradio_latestlist);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (fmradio_adapter.getItemViewType(position)) {
                    case TYPE_GRID: // a grid item takes a single span
                        return 1;
                    case TYPE_PROGRESS: // a load row takes all three columns
                        return 3;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setAdapter(fmradio_adapter);

        // A failure here only prints the stack trace and leaves api null.
        try {
            api = ServiceMain.createService(FavouriteFmListApi.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resets the adapter's loading flag before the list is emptied; the list
                        // is then rebuilt in full rather than appended to.
                        fmradio_adapter.notifyDataChanged();
                        fmradio_latestlist.clear();
                        mSwipeRefreshLayout.setRefreshing(true);
                        loadingapi(0);
                        fmradio_adapter.setMoreDataAvailable(true);
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green);

        // onStart has not run yet, so the list is still empty here and the empty view shows until
        // the first load.
        if (fmradio_adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            list_empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
        }

    }


    /**
     * Appends every favourite row, newest first (highest slno first), to the shared list. The
     * caller must clear the list first, or the rows appear twice.
     */
    private void loadingapi(int limitvalue) {

        Cursor cursor = sqlTable.selectQuery("SELECT * FROM FMRADIO_TABLE " + "ORDER BY " + "slno DESC ");

        // An empty table adds nothing and skips straight to hiding the progress indicators.
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                FavouriteFmList_Model favourite = new FavouriteFmList_Model();
                favourite.setRadio_id(cursor.getString(cursor.getColumnIndex("FmRadioId")));
                favourite.setRadio_title(cursor.getString(cursor.getColumnIndex("FmRadioName")));
                favourite.setRadio_url(cursor.getString(cursor.getColumnIndex("FmRadioURL")));
                favourite.setRadio_img(cursor.getString(cursor.getColumnIndex("FmRadioImage")));
                favourite.setRadio_position(cursor.getString(cursor.getColumnIndex("FmRadioPosition")));
                favourite.setType(cursor.getString(cursor.getColumnIndex("type")));
                fmradio_latestlist.add(favourite);

                fmradio_adapter.notifyDataChanged();
                mSwipeRefreshLayout.setRefreshing(false);
                progressBarrecycle.setVisibility(ProgressView.GONE);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Repeated after the loop so the refresh and progress indicators also stop when no rows
        // were read.
        mSwipeRefreshLayout.setRefreshing(false);
        progressBarrecycle.setVisibility(ProgressView.GONE);

        if (fmradio_adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            list_empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Marks this screen in the shared preferences, then rebuilds the list from the table on every
     * return to the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentactivity", "MpthreeList_Activity");
        editor.apply();
        fmradio_adapter.notifyDataChanged();
        fmradio_latestlist.clear();
        mSwipeRefreshLayout.setRefreshing(true);
        loadingapi(0);
        fmradio_adapter.setMoreDataAvailable(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Plays the entry after the stored position, wrapping to the first entry past the end. Expects
     * the list to hold at least one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(FavariteNext_Bus fmnext_bus) {
        startActivity(new Intent(this, FmRadioPlayer_Activity.class));

        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        int pos = settings.getInt("position", 0);
        int size = fmradio_latestlist.size();

        // With 5 rows, position 2 gives 3 and position 4 wraps to 0.
        if ((pos + 1) < size) {
            finalposition = (pos + 1);
        } else {
            finalposition = 0;
        }

        FavouriteFmList_Model favourite = fmradio_latestlist.get(finalposition);
        String POST_ID = favourite.radio_id;
        String POST_TITLE = favourite.radio_title;
        String POST_URL = favourite.radio_url;
        String POST_IMG = favourite.radio_img;

        // Writes the same keys and values as a grid click, so playback goes through the same path.
        SharedPreferences.Editor editor = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("FmRadioId", POST_ID);
        editor.putString("FmRadioName", POST_TITLE);
        editor.putString("FmRadioURL", POST_URL);
        editor.putString("FmRadioImage", POST_IMG);
        editor.putString("POST_TYPE", "url");
        editor.putInt("position", finalposition);
        editor.putString("play", "buffer");
        editor.apply();

        MainActivity.playonclick();
        MainActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Plays the entry before the stored position, wrapping from the first entry to the last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrevious(Favariteprivies_Bus fmprivies_bus) {
        startActivity(new Intent(this, FmRadioPlayer_Activity.class));

        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        int pos = settings.getInt("position", 0);
        int size = fmradio_latestlist.size();

        // With 5 rows, position 3 gives 2, and position 0 or 5 and beyond wraps to 4.
        if ((pos - 1) != -1 && (pos - 1) < size) {
            finalposition = (pos - 1);
        } else {
            finalposition = (size - 1);
        }

        FavouriteFmList_Model favourite = fmradio_latestlist.get(finalposition);
        String POST_ID = favourite.radio_id;
        String POST_TITLE = favourite.radio_title;
        String POST_URL = favourite.radio_url;
        String POST_IMG = favourite.radio_img;

        SharedPreferences.Editor editor = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("FmRadioId", POST_ID);
        editor.putString("FmRadioName", POST_TITLE);
        editor.putString("FmRadioURL", POST_URL);
        editor.putString("FmRadioImage", POST_IMG);
        editor.putString("POST_TYPE", "url");
        editor.putInt("position", finalposition);
        editor.putString("play", "buffer");
        editor.apply();

        MainActivity.playonclick();
        MainActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
