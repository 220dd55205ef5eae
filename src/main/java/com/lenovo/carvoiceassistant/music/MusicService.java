/*
 * Plays one audio source at a time with a MediaPlayer, driven by broadcasts on SERVICE_ACTION and
 * reporting back with broadcasts on PLAYER_ACTION. onCreate builds the first player, onStart
 * registers the command receiver and onDestroy releases the player and unregisters it. A play
 * request for a new path throws away the old player and prepares a new one synchronously, and a
 * request for the current path resumes it instead. While a song plays, a Timer broadcasts progress
 * every second and flags the final ten seconds, and onCompletion reports a finished song only when
 * that flag is set.
 */
package com.lenovo.carvoiceassistant.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.carvoiceassistant.solution.MyBroadcastReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {
	/**
	 * Null after release() until prepareSong builds a new player through initMediaPlayer.
	 */
	private MediaPlayer _mediaPlayer;
	AudioManager _audiomanage;
	private int _mode;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Gates the commands: only Started allows a pause and only Paused allows a resume.
	 */
	private MusicSolution.PLAYERSTATE _state;
	private boolean isTimerRunning = false;
	/**
	 * Set by the progress task in a song's last ten seconds and cleared by onCompletion when it
	 * reports the end.
	 */
	private boolean isSongComplete = false;
	/**
	 * Path last passed to prepareSong; it is set before prepare(), so it is kept even when
	 * preparing fails.
	 */
	String curDataSource = null;
	private MusicReceiverInService mReceiver;
	Binder binder = new MusicServiceBinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	class MusicReceiverInService extends MyBroadcastReceiver {
		public MusicReceiverInService(Context context) {
			super(context);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int command = bundle.getInt(MusicConstant.KEY_COMMAND);
				switch (command) {
				case MusicConstant.ACTION_PLAY:
					String parameter = bundle.getString(MusicConstant.KEY_PARAMETER);
					// For the current path resumeImpl acts only when Paused, so a song that is
					// already Started keeps playing instead of restarting.
					if (parameter.equals(curDataSource)) {
						resumeImpl();
					} else {
						prepareSong(parameter);
					}
					break;
				case MusicConstant.ACTION_PAUSE:
					if (_state.equals(MusicSolution.PLAYERSTATE.Started)) {
						// The progress timer is cancelled first so no updates go out while paused;
						// resumeImpl starts a new one.
						stopUpdate();
						_mediaPlayer.pause();
						_state = MusicSolution.PLAYERSTATE.Paused;
					}
					break;
				case MusicConstant.ACTION_RESUME:
					Log.d("lj", "MusicService:resume");
					resumeImpl();
					break;
				case MusicConstant.ACTION_SEEKTO:
					String timeStrParam = bundle.getString(MusicConstant.KEY_PARAMETER);
					try {
						int time = Integer.parseInt(timeStrParam);
						_mediaPlayer.seekTo(time);
					} catch (NumberFormatException e) {
						// A bad position leaves the song playing.
						e.printStackTrace();
					} catch (Exception e) {
						// Any other failure, such as seekTo on a released player, discards the
						// player; a successful seek carries on in onSeekComplete.
						release();
					}
					break;
				case MusicConstant.VOLUME_DOWN:
					volumeDown();
					break;
				case MusicConstant.VOLUME_UP:
					volumeUp();
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * The timer is restarted even when the player was already playing, because the pause path
	 * cancelled it.
	 */
	void resumeImpl() {

		if (_state.equals(MusicSolution.PLAYERSTATE.Paused)) {
			if (!_mediaPlayer.isPlaying()) {
				_mediaPlayer.start();
				_state = MusicSolution.PLAYERSTATE.Started;
			}
			startUpdate();
		}
	}

	/**
	 * The old player is freed and a new one is prepared on the calling thread, either the receiver
	 * or the timer thread on a retry; songPrepared then starts it.
	 */
	private void prepareSong(String dataSource) {
		try {
			release();
			initMediaPlayer();
			_state = MusicSolution.PLAYERSTATE.Preparing;
			_mediaPlayer.setDataSource(dataSource);
			curDataSource = dataSource;
			_mediaPlayer.prepare();
			songPrepared(_mediaPlayer);
		} catch (Exception ex) {
			release();
			// Reported to the UI as a player error.
			sendBroadcastToUI(MusicConstant.RESULT_ERROR, "");
			System.out.println("datasource=" + dataSource);
			ex.printStackTrace();
		}
	}

	private void volumeDown() {
		if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
			// Scales this player's output to half of the stream volume, and volumeUp sets it back
			// to full; both do nothing unless the player is playing.
			_mediaPlayer.setVolume(0.5f, 0.5f);
		}
	}

	private void volumeUp() {
		if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
			_mediaPlayer.setVolume(1, 1);
		}
	}

	/**
	 * Does nothing unless the player is playing. Otherwise a new Timer runs the task at once and
	 * then every 1000 ms on its own thread, sending "position,duration" in milliseconds, for
	 * example "65000,240000".
	 */
	private void startUpdate() {
		if (_mediaPlayer.isPlaying()) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						int total = _mediaPlayer.getDuration();
						int current = _mediaPlayer.getCurrentPosition();
						isTimerRunning = true;
						// mark the song as finishing once within the last 10 seconds
						if (!isSongComplete) {
							// Example: duration 240000 and position 231000 leave 9000 ms, which is
							// at most 10000, so the song is flagged; at position 229000 the 11000
							// ms left do not flag it.
							if (total - current <= 10000) {
								isSongComplete = true;
							}
						}

						sendBroadcastToUI(MusicConstant.RESULT_UPDATE,
								String.valueOf(_mediaPlayer
										.getCurrentPosition())
										+ ","
										+ String.valueOf(_mediaPlayer
												.getDuration()));
					} catch (Exception ex) {
						// If reading the player fails, the current path is reloaded from the start
						// on this timer thread.
						if (curDataSource != null) {
							prepareSong(curDataSource);
						}
					}
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
			isTimerRunning = true;
		}
	}

	private void stopUpdate() {
		if (isTimerRunning) {
			if (mTimer != null) {
				// A cancelled Timer cannot be scheduled again, which is why startUpdate always
				// creates a new one.
				mTimer.cancel();
				isTimerRunning = false;
			}
		}
	}

	/**
	 * Stream type comes from _mode, so onCreate must set _mode before the first call; this service
	 * receives all three player callbacks.
	 */
	private void initMediaPlayer() {
		_state = MusicSolution.PLAYERSTATE.Idle;

		if (_mediaPlayer != null)
			_mediaPlayer.release();

		_mediaPlayer = new MediaPlayer();
		_mediaPlayer.setAudioStreamType(_mode);
		_mediaPlayer.setOnCompletionListener(this);
		_mediaPlayer.setOnSeekCompleteListener(this);
		_mediaPlayer.setOnErrorListener(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		_mode = AudioManager.STREAM_MUSIC;

		_audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initMediaPlayer();
		mReceiver = new MusicReceiverInService(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
		mReceiver.unregister();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mReceiver.register(MusicConstant.SERVICE_ACTION);
	}

	/**
	 * Setting the field to null makes the volume methods skip their work until a song is prepared
	 * again.
	 */
	void release() {
		if (_mediaPlayer != null) {
			stopUpdate();
			_mediaPlayer.reset();
			_mediaPlayer.release();
			_mediaPlayer = null;
			_state = MusicSolution.PLAYERSTATE.Idle;
		}
	}

	private void sendBroadcastToUI(int cmd, String parameter) {
		Intent intent = new Intent(MusicConstant.PLAYER_ACTION);
		intent.putExtra(MusicConstant.KEY_COMMAND, cmd);
		intent.putExtra(MusicConstant.KEY_PARAMETER, parameter);
		sendBroadcast(intent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		synchronized (this) {
			// A completion with no flag set, meaning the progress task never saw the last ten
			// seconds, is not reported; clearing the flag makes the next song reach its own final
			// ten seconds.
			if (isSongComplete) {
				_state = MusicSolution.PLAYERSTATE.Completed;
				isSongComplete = false;
				sendBroadcastToUI(MusicConstant.RESULT_COMPLETED, "");

			}

		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		synchronized (this) {
			// Playback restarts after any seek, even if the player was paused, and the timer is
			// restarted only when it is not already running.
			_mediaPlayer.start();
			_state = MusicSolution.PLAYERSTATE.Started;
			sendBroadcastToUI(MusicConstant.RESULT_SEEKCOMPLETED, "");
			if (!isTimerRunning) {
				startUpdate();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		synchronized (this) {
			_state = MusicSolution.PLAYERSTATE.Error;
			sendBroadcastToUI(MusicConstant.RESULT_ERROR, "");
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	/**
	 * start() runs before startUpdate because startUpdate does nothing unless isPlaying() is true;
	 * the UI first gets the duration in ms, then the path for the lyric view.
	 */
	public void songPrepared(MediaPlayer mp) {
		synchronized (this) {
			_mediaPlayer.start();
			_state = MusicSolution.PLAYERSTATE.Started;
			sendBroadcastToUI(MusicConstant.RESULT_PREPARED,
					String.valueOf(_mediaPlayer.getDuration()));
			sendBroadcastToUI(MusicConstant.SWITCH_TO_LYRIC, curDataSource);
			startUpdate();
		}
	}

	public class MusicServiceBinder extends Binder {

		public MusicService getService() {
			return MusicService.this;
		}
	}

}
