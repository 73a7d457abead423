/*
 * Shows the intro pages in a swipeable ViewPager fed by IntroAdapter, with a CirclePageIndicator
 * bound to the same pager to mark the current page. A page-change listener swaps the header image:
 * the first page shows R.drawable.logo and every other page shows R.drawable.ic_peltetia_light.
 */
package sg.peltetia.sgquiz.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.adapter.IntroAdapter;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.view.vpindicator.CirclePageIndicator;

public class IntroActivity extends BaseActivity {

  private ImageView img;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);
    IntroAdapter mAdapter = new IntroAdapter(getSupportFragmentManager());
    ViewPager mPager = (ViewPager) findViewById(R.id.pager);
    img = (ImageView) findViewById(R.id.peltetia_logo);
    mPager.setAdapter(mAdapter);
    mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page on screen, so dragging from page 1 back toward page 0
        // switches to the logo as soon as page 0 peeks in, while dragging forward from page 0
        // keeps the logo until page 1 fills the screen.
        if (position == 0) {
          img.setImageResource(R.drawable.logo);
        } else {
          img.setImageResource(R.drawable.ic_peltetia_light);
        }
      }

      @Override
      public void onPageSelected(int position) {
        if (position == 0) {
          img.setImageResource(R.drawable.logo);
        } else {
          img.setImageResource(R.drawable.ic_peltetia_light);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    indicator.setViewPager(mPager);
  }
}
