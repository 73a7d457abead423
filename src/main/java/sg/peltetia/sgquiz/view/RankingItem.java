/*
 * Shows one leaderboard row and fills it in one of two ways: from XML attributes in init, or from
 * a Ranking model and list position in setRanking. Both paths pick between a medal image and the
 * plain rank number. The top three ranks show ivNo with a medal and hide tvNo, and every other
 * rank shows tvNo on a white background. The XML no attribute counts from 1, while setRanking
 * takes a position that counts from 0.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.model.Ranking;

public class RankingItem extends RelativeLayout {
    private RelativeLayout rltItem;
    private TextView tvName;
    private TextView tvScore;
    private TextView tvLevel;
    private ImageView ivAvatar;
    private ImageView ivNo;
    private TextView tvNo;
    /**
     * Set only by setRanking, so a view built from XML or code holds null here until it is bound.
     */
    private Ranking ranking;

    public RankingItem(Context context) {
        super(context);
        init(null, 0);
    }

    public RankingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RankingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Init ranking item view
     *
     * @param attrs attribute set
     * @param defStyle R.attr
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.ranking_item_view, this);

        rltItem = (RelativeLayout) findViewById(R.id.rlt_item);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvName = (TextView) findViewById(R.id.tvName);
        tvScore = (TextView) findViewById(R.id.tvScore);
        ivNo = (ImageView) findViewById(R.id.ivNo);
        ivAvatar = (ImageView) findViewById(R.id.ivProfilePicture);
        tvLevel = (TextView) findViewById(R.id.tvLevel);

        // Without attributes, as with the code-only constructor, no text is set and the switch is
        // skipped, so the layout's own visibility stands until setRanking runs.
        if (attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.RankingItem, defStyle, 0);

            final String NO = styledAttributes.getString(R.styleable.RankingItem_no);
            final String NAME_ACCOUNT = styledAttributes.getString(R.styleable.RankingItem_name_account);
            final String SCORE = styledAttributes.getString(R.styleable.RankingItem_score);
            final String LEVEL = styledAttributes.getString(R.styleable.RankingItem_level);

            // Missing attributes fall back to the default avatar and the first-place medal.
            final int AVATAR_SRC = styledAttributes.getResourceId(R.styleable.RankingItem_avatar_src,
                    R.drawable.avatar);
            final int NO_SRC = styledAttributes.getResourceId(R.styleable.RankingItem_no_src,
                    R.drawable.ic_first_price);
            styledAttributes.getBoolean(R.styleable.RankingItem_is_first, false);

            // All values are copied into locals first because the TypedArray must not be read
            // after recycle.
            styledAttributes.recycle();

            tvNo.setText(NO);
            tvName.setText(NAME_ACCOUNT);
            tvScore.setText(SCORE);
            tvLevel.setText("Lvl. " + LEVEL);

            ivAvatar.setImageResource(AVATAR_SRC);
            // For ranks 1 to 3, the switch below replaces this image with the matching medal.
            ivNo.setImageResource(NO_SRC);

            // The no attribute must be integer text when given: parseInt throws
            // NumberFormatException on non-numeric values. Without it the row gets the plain style
            // until setRanking binds it. Ranks 1 to 3 are 1-based here and show a medal image
            // instead of the number.
            switch (NO == null ? 0 : Integer.parseInt(NO)) {
                case 1:
                    ivNo.setVisibility(VISIBLE);
                    tvNo.setVisibility(GONE);
                    ivNo.setImageResource(R.drawable.ic_first_price);
                    // Only this XML path gives first place the btn_red_selector background;
                    // setRanking uses line for all three medal ranks.
                    rltItem.setBackgroundResource(R.drawable.btn_red_selector);
                    break;

                case 2:
                    ivNo.setVisibility(VISIBLE);
                    tvNo.setVisibility(GONE);
                    ivNo.setImageResource(R.drawable.ic_second_price);
                    rltItem.setBackgroundResource(R.drawable.line);
                    break;

                case 3:
                    ivNo.setVisibility(VISIBLE);
                    tvNo.setVisibility(GONE);
                    ivNo.setImageResource(R.drawable.ic_third_price);
                    rltItem.setBackgroundResource(R.drawable.line);
                    break;

                default:
                    rltItem.setBackgroundColor(Color.WHITE);
                    ivNo.setVisibility(GONE);
                    tvNo.setVisibility(VISIBLE);
                    break;
            }
        }

    }

    /**
     * Binds a model to the row. For example, position 4 shows "5" with no medal. The text and
     * image views are looked up again by the same ids as in init, but rltItem still comes from
     * init.
     */
    public void setRanking(int position, Ranking ranking) {
        this.ranking = ranking;

        tvNo = (TextView) findViewById(R.id.tvNo);
        tvName = (TextView) findViewById(R.id.tvName);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        ivNo = (ImageView) findViewById(R.id.ivNo);
        ivAvatar = (ImageView) findViewById(R.id.ivProfilePicture);

        // Appending "" turns the int into a String, because TextView.setText(int) would treat the
        // number as a string resource id.
        tvNo.setText((position + 1) + "");
        tvName.setText(ranking.getName());
        tvScore.setText(ranking.getScore());
        tvLevel.setText("Lvl. " + ranking.getLevel());
        // Glide loads the thumbnail into ivAvatar asynchronously and shows the avatar drawable if
        // the load fails.
        Glide.with(getContext()).
                load(ranking.getThumbnail())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .into(ivAvatar);

        // Every branch sets the visibility of both ivNo and tvNo and the background. This lets a
        // view bound again for a different position drop an earlier medal state, for example going
        // from position 0 to position 7.
        switch (position) {
            case 0:
                ivNo.setVisibility(VISIBLE);
                tvNo.setVisibility(GONE);
                ivNo.setImageResource(R.drawable.ic_first_price);
                rltItem.setBackgroundResource(R.drawable.line);
                break;

            case 1:
                ivNo.setVisibility(VISIBLE);
                tvNo.setVisibility(GONE);
                ivNo.setImageResource(R.drawable.ic_second_price);
                rltItem.setBackgroundResource(R.drawable.line);
                break;

            case 2:
                ivNo.setVisibility(VISIBLE);
                tvNo.setVisibility(GONE);
                ivNo.setImageResource(R.drawable.ic_third_price);
                rltItem.setBackgroundResource(R.drawable.line);
                break;

            default:
                rltItem.setBackgroundColor(Color.WHITE);
                ivNo.setVisibility(GONE);
                tvNo.setVisibility(VISIBLE);
                break;
        }

    }

    /**
     * Returns the model from the last setRanking call, or null if it was never bound.
     */
    public Ranking getRanking() {
        return this.ranking;
    }
}
