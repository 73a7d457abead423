/*
 * Shows past matches, one row per History, from the user's side: the opponent's avatar and name,
 * the category, a win, lose or draw icon and how long ago the match was updated. Each row first
 * works out which player entry is the user and which summary belongs to that user, because the
 * code does not rely on the user being first in either list.
 */
package sg.peltetia.sgquiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.model.History;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.Summary;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

/**
 * adapter for history
 */
public class HistoryAdapter extends BaseAdapter {
    Activity activity;
    List<History> histories = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * The list is held by reference, and the inflater uses the activity context.
     */
    public HistoryAdapter(Activity activity, List<History> histories) {
        this.activity = activity;
        this.histories = histories;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_lv_adapter, parent, false);
            holder = new ViewHolder();
            holder.imagePlayer = (CircularImageView) convertView.findViewById(R.id.history_lv_adapter_image);
            holder.namePlayer = (TextView) convertView.findViewById(R.id.history_lv_adapter_player_name);
            holder.iconResult = (ImageView) convertView.findViewById(R.id.history_lv_adapter_result);
            holder.timeUpdate = (TextView) convertView.findViewById(R.id.history_lv_adapter_time);
            holder.categoryHistory = (TextView) convertView.findViewById(R.id.history_lv_adapter_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The indices of me and of the opponent. Me is assumed at 0 unless
        // entry 1 is flagged, and at least two players are required.
        int indexMe = 0, indexOpponent = 1;

        History history = histories.get(position);

        // to re-order player and sumarry in history
        if (history.getPlayers().get(1).isMe()) {
            indexMe = 1;
            indexOpponent = 0;
        }
        // The summary index comes from matching summary 0's id to the user's player id, and any
        // mismatch means summary 1. Example: players [A id 7, B id 9 flagged me] give indexMe 1
        // and id 9; if summary 0 has id 9 the result comes from summary 0, otherwise from summary
        // 1.
        int id = history.getPlayers().get(indexMe).getId();
        int indexSumary = 0;
        indexSumary = history.getSummaries().get(0).getId() == id ? 0 : 1;

        // The avatar falls back to the bundled drawable when loading fails.
        Glide.with(activity).load(history.getPlayers().get(indexOpponent).getAvatar()).error(R.drawable.avatar).fitCenter().into(holder.imagePlayer);
        holder.namePlayer.setText(histories.get(position).getPlayers().get(indexOpponent).getName());
        holder.categoryHistory.setText(histories.get(position).getCategory());
        String resultWinLose = histories.get(position).getSummaries().get(indexSumary).getResult();
        // Only the exact strings "win", "lose" and "draw" set an icon. Null or any other value
        // leaves the row without one.
        holder.iconResult.setImageDrawable(null);
        if(resultWinLose != null){
            if(resultWinLose.equals("win")){
                holder.iconResult.setImageResource(R.drawable.icon_win_3x);
            }
            if(resultWinLose.equals("lose")){
                holder.iconResult.setImageResource(R.drawable.icon_lose_3x);
            }
            if(resultWinLose.equals("draw")){
                holder.iconResult.setImageResource(R.drawable.icon_tie_3x);
            }
        }
        // Date reads the update time as milliseconds since the epoch, and Utils.getDateDifference
        // turns it into relative text.
        Date timeAgo = new Date(histories.get(position).getUpdateAt());
        holder.timeUpdate.setText(Utils.getDateDifference(timeAgo));
        return convertView;

    }

    /**
     * Caches the five child views of a row.
     */
    public class ViewHolder {
        CircularImageView imagePlayer;
        ImageView iconResult;
        TextView namePlayer;
        TextView categoryHistory;
        TextView timeUpdate;
    }
}
