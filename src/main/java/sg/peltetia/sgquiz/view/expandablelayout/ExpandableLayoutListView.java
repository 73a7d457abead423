package sg.peltetia.sgquiz.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the challenge list; its rows lay themselves out.
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
