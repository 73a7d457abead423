/*
 * Fills a list with RankingItem views, one per Ranking, and gives each its position and its entry.
 */
package sg.peltetia.sgquiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import sg.peltetia.sgquiz.model.Ranking;
import sg.peltetia.sgquiz.view.RankingItem;

/**
 * adapter for ranking list
 */

public class RankingAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Ranking> arrRankings;

    /**
     * Entries are copied into a new list, so later adds or removes on the caller's list do not
     * change this adapter; the Ranking objects themselves are shared.
     */
    public RankingAdapter(ArrayList<Ranking> arrRankings, Context context) {
        this.arrRankings = new ArrayList<Ranking>();
        this.arrRankings.addAll(arrRankings); // add list of rankings
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return arrRankings.size(); // no of entries
    }

    @Override
    public Ranking getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views come only from RankingItem, so a recycled view can be cast back and given new data
        // through setRanking.
        if (convertView == null)
            convertView = new RankingItem(mContext); // an entry

        ((RankingItem) convertView).setRanking(position, arrRankings.get(position)); // set ranking data for this entry
        return convertView;
    }

}
