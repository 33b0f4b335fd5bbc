/*
 * Plays a start-up sound once and then stops itself. onCreate checks the user's sound setting and
 * the ringer state, and it builds a MediaPlayer only when the app type is 0. When there is nothing
 * to play, it stops the service. onStartCommand starts playback, and the completion listener
 * releases the player and stops the service.
 */
package com.beldalin.e6yundriver.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;

/**
 * 启动声音服务
 */
public class StartSoundService extends Service{

	private MediaPlayer mediaPlayer;
	
	@Override
	public void onCreate() {
		super.onCreate();
		UserSharedPreferences uspf = new UserSharedPreferences(this);
		String hasSound = uspf.getHasSound();
		uspf.getHasVibrate();
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Either "0" skips playback: the user turned sound off, or the ringer is silent or a
		// ringtone is playing.
		if("0".equals(hasSound)||"0".equals(ringModeHasSound(am))){
			stopSelf();
			return;
		}
		if(uspf.getAppType() == 0)
		{
			mediaPlayer = MediaPlayer.create(this, R.raw.start);
			if (mediaPlayer == null)
			{
				mediaPlayer = MediaPlayer.create(this, R.raw.start);
			}
			if (mediaPlayer != null)
			{
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						mediaPlayer.release();
						stopSelf();
					}
				});
			}
		}
		// Catches app types other than 0 and a create that returned null twice, so the service
		// stops instead of staying idle.
		if (mediaPlayer == null)
		{
			stopSelf();
		}
	}
	
	
	/**
	 * 系统是否处于响铃可用状态
	 * @param am
	 */
	private String ringModeHasSound(AudioManager am){
		//系统静音或正在响铃时不播放声音
		boolean ringModeAvailable = am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getMode() == AudioManager.MODE_RINGTONE;
		// "0" here means no sound, the same value getHasSound uses for sound turned off.
		return ringModeAvailable?"0":"1";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The isPlaying check keeps a repeated start command from restarting a clip that is still
		// playing.
		if(mediaPlayer!=null&&!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
