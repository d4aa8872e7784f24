/*
 * Shows a full-screen activity that plays the raw video "cp_loading" on the SurfaceView of layout
 * "videoplayer", and finishes itself when playback completes or errors, or when a resource or
 * player is missing. Resources are found by name at runtime, and an id of 0 means not found.
 * Playback waits for the surface: onCreate builds the player and registers this activity as the
 * holder callback, then surfaceCreated calls play, which attaches the display and starts. onPause
 * and onResume pause and restart the player using bShouldResume and bSurfaceCreated, and onDestroy
 * releases the player and unregisters the callback.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class VideoLayer extends Activity implements SurfaceHolder.Callback{
    MediaPlayer mediaPlayer;
    String filepath;
    boolean bFirstCreated = true;
    boolean bHaveNextVideo = true;
    /**
     * Set only when onPause actually interrupted running playback, so a player that had already
     * finished is not restarted.
     */
    boolean bShouldResume = false;
    /**
     * Tracks whether a surface currently exists, since starting the player without one would show
     * nothing.
     */
    boolean bSurfaceCreated = false;
    private static String tag = "jiwushuang";
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.playVideoOnCreate();
    }

    void playVideoOnCreate() {
        try {
            int layoutId = getResources().getIdentifier("videoplayer", "layout", getPackageName());
            Log.d(tag,"layoutId id ="+String.valueOf(layoutId));
            setContentView(layoutId);
            int surfaceViewId = getResources().getIdentifier("surfaceView","id",getPackageName());
            Log.d(tag,"resource id ="+String.valueOf(surfaceViewId));
            surfaceView=findViewById(surfaceViewId);
            surfaceHolder = surfaceView.getHolder();
            // The callback is registered before the ids are validated. Any exception in this
            // setup, such as from a missing layout or view, lands in the catch below, which also
            // ends the activity.
            surfaceView.getHolder().addCallback(this);

            int videoId = getResources().getIdentifier("cp_loading","raw",getPackageName());
            if (layoutId == 0 || surfaceViewId == 0 || videoId ==0){
                onPlayVideoFinish();
            }else {
                // MediaPlayer.create returns an already prepared player, or null on failure; a
                // null player makes play() finish the activity.
                mediaPlayer = MediaPlayer.create(getBaseContext(), videoId);
                // The screen is kept on only when a video is actually going to play.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ignored) {
            onPlayVideoFinish();
        }
    }

    void onPlayVideoFinish(){
        Log.d(tag, "play video finish");
        finish();
    }

    void play()
    {
        try
        {
            if (this.mediaPlayer != null)
            {
                Log.d(tag, "completion listener");
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        onPlayVideoFinish();
                    }
                });

                Log.d(tag, "error listener");
                this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d(tag, "call onError");
                        onPlayVideoFinish();
                        // Returning false makes the player also call the completion listener, so
                        // onPlayVideoFinish can run a second time after an error.
                        return false;
                    }
                });

                // The display is attached right before start so frames go to the surface that was
                // just created.
                this.mediaPlayer.setDisplay(surfaceHolder);
                Log.d(tag, "start play");
                this.mediaPlayer.start();
            }
            else
            {
                finish();
            }
        }
        catch (IllegalArgumentException e)
        {
            onPlayVideoFinish();
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            onPlayVideoFinish();
            e.printStackTrace();
        } catch (Exception ignored) {
            onPlayVideoFinish();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(tag,"onDestroy");
        if (this.mediaPlayer != null) {
            // The completion listener is cleared before release so no finish callback runs against
            // a released player.
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
            this.surfaceHolder = null;
            this.surfaceView = null;
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Log.d(tag, "call onPause");
        // Only a player that is actually running is paused and marked for resume.
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
            Log.d(tag, "call mediaPlayer.pause");
            this.bShouldResume = true;
            this.mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "call onResume");
        if ((this.bShouldResume) && (this.mediaPlayer != null)) {
            this.bShouldResume = false;
            Log.d(tag, "call mediaPlayer.start");
            // If the surface is not back yet, start is skipped. bShouldResume is already cleared,
            // and playback restarts when surfaceCreated calls play().
            if(this.bSurfaceCreated){
                this.mediaPlayer.start();
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){

    }

    /**
     * This runs each time the surface is created again, for example after returning from the
     * background. Each time play() re-attaches the listeners and the display and calls start.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(tag, "call in sc");
        this.bSurfaceCreated = true;

        this.play();
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(tag, "call in sd");
        // Cleared so onResume will not start the player while no surface exists.
        this.bSurfaceCreated = false;
    }
}
