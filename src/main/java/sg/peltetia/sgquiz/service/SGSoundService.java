/*
 * Plays looping background music as a started service, controlled by a "MAIN_SOUND_BACKGROUND"
 * extra on each start intent. "STOP" releases the player, and any other value starts the track
 * again from the beginning. At most one MediaPlayer is held at a time, because every start
 * releases the old one first. The music also stops when the service is destroyed or when its task
 * is removed, and in the second case the service stops itself too.
 */
package sg.peltetia.sgquiz.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;

public class SGSoundService extends Service {

    MediaPlayer  mMediaPlayer;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	try{
    		// A missing extra, or the null intent Android passes when it restarts a sticky
    		// service, throws NullPointerException here; the catch below turns that into stopping
    		// the music.
    		if(intent.getStringExtra("MAIN_SOUND_BACKGROUND").equals("STOP")){
        		stopMainSoundBackground();
        	}else if(intent.getStringExtra("MAIN_SOUND_BACKGROUND").equals("PLAY")){
                playMainSoundBackground();
            }else{
            	playMainSoundBackground();
            }	
    	}catch (Exception e) {			
    		stopMainSoundBackground();
			e.printStackTrace();
		}              
        // START_STICKY asks Android to recreate the service after it kills it.
        return START_STICKY;
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		stopMainSoundBackground();
	}
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		stopMainSoundBackground();
		stopSelf();
	}
    
	private void playMainSoundBackground(){
    	// When music is switched off the call does nothing, so a player that is already running is
    	// left as it is.
    	if(AppController.getInstance(getApplicationContext()).isMusicOn()){
    		// Releasing the previous player first keeps two copies of the track from playing over
    		// each other when PLAY arrives twice.
    		stopMainSoundBackground();
    		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sound_bg_music_main);
            // restart the track when it ends so the background music loops
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			@Override
    			public void onCompletion(MediaPlayer mp) {	
    				mMediaPlayer.start();
    			}
    		});
            mMediaPlayer.start();
        }
    }
    
    private void stopMainSoundBackground(){
    	// The null check lets this run any number of times from onStartCommand, onDestroy and
    	// onTaskRemoved without failing.
    	if(mMediaPlayer != null){
        	mMediaPlayer.release();
        	mMediaPlayer = null;
        }
    }
}
