/*
 * Builds an about screen that styles its text, opens email, website and store pages through
 * implicit intents, and fills a grid with other apps loaded as JSON. All setup happens in
 * onViewCreated. An anonymous AsyncTask fetches and parses the list off the UI thread into its own
 * buffer. Its onPostExecute then copies the buffer into appObjectList and installs a new
 * AppAdapter. The grid's item listener, the adapter and each row's image listener all index
 * appObjectList by position, so grid positions must match that list. Thumbnails load through Glide
 * with MyTransformation, which rounds their corners.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.OkHttpHelper;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.SGAppGridView;

/**
 * Each tappable view gets its own anonymous listener in onViewCreated; the class-level onClick is
 * only there to satisfy the interface.
 */
public class AboutPeltetiaFragment extends BaseFragment implements View.OnClickListener {
    private TextView txtSgquiz, txtAboutSgquiz, aboutSupport, aboutSupportContent, aboutCustomApp, aboutCustomAppContent, aboutRateApp, aboutMoreApp;
    private LinearLayout aboutEmail, aboutEmail1, aboutEmail2, about_website, about_website1;
    /**
     * Gets its adapter only when the background load finishes, so until then it has none and shows
     * nothing.
     */
    private SGAppGridView gridView_apps;
    /**
     * Refilled on the UI thread once the AsyncTask below has loaded the apps, and read by the grid.
     * AppAdapter keeps this same instance rather than a copy, so both always see the same entries.
     */
    private List<App> appObjectList = new ArrayList<>();
    /**
     * Scrolled to the top when the load starts and again once the grid has been filled.
     */
    private ScrollView scrollView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /********************************* initialize ************************************/
        scrollView = (ScrollView) view.findViewById(R.id.scroll_about_container);
        // Each cast assumes the view type declared in the layout; an id bound to another type
        // fails here with ClassCastException.
        gridView_apps = (SGAppGridView) view.findViewById(R.id.about_gridview_apps);
        txtSgquiz = (TextView) view.findViewById(R.id.about_txt_sgqiz);
        txtAboutSgquiz = (TextView) view.findViewById(R.id.about_txt_content_about);
        aboutEmail = (LinearLayout) view.findViewById(R.id.about_email);
        aboutEmail1 = (LinearLayout) view.findViewById(R.id.about_email1);
        aboutEmail2 = (LinearLayout) view.findViewById(R.id.about_email2);
        about_website = (LinearLayout) view.findViewById(R.id.about_website);
        about_website1 = (LinearLayout) view.findViewById(R.id.about_website1);
        aboutSupport = (TextView) view.findViewById(R.id.about_txt_support);
        aboutSupportContent = (TextView) view.findViewById(R.id.about_txt_content_support);
        aboutCustomApp = (TextView) view.findViewById(R.id.about_txt_custom_app);
        aboutCustomAppContent = (TextView) view.findViewById(R.id.about_txt_content_custom_app);
        aboutRateApp = (TextView) view.findViewById(R.id.about_txt_rate_app);
        aboutMoreApp = (TextView) view.findViewById(R.id.about_txt_more_app);

        /* set font */
        Utils.setFontName(mActivity, txtSgquiz, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtAboutSgquiz, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, aboutSupport, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, aboutSupportContent, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, aboutCustomApp, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, aboutCustomAppContent, Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity, aboutRateApp, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, aboutMoreApp, Constants.FONT_GOTHAM_BOLD);

