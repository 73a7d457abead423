/*
 * Shows pending challenges, one row per Challenge, each with accept and reject buttons. Accepting
 * asks the server for the matchup through APIConnection. On success the raw response goes to the
 * hosting MainActivity, which switches to the challenge loading screen, and an error message sends
 * the user back to login. Rejecting notifies the server and drops the row at once. The hosting
 * activity must be a MainActivity, because every callback casts to it.
 */
package sg.peltetia.sgquiz.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Challenge;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.ulti.Constants;

/**
 * adapter for challenges
 */
public class ChallengeAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    List<Challenge> challenges = new ArrayList<>();

    /**
     * The list is kept by reference, and reject removes entries from this same list, so the
     * caller's list shrinks too.
     */
    public ChallengeAdapter(List<Challenge> challenges, Activity activity) {
        this.challenges = challenges;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());

    }

    @Override
    public int getCount() {
        return challenges.size();
    }

    @Override
    public Object getItem(final int position) {
        return challenges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenge_adapter, parent, false);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.challenge_adapter_txt_content);
            holder.tv_player_challenge = (TextView) convertView.findViewById(R.id.challenge_adapter_txt_player);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind, so each one captures the position the row shows
        // now; a recycled row never acts on the entry it held before.
        convertView.findViewById(R.id.challenge_btn_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The matchup id is turned into a string by concatenating it with an empty string.
                APIConnection.getMatchUpInfo(activity, "" + challenges.get(position).getMatchup_id(), new OkHttpResponseListener() {
                    @Override
                    public void onError(final String errString) {
                        // A null error is ignored and the user stays on this screen; only a
                        // non-null message triggers the return to login.
                        if (errString != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) activity).backToLogin(errString);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final String responseString) {
                        // View and fragment changes are posted with runOnUiThread, so they run on
                        // the main thread whatever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) activity).hideToolbar();
                                Bundle bundle = new Bundle();
                                // The bundle carries a Challenge flag of 1, the AI mode constant
                                // and the unparsed response for the loading screen to read.
                                bundle.putInt("Challenge", 1);
                                bundle.putInt("mode", Constants.SG_AI_MODE);
                                bundle.putString("responseString", responseString);
                                ((MainActivity) activity).changeFragment(BaseFragment.FragmentEnums.LOADING_CHALLENGE, false, bundle);
                            }
                        });
                    }
                });
            }
        });

        convertView.findViewById(R.id.challenge_btn_reject).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                APIConnection.rejectChallenge(activity, "" + challenges.get(position).getMatchup_id(), new OkHttpResponseListener() {

                    // The success reply is ignored because the row has already been removed below.
                    @Override
                    public void onSuccess(final String errString) {
                    }

                    @Override
                    public void onError(final String errString) {
                        if (errString != null) {
                            Log.d("ERROR : ", errString);
                        }
                    }
                });

                // Removal happens right after the request is issued and does not wait for its
                // result. A failed reject is only logged, and the entry is gone from the list
                // either way.
                challenges.remove(position); // remove this challenge from the list
                notifyDataSetChanged();
            }
        });

        convertView.findViewById(R.id.challenge_btn_accept).setTag(position);
        convertView.findViewById(R.id.challenge_btn_reject).setTag(position);

        holder.tv_content.setText(challenges.get(position).getCategory());

        // The opponent is whichever of the first two players is not flagged as me. If player 0 is
        // me, player 1 is shown, otherwise player 0; for example, players [A (me), B] shows B.
        Player player = challenges.get(position).getPlayer().get(0).isMe() ? challenges.get(position).getPlayer().get(1) : challenges.get(position).getPlayer().get(0);
        holder.tv_player_challenge.setText(player.getName() + " challenged you");

        return convertView;
    }

    /**
     * Caches the two text views of a row; the buttons are looked up again on each bind.
     */
    public class ViewHolder {
        TextView tv_player_challenge;
        TextView tv_content;
    }
}
