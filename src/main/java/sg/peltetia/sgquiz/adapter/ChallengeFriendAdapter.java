/*
 * Lists friends with a name, an avatar and a challenge button. Tapping the button puts the
 * friend's username and the friends mode constant in a Bundle for the hosting MainActivity, which
 * switches to the category screen. Row views are inflated once and reused through a ViewHolder
 * stored in the view's tag.
 */
package sg.peltetia.sgquiz.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Friend;
import sg.peltetia.sgquiz.ulti.Constants;

public class ChallengeFriendAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    List<Friend> arrFriend = new ArrayList<>();

    /**
     * Keeps the caller's list by reference; the adapter itself never modifies it.
     */
    public ChallengeFriendAdapter(List<Friend> arrFriend, Activity activity) {
        this.arrFriend = arrFriend;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return arrFriend.size();
    }

    @Override
    public Object getItem(int position) {
        return arrFriend.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenge_friends_lv_adapter, parent, false);

            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.challenge_friends_lv_adapter_name_friend);
            holder.btn_challenge = (Button) convertView.findViewById(R.id.challenge_friends_lv_adapter_btn_challenge);
            holder.avatar_friend = (ImageView) convertView.findViewById(R.id.challenge_friends_lv_adapter_avatar_friend);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind, so a click uses the friend at the position the
        // row shows now, not the one it showed before recycling.
        holder.btn_challenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = arrFriend.get(position).getUserName();
                Bundle bundle = new Bundle();
                bundle.putString("usernameFriend", userName);
                bundle.putInt("mode", Constants.SG_FRIENDS_MODE);
                ((MainActivity) activity).changeFragment(BaseFragment.FragmentEnums.CATEGORY, false, bundle);
            }
        });

        holder.tv_name.setText(arrFriend.get(position).getName());
        // The avatar loads on every bind, so a recycled row never keeps the previous friend's
        // picture; if the load fails, the bundled avatar drawable is shown instead.
        Glide.with(activity).load(arrFriend.get(position).getProfile_picture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(holder.avatar_friend);
        return convertView;
    }

    /**
     * Holds the row's button, name and avatar views.
     */
    public class ViewHolder {
        Button btn_challenge;
        TextView tv_name;
        ImageView avatar_friend;
    }
}
