/*
 * Binds a list of Achievement objects to list rows, one row per entry. getView inflates the row
 * layout only for a new row, caches its child views in a ViewHolder stored as the view's tag, and
 * then fills in the name, requirement, icon and a progress circle. Progress for entries not yet
 * earned is read from the AchievementStatistics object fetched when the adapter is built, so each
 * bind shows whatever totals that object holds at that moment.
 */
package sg.peltetia.sgquiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.Achievement;
import sg.peltetia.sgquiz.model.AchievementStatistics;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircleView;
import sg.peltetia.sgquiz.view.CircularImageView;

/**
 * adapter for achievement
 */
public class AchievementAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    List<Achievement> arrAchievement = new ArrayList<>();
    /**
     * Fetched once; the progress of every unearned row is read from this same object.
     */
    private AchievementStatistics stat = AchievementStatistics.getInstance();
    private ImageDownloader imageDownloader;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public AchievementAdapter(Activity activity, List<Achievement> arrAchievement) {
        this.activity = activity;
        this.arrAchievement = arrAchievement;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        imageDownloader = new ImageDownloader(activity);
    }

    @Override
    public int getCount() {
        return arrAchievement.size();
    }

    @Override
    public Object getItem(int position) {
        return arrAchievement.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a fresh row is inflated and searched with findViewById; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.achievement_adapter,parent,false);
            holder = new ViewHolder();
            holder.nameAchievement = (TextView) convertView.findViewById(R.id.achievement_adapter_txt_name);
            holder.requirement = (TextView) convertView.findViewById(R.id.achievement_adapter_txt_requirement);
            holder.imageAchievement = (CircularImageView) convertView.findViewById(R.id.achievement_adapter_image);
            holder.circleViewProgress = (CircleView) convertView.findViewById(R.id.achievement_adapter_circle_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (arrAchievement.get(position).getStatus() == 1) // already earned
        {
            holder.circleViewProgress.setVisibility(View.INVISIBLE); // hide progress circle
        } else {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of the entry it showed before.
            holder.circleViewProgress.setVisibility(View.VISIBLE);
            // get progress for this achievement
            float progress = Achievement.getProgress(stat, arrAchievement.get(position).getId());
            // Example: progress 0.25 gives 0.25 * 360 - 360 = -270, progress 0 gives -360 and
            // progress 1 gives 0; the int cast truncates toward zero.
            holder.circleViewProgress.setCircleEndAngle((int) (progress * 360 - 360)); // draw angle ( in degree )
        }

        // set content
        holder.nameAchievement.setText(arrAchievement.get(position).getName());
        holder.requirement.setText(arrAchievement.get(position).getRequirement());

        // Fonts are applied on every bind, Gotham Book for the name and Roboto Light for the
        // requirement.
        Utils.setFontName(activity, holder.nameAchievement, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(activity, holder.requirement, Constants.FONT_ROBOTO_LIGHT);

        // The icon is loaded on every bind, so a recycled row replaces the image of the entry it
        // held before.
        Glide.with(activity)
                .load(arrAchievement.get(position).getIcon())
                .load(imageDownloader.getBitmapFromUrl(arrAchievement.get(position).getIcon())).into(holder.imageAchievement);

        return convertView;
    }

    /**
     * Holds the four child views of one row, so they are looked up only when the row is first
     * inflated.
     */
    private class ViewHolder {
        TextView nameAchievement;
        TextView requirement;
        CircularImageView imageAchievement;
        CircleView circleViewProgress;
    }
}
