/*
 * Plays the video at the intent extra "url" on a SurfaceView. The MediaPlayer is prepared
 * asynchronously in onCreate and starts itself once prepared. The surface callbacks attach and
 * detach its display as the surface comes and goes, and onDestroy releases the player.
 */
package com.BelteVo.activity_fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.BelteVo.R;

/**
 * 播放extra "url"的视频
 */
public class VideoSurface extends Activity implements SurfaceHolder.Callback {
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_surface);
		((SurfaceView) findViewById(R.id.sv_video)).getHolder().addCallback(this);
		player = new MediaPlayer();
		try {
			player.setDataSource(getIntent().getStringExtra("url"));
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation happens off the main thread, and playback begins in onPrepared.
			player.prepareAsync();
		} catch (Exception e) {
			// Catches setDataSource failures such as a missing or unreadable url.
			Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching keeps the player from drawing to a surface that no longer exists.
		player.setDisplay(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}
}
