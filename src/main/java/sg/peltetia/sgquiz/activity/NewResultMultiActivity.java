/*
 * Uses the same layout as the endless result screen but pages through ResultMultiAdapter in a
 * vertical DirectionalViewPager. The review bar lltReview shows only while page 0 is the reported
 * position; a tap hides it and jumps the pager to page 1.
 */
package sg.peltetia.sgquiz.activity;

import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.adapter.ResultMultiAdapter;
import sg.peltetia.sgquiz.base.BaseActivity;

public class NewResultMultiActivity extends BaseActivity {
  protected DirectionalViewPager mPager;
  protected LinearLayout lltReview;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_activity_result_endless);
    ResultMultiAdapter mAdapter = new ResultMultiAdapter(getSupportFragmentManager());
    mPager = (DirectionalViewPager) findViewById(R.id.pager);
    mPager.setAdapter(mAdapter);
    mPager.setOrientation(DirectionalViewPager.VERTICAL);
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Because position names the topmost page in view, the bar reappears the moment page 0
        // slides back in from above and stays shown while dragging down from page 0 until page 1
        // covers the screen.
        if (position == 0) {
          lltReview.setVisibility(View.VISIBLE);
        } else {
          lltReview.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    lltReview = (LinearLayout) findViewById(R.id.lltReview);
    lltReview.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        lltReview.setVisibility(View.GONE);
        mPager.setCurrentItem(1);
      }
    });
  }
}
