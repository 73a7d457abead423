// Stand-in for sephiroth's HListView: a horizontal row of the adapter's views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {
    private final LinearLayout row;
    private int dividerWidth;

    public HListView(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    /** There are no header views to divide. */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    /** There are no footer views to divide. */
    public void setFooterDividersEnabled(boolean enabled) {
    }

    /** Gap in pixels between neighbouring items. */
    public void setDividerWidth(int width) {
        dividerWidth = width;
    }

    public void setAdapter(ListAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : dividerWidth;
            row.addView(adapter.getView(i, null, row), params);
        }
    }
}
