/*
 * Fills a RecyclerView with station rows and progress rows, choosing the row kind from each
 * model's type string, where only "radio" gives a station row. Binding the last row calls the
 * load-more listener once, and isLoading blocks further calls until notifyDataChanged clears it. A
 * Filter matches titles in the full list without regard to case and swaps the displayed list for
 * the matches. Tapping a station writes its details to the "FMRADIO" preferences, opens the player
 * screen and starts playback through MainActivity.
 */
package com.priberia.telugufmradiosongs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class FmRadioList_ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * FmRadioPlayer_Activity reads the station keys written below from a preferences file of the
     * same name, so the two names must stay equal.
     */
    public static final String FM_PREFS_NAME = "FMRADIO" ;

    public final int TYPE_FMRADIO = 0;
    public final int TYPE_FMRADIOTYPE_LOAD = 1;
    /**
     * This is the list that is displayed and indexed by position, and publishResults replaces it;
     * fmradioList stays the unfiltered source that every query is run against.
     */
    List<FmRadioList_Model> fmradiomodellist;
    /**
     * isLoading stops repeated load-more calls while a load is pending; once
     * setMoreDataAvailable(false) is called, no further calls are made at all.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    public OnLoadMoreListener loadMoreListener;
    private List<FmRadioList_Model> fmradioList;
    private Context context;

    public FmRadioList_ListAdapter(Context context, List<FmRadioList_Model> stations, List<FmRadioList_Model> fmradioList) {
        this.fmradioList = fmradioList;
        this.context = context;
        this.fmradiomodellist = stations;


    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running animation on a row as it leaves the screen, so it does not carry over
        // when the view is recycled.
        holder.itemView.clearAnimation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The viewType comes from getItemViewType: 0 gives a station row, and any other value
        // gives a progress row.
        if (viewType == TYPE_FMRADIO)
            return new StationHolder(inflater.inflate(R.layout.row_grid, parent, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: with 20 items, binding position 19 sets isLoading and calls onLoadMore once.
        // Later binds of position 19 are skipped until notifyDataChanged resets the flag.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;

            loadMoreListener.onLoadMore();
        }
        // Progress rows have nothing to bind; only station rows receive model data.
        if (getItemViewType(position) == TYPE_FMRADIO)
            ((StationHolder) holder).bindData(fmradiomodellist.get(position));

    }

    @Override
    public int getItemViewType(int position) {

        // Any type other than "radio" maps to the progress row. The type must not be null, because
        // equals is called on it.
        if (fmradiomodellist.get(position).type.equals("radio"))
            return TYPE_FMRADIO;
        else
            return TYPE_FMRADIOTYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return fmradiomodellist.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we cant override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing the flag after the refresh lets the next bind of the new last row request
        // another page.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<FmRadioList_Model> results;

                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    results = fmradioList;
                } else {

                    List<FmRadioList_Model> filteredList = new ArrayList<>();

                    // Matching walks the full list rather than the one on screen, so widening a
                    // query brings back rows that an earlier query hid.
                    for (FmRadioList_Model row : fmradioList) {

                        // case-insensitive match on the radio title
                        if (row.radio_title.toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For an empty query this is the same list object as fmradioList, so the displayed
                // list and the source list are then shared.
                fmradiomodellist = (ArrayList<FmRadioList_Model>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    public class StationHolder extends RecyclerView.ViewHolder {
        /**
         * These values are copied in by bindData, so the click listener, which is attached once in
         * the constructor, always acts on the data of the row currently bound to this recycled
         * holder.
         */
        String POST_ID;
        String POST_URL;
        String POST_IMG;
        String POST_TYPE;
        String POST_TITLE;


        TextView imagetitle;
        ImageView img_thumbnail;

        public StationHolder(final View itemView) {
            super(itemView);
            imagetitle = itemView.findViewById(R.id.imagetitle);
            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player reads these preferences in its onCreate, which runs after this
                    // handler returns. Because apply updates the in-memory values at once, the
                    // player sees the new station even though its start is requested first.
                    context.startActivity(new Intent(context, FmRadioPlayer_Activity.class));
                    ((Activity)context).overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                    SharedPreferences settings = context.getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("FmRadioId", POST_ID);
                    editor.putString("FmRadioName", POST_TITLE);
                    editor.putString("FmRadioURL", POST_URL);
                    editor.putString("FmRadioImage", POST_IMG);
                    editor.putString("POST_TYPE", POST_TYPE);
                    // This is the index in the list currently shown, which differs from the index
                    // in the full list once a filter is active.
                    editor.putInt("position", getAdapterPosition());
                    // The player treats any "play" value other than "yes" or "no" as loading and
                    // shows its progress spinner for it.
                    editor.putString("play", "buffer");
                    editor.apply();
                    // Playback is started only after the station details are stored, and then
                    // MainActivity's sliding panel is collapsed.
                    MainActivity.playonclick();
                    MainActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }

        void bindData(FmRadioList_Model station) {
            POST_ID = station.radio_id;
            POST_TITLE = station.radio_title;
            POST_IMG = station.radio_img;
            POST_URL = station.radio_url;
            POST_TYPE = station.radio_type;
            imagetitle.setText(POST_TITLE);

            // Glide loads the station image into the thumbnail with a cross-fade; rebinding a
            // recycled holder replaces the earlier load for the same ImageView.
            Glide.with(context)
                    .load(POST_IMG)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img_thumbnail);

        }
    }

    /**
     * Holds only the inflated progress layout and carries no data.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called when the last row is bound. The implementer appends items and then calls
     * notifyDataChanged so that further loads are allowed again.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }
}
