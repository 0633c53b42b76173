package com.priberia.telugufmradiosongs.favoritelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.priberia.telugufmradiosongs.FmRadioPlayer_Activity;
import com.priberia.telugufmradiosongs.MainActivity;
import com.priberia.telugufmradiosongs.R;

import java.util.List;

/**
 * Holds the activity's own list rather than a copy, so clearing or refilling that list takes
 * effect after notifyDataChanged.
 */
public class FavouriteFmList_ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<FavouriteFmList_Model> fmradioList;
    private Context context;

    public static final String FM_PREFS_NAME = "FMRADIO";

    public final int TYPE_FMRADIO = 0;
    public final int TYPE_FMRADIOTYPE_LOAD = 1;
    boolean isLoading = false, isMoreDataAvailable = true;

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener loadMoreListener;


    public FavouriteFmList_ListAdapter(Context context, List<FavouriteFmList_Model> fmradioList) {
        this.context = context;
        this.fmradioList = fmradioList;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_FMRADIO) {
            return new StationHolder(inflater.inflate(R.layout.row_grid, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_progress, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last item asks for more data only once. isLoading stays true until
        // notifyDataChanged clears it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Load rows get no data and only show the progress layout.
        if (getItemViewType(position) == TYPE_FMRADIO) {
            ((StationHolder) holder).bindData(fmradioList.get(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only a type of exactly "radio" renders as a grid cell. Any other value gives the
        // full-width progress row.
        if (fmradioList.get(position).type.equals("radio")) {
            return TYPE_FMRADIO;
        } else {
            return TYPE_FMRADIOTYPE_LOAD;
        }
    }

    @Override
    public int getItemCount() {
        return fmradioList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing the flag lets the next bind of the last item trigger load-more again.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Keeps the fields from its last bindData, so a click acts on the row currently shown in this
     * holder.
     */
    public class StationHolder extends RecyclerView.ViewHolder {

        TextView imagetitle;
        ImageView img_thumbnail;
        View admobview;

        String POST_ID;
        String POST_TITLE;
        String POST_URL;
        String POST_IMG;
        String TYPE;
        private int finalposition;


        public StationHolder(View view) {
            super(view);

            imagetitle = view.findViewById(R.id.imagetitle);
            img_thumbnail = view.findViewById(R.id.img_thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast requires the adapter to be built with an Activity as its context.
                    context.startActivity(new Intent(context, FmRadioPlayer_Activity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);

                    SharedPreferences.Editor editor = context.getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("FmRadioId", POST_ID);
                    editor.putString("FmRadioName", POST_TITLE);
                    editor.putString("FmRadioURL", POST_URL);
                    editor.putString("FmRadioImage", POST_IMG);
                    editor.putString("POST_TYPE", "url");
                    // The next and previous handlers in the activity read this back as an index
                    // into the same list.
                    editor.putInt("position", getAdapterPosition());
                    editor.putString("play", "buffer");
                    editor.apply();

                    MainActivity.playonclick();
                    MainActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                    Log.e("FavouriteFmList", "onClick: ");
                }
            });

        }

        void bindData(FavouriteFmList_Model favourite) {

            POST_ID = favourite.radio_id;
            POST_TITLE = favourite.radio_title;
            POST_IMG = favourite.radio_img;
            POST_URL = favourite.radio_url;
            TYPE = favourite.type;

            imagetitle.setText(POST_TITLE);
            Glide.with(context).load(POST_IMG).into(img_thumbnail);
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

}
