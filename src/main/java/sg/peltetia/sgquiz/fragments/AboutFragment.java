package sg.peltetia.sgquiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.OkHttpHelper;
import sg.peltetia.sgquiz.base.BaseFragment;

public class AboutFragment extends BaseFragment {
    public final static String TAG = "AboutFragment";
    /**
     * The ids are given to the views with setId so that RelativeLayout BELOW rules can point at a
     * sibling, and each id must differ from the others among the children of layout.
     */
    private final static int IMAGE_LOGO_ID = 1000, TXT_PELTETIA_ID = 1001, TXT_WEBSITE = 1002,
            TXT_EMAIL = 1003, LISTVIEW_APP = 1004;
    /**
     * Html.fromHtml turns these snippets into styled text, with the anchor becoming a link span
     * over the address.
     */
    private final static String WEBSITE="W:  <a href=\"www.studio.example\">www.studio.example</a>",
            EMAIL="M:  <a href=\"info@studio.example\">info@studio.example</a>";
    /**
     * Set in onCreateView and used later by onPostExecute to attach the adapter.
     */
    private HListView listViewApp;
    /**
     * Shared with AppAdapter, whose getCount, getItem, getView and click handler read it directly,
     * so it is only changed on the main thread, in onPostExecute.
     */
    private List<App> appObjectList = new ArrayList<App>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager w = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        // One sixth of the display height in pixels, used as a spacing unit for the logo; a 1920
        // px display gives 320, so the logo gets a 320 px top margin and 160 px side margins.
        int screenHeight = d.getHeight()/6;

        // The root that is returned as the fragment's view; children are placed by rules that
        // refer to each other's ids, not by the order they are added.
        final RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setBackgroundColor(Color.WHITE);

        ImageView imageViewLogo = new ImageView(mActivity);
        imageViewLogo.setId(IMAGE_LOGO_ID);
        imageViewLogo.setImageResource(R.drawable.peltetia);

        RelativeLayout.LayoutParams relativeParamsImage = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParamsImage.setMargins(screenHeight/2, screenHeight, screenHeight/2, 0);
        imageViewLogo.setLayoutParams(relativeParamsImage);

        TextView txtPeltetia = new TextView(mActivity);
        txtPeltetia.setText("Example Studio Pte Ltd");
        txtPeltetia.setId(TXT_PELTETIA_ID);
        txtPeltetia.setTextSize(20);
        txtPeltetia.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams relativeParamsTxtPeltetia = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParamsTxtPeltetia.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // BELOW needs the anchor's id, which is why each view gets setId before its id is read for
        // a rule.
        relativeParamsTxtPeltetia.addRule(RelativeLayout.BELOW, imageViewLogo.getId());
        relativeParamsTxtPeltetia.setMargins(0, 40, 0, 0);

        TextView txtWebsite = new TextView(mActivity);
        TextView txtEmail = new TextView(mActivity);

        txtWebsite.setId(TXT_WEBSITE);
        txtWebsite.setText(Html.fromHtml(WEBSITE));
        txtWebsite.setTextSize(13);
        txtWebsite.setTypeface(txtWebsite.getTypeface(), Typeface.BOLD);
        txtEmail.setTextSize(13);
        txtEmail.setTypeface(txtEmail.getTypeface(), Typeface.BOLD);
        txtEmail.setId(TXT_EMAIL);
        txtEmail.setText(Html.fromHtml(EMAIL));

        RelativeLayout.LayoutParams relativeParamsTxtWebSite = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParamsTxtWebSite.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParamsTxtWebSite.addRule(RelativeLayout.BELOW, txtPeltetia.getId());
        relativeParamsTxtWebSite.setMargins(0, 40, 0, 0);

        RelativeLayout.LayoutParams relativeParamsTxtEmail = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParamsTxtEmail.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParamsTxtEmail.addRule(RelativeLayout.BELOW, txtWebsite.getId());
        relativeParamsTxtEmail.setMargins(0, 10, 0, 0);

        // HListView scrolls sideways, and the 100 px divider width leaves a gap between app
        // entries.
        listViewApp = new HListView(mActivity);
        listViewApp.setHeaderDividersEnabled(true);
        listViewApp.setFooterDividersEnabled(true);
        listViewApp.setDividerWidth(100);
        listViewApp.setId(LISTVIEW_APP);
        RelativeLayout.LayoutParams relativeParamsListViewApp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without CENTER_HORIZONTAL the list sits at the left, with 30 px side margins and 100 px
        // below the email line.
        relativeParamsListViewApp.setMargins(30, 100, 30, 0);
        relativeParamsListViewApp.addRule(RelativeLayout.BELOW, txtEmail.getId());

        TextView txtCopyright = new TextView(mActivity);
        RelativeLayout.LayoutParams relativeParamsCopyright = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParamsCopyright.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParamsCopyright.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtCopyright.setTextColor(Color.BLACK);
        txtCopyright.setTextSize(13);
        txtCopyright.setTypeface(null, Typeface.BOLD);
        txtCopyright.setText("Copyright \u00a9 2015 by Example Studio");
        relativeParamsCopyright.setMargins(0, 0, 0, 20);

