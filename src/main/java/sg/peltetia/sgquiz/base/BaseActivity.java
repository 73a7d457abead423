package sg.peltetia.sgquiz.base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;

/**
 * Base of the app's activities. The screen hooks do nothing here; MainActivity, the only host
 * of the menu screens, overrides them.
 */
public class BaseActivity extends AppCompatActivity {

    protected Stack<Fragment> fragmentStack = new Stack<Fragment>();
    protected FragmentManager fragmentManager;
    protected Fragment mainFragment;
    /** When set, the next setToolbarColor paints the default colour instead. */
    public boolean resetColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    public void changeFragment(BaseFragment.FragmentEnums fragment, boolean isAddToStack, Bundle b) {
    }

    public void setScreenTitle(String screenTitle) {
    }

    public void setLoadCateFromCache(boolean shouldLoadCateFromCache) {
    }

    public void hideToolbar() {
    }

    public void showToolbar() {
    }

    public void openMenuBar() {
    }

    public void setToolbarColor(int color) {
    }

    public void playMainSoundBackground() {
    }

    public void stopMainSoundBackground() {
    }

    /** Called with the server's error code when a request fails. */
    public void backToLogin(String code) {
    }

    /**
     * Plays only when sound effects are on; the player releases itself after playback completes.
     */
    protected void playSoundLevelUp() {
        if (AppController.getInstance(this).isSoundEffectsOn()) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.sound_level_up);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