        /********************************* set event click ************************************/
        view.findViewById(R.id.about_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        view.findViewById(R.id.about_email1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        view.findViewById(R.id.about_email2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        view.findViewById(R.id.about_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPeltetiaWebPage();
            }
        });

        view.findViewById(R.id.about_website1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPeltetiaWebPage();
            }
        });

        view.findViewById(R.id.rating_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on an https store address; if no installed app can handle it,
                // startActivity throws ActivityNotFoundException, which the catch logs instead of
                // crashing the screen.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=sg.peltetia.sgquiz"));
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        gridView_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The grid position indexes appObjectList directly, which holds only because
                    // the adapter is backed by that same list. A tap before the first load finds
                    // an empty grid and so never reaches here.
                    intent.setData(Uri.parse(appObjectList.get(position).play_store_url));
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the
        // UI thread, so only those two touch views or appObjectList.
        new AsyncTask<Void, Void, Void>() {
            // Buffer filled off the UI thread, so appObjectList is never changed while the grid
            // may be reading it.
            private List<App> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                scrollView.scrollTo(0, 0);
            }

            @Override
            protected Void doInBackground(Void... strings) {
                try {
                    String API = OkHttpHelper.url("http://company.example/mobile-apps/tuvi.json");

                    OkHttpClient client = new OkHttpClient();

                    // execute() is a blocking call that runs on this worker thread, and
                    // body().string() reads the whole response into memory before parsing.
                    String result = client.newCall(new Request.Builder().url(API).build()).execute().body().string();

                    JSONObject jsonData = new JSONObject(result);
                    // getJSONArray throws if the key is missing or is not an array; the catch
                    // below then leaves loaded empty and the grid empty.
                    JSONArray json = jsonData.getJSONArray("apps");

                    // Each field is read with getString, which throws on a missing key. A bad
                    // entry therefore ends the loop, dropping it and every entry after it, while
                    // earlier entries stay in loaded.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject app = json.getJSONObject(i);
                        App appObject = new App();
                        appObject.name = app.getString("name");
                        appObject.play_store_url = app.getString("play_store_url");
                        appObject.thumbnail_url = app.getString("thumbnail_url");
                        loaded.add(appObject);
                    }
                } catch (Exception e) {
                    // The exception goes no further; doInBackground still returns normally, so
                    // onPostExecute runs with whatever loaded holds.
                    e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The loaded apps replace the list here, on the UI thread, so a view created again
                // shows each app once. The adapter is created even when the list is empty, which
                // leaves an empty grid.
                appObjectList.clear();
                appObjectList.addAll(loaded);
                AppAdapter appAdapter = new AppAdapter();
                gridView_apps.setAdapter(appAdapter);
                scrollView.scrollTo(0, 0);
            }
        }.execute();

    }

    /********************************* email ************************************/
    public void sendEmail() {
        // ACTION_SENDTO with a mailto Uri offers only apps that handle mailto. The chooser wrapper
        // shows a picker with the given title instead of opening a default app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@company.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /********************************* open website ************************************/
    public void openPeltetiaWebPage() {
        // Opens the site in whichever app handles ACTION_VIEW for an http Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company.example/"));
        startActivity(intent);
    }

    /********************************* data model ************************************/
    private class App {
        /**
         * One parsed entry: the display name, the store link opened on tap, and the thumbnail
         * address given to Glide.
         */
        public String name, play_store_url, thumbnail_url;
    }

    /********************************* adapter ************************************/
    class AppAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds the same list object as appObjectList, so getView's reads and getCount's size
         * always come from one list.
         */
        private List<App> listApp;

        /**
         * A new adapter is built on the UI thread after each load; the inflater is taken from
         * mActivity.
         */
        public AppAdapter() {
            super();
            inflater = LayoutInflater.from(mActivity);
            listApp = appObjectList;
        }

        @Override
        public int getCount() {
            // The row count equals the number of loaded apps; zero gives an empty grid.
            return appObjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return appObjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names a slot rather than an app and changes
            // if the list is refilled in another order.
            return position;
        }

        /**
         * Caches the child views of one inflated row and is stored as that row's tag. position is
         * rewritten on every bind.
         */
        private class ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private int position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means no recycled row is available, so a row is inflated and its
            // holder built once. Otherwise the holder is taken back from the tag.
            if (convertView == null) {
                // attachToRoot is false because the grid adds the returned row itself.
                convertView = inflater.inflate(R.layout.about_gridview_adapter, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.about_gridview_adapter_imageApp);
                holder.textView = (TextView) convertView.findViewById(R.id.about_gridview_adapter_nameApp);

                // This listener is attached only when the row is first inflated. It opens the app
                // the row was last bound to, so a recycled row opens its current app.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appObjectList.get(holder.position).play_store_url));
                        startActivity(intent);
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide loads each thumbnail asynchronously. Calling into() on a reused ImageView
            // replaces the request left from its previous bind, so an older image does not land on
            // the new row. If the load fails, the stub drawable is shown.
            Glide.with(mActivity).load(listApp.get(position).thumbnail_url)
                    .transform(new MyTransformation(mActivity.getApplicationContext()))
                    .error(R.drawable.stub).into(holder.imageView);
            holder.textView.setText(listApp.get(position).name);
            // Set last so the image listener, which reads it at click time, sees the entry this
            // row now shows.
            holder.position = position;

            return convertView;
        }
    }

    /**
     * Glide bitmap transformation that hands each decoded thumbnail to Utils.roundCornerImage.
     */
    private class MyTransformation extends BitmapTransformation {

        public MyTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            // The pool and the target sizes are not consulted, so the bitmap keeps its decoded
            // size and only its corners change, with a radius of 40.
            return Utils.roundCornerImage(toTransform, 40f);
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so output changes such as a new radius need a
            // new id, or previously cached rounded images would be served.
            return "sg.peltetia.sgquiz.MyTransformation";
        }
    }

    /**
     * Required by the interface declared on the class; every click on this screen is handled by
     * the anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {

    }
}