        layout.addView(imageViewLogo, relativeParamsImage);
        layout.addView(txtPeltetia, relativeParamsTxtPeltetia);
        layout.addView(txtWebsite, relativeParamsTxtWebSite);
        layout.addView(txtEmail, relativeParamsTxtEmail);
        layout.addView(listViewApp, relativeParamsListViewApp);
        layout.addView(txtCopyright, relativeParamsCopyright);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fetch runs on a worker thread because Android forbids network calls on the main
        // thread. onPostExecute runs back on the main thread, where the loaded apps replace
        // appObjectList before the adapter is attached, so a view created again shows each app once.
        new AsyncTask<Void, Void, Void>() {
            // Filled only on the worker thread and read in onPostExecute after doInBackground
            // returns; AsyncTask makes the worker's writes visible to the main thread.
            private List<App> loaded = new ArrayList<App>();

            @Override
            protected Void doInBackground(Void... params) {
                OkHttpClient client = new OkHttpClient();

                try {
                    Request request = new Request.Builder()
                            .url(OkHttpHelper.url("https://apps.studio.example/mobile-apps/tuvi.json"))
                            .build();

                    // execute() blocks until the response arrives, which is why this work is in
                    // doInBackground.
                    Response response = client.newCall(request).execute();
                    // The body must be a JSON object with an apps array whose entries each hold
                    // string fields name, play_store_url and thumbnail_url; getString throws if a
                    // key is missing.
                    String result = response.body().string();
                    JSONObject rootObject = new JSONObject(result);
                    JSONArray appArray = rootObject.getJSONArray("apps");

                    for (int i = 0; i < appArray.length(); i++) {
                        JSONObject appObject = appArray.getJSONObject(i);
                        App app = new App();
                        app.name = appObject.getString("name");
                        app.play_store_url = appObject.getString("play_store_url");
                        app.thumbnail_url = appObject.getString("thumbnail_url");
                        loaded.add(app);
                    }

                } catch (Exception e) {
                    // Any exception ends the loop, and apps added before it stay in loaded; if the
                    // third entry lacks a field, the first two are still shown. The message
                    // returned here is not used.
                    e.getMessage();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Clearing first means a repeated fetch does not append a second copy of each app.
                appObjectList.clear();
                appObjectList.addAll(loaded);
                try {
                    // The adapter reads appObjectList directly, so creating it after the list is
                    // filled makes getCount report the loaded size from the start.
                    AppAdapter myAdapter = new AppAdapter();

                    listViewApp.setAdapter(myAdapter);
                } catch (Exception e) {
                    // If attaching fails, the stack trace is printed and the list stays without an
                    // adapter.
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    // This class consists of the properties of the app
    private class App {
        /**
         * Filled from the JSON fields of the same names in doInBackground.
         */
        public String name;
        public String play_store_url;
        public String thumbnail_url;

    }

    class AppAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(mActivity);
        /**
         * Refers to the same list object as appObjectList, so getView's reads through listApp and
         * the other methods' reads agree.
         */
        private List<App> listApp = appObjectList;

        public AppAdapter() {

        }

        @Override
        public int getCount() {
            return appObjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return appObjectList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so the third item has id 2.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is built only when no recycled view is given; the holder keeps its image and
            // text views so later calls avoid looking them up. Text size and bold are set once
            // here because recycled rows keep them.
            if (convertView == null) {

                AppView appView = new AppView(mActivity);
                convertView = appView;
                holder = new ViewHolder();
                holder.imageView = appView.getImageView();
                holder.textView = appView.getTextView();
                holder.textView.setTextSize(14);
                holder.textView.setTypeface(null, Typeface.BOLD);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Bound on every call so recycled views open the app at their current position
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store URL is looked up when the row is tapped, using the position
                    // captured for this binding.
                    intent.setData(Uri.parse(appObjectList.get(position).play_store_url));
                    startActivity(intent);
                }
            });

            // Glide shows the stub drawable while loading and when the load fails; loading into a
            // recycled ImageView replaces any earlier request for it.
            Glide.with(mActivity).load(listApp.get(position).thumbnail_url).placeholder(R.drawable.stub)
                    .error(R.drawable.stub).into(holder.imageView);
            holder.textView.setText(listApp.get(position).name);

            return convertView;
        }

        /**
         * Stored as the row's tag so a recycled row gives back its child views.
         */
        private class ViewHolder {
            private ImageView imageView;
            private TextView textView;
        }
    }

    /**
     * A row of the app list: a vertical LinearLayout with the thumbnail on top and the name
     * centred below it.
     */
    private class AppView extends LinearLayout {
        private ImageView imageViewApp;
        private TextView tvAppName;

        public AppView(Context context) {
            super(context);
            init();
        }

        private void init() {
            this.setOrientation(LinearLayout.VERTICAL);

            imageViewApp = new ImageView(getContext());
            this.addView(imageViewApp);

            // Text size 10 is overridden to 14 bold by getView when the row is first made.
            tvAppName = new TextView(mActivity);
            tvAppName.setTextSize(10);
            tvAppName.setTextColor(Color.BLACK);
            tvAppName.setGravity(Gravity.CENTER);

            RelativeLayout relativeLayout = new RelativeLayout(mActivity);
            // LayoutParams resolves to LinearLayout.LayoutParams here because AppView extends
            // LinearLayout; the 20 px top margin separates the name from the image.
            LayoutParams paramRelative = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramRelative.setMargins(0, 20, 0, 0);
            relativeLayout.setLayoutParams(paramRelative);

            RelativeLayout.LayoutParams relativeParamsTv = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With a full-width text view, horizontal centring of the words comes from
            // setGravity(CENTER) on the text view.
            relativeParamsTv.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeParamsTv.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(tvAppName, relativeParamsTv);

            this.addView(relativeLayout);
        }

        /**
         * Used by getView to fill the ViewHolder when a row is first built.
         */
        public ImageView getImageView() {
            return imageViewApp;
        }

        /**
         * Used by getView to fill the ViewHolder; getView then sets the size and bold style on it.
         */
        public TextView getTextView() {
            return tvAppName;
        }

    }

}
