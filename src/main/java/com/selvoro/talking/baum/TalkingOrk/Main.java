/*
 * Shows a talking character: it plays frame animations with matching sounds on touch or on idle
 * timers, records the microphone once a sample passes a loudness threshold, plays that recording
 * back, and then listens again. The shared status field coordinates the UI thread, the Timer
 * callbacks, the recording thread and the AudioTrack callback, so only one of touch animation,
 * recording or playback runs at a time. onStart builds the AudioRecord and starts the timers, and
 * onStop releases the audio objects and cancels every timer, so each visible period gets fresh
 * ones. A WebView reloads an ad page every 30 seconds while a network is connected or connecting.
 */
package com.selvoro.talking.baum.TalkingOrk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity {

	/**
	 * Number of indices probed as "a0" to "a6" in both raw and anim resources; animation numbers
	 * passed to playAnimation index soundFile with these slots.
	 */
	private final int ANIMATION_COUNT = 7;
	private final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	private final int[] AD_ANIMATION_IN = { R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_in_top };
	private final int AD_STARTUP_WAIT = 2000;
	private final int AD_INTERVAL = 30000;
	// Random waiting time in milliseconds before the next idle animation
	private final long[] ANIMATION_DELAY = { 4500, 5000, 5500, 6000 };
	/**
	 * Animation numbers chosen at random when playAnimation receives a negative value; each
	 * indexes both soundFile and animationPool.
	 */
	private final int[] IDLE_ANIMATION = { 1, 2, 3 };
	private final int ANIMATION_STARTUP_WAIT = 1000;
	private final int ANIMATION_INTERVAL = 200;
	private final int ANIMATION_TOUCH_DELAY = 300;

	private final int AMPLITUDE_CHECKS = 10; // quiet buffers tolerated
												// before recording stops
	private final int AMPLITUDE_LIMIT_MEDIUM = 10000;
	private final int RECORDING_STARTUP_WAIT = 1500;
	/**
	 * Values of status, which is written on the UI thread and in callbacks and read by the
	 * recording thread.
	 */
	private final int STATUS_PLAYING = 0;
	private final int STATUS_ANIMATION = 1;
	private final int STATUS_RECORDING = 2;
	private final int STATUS_IDLE = 3;
	private final int STATUS_ANIMATION_IDLE = 4;
	private final int START_AUDIO_RECORDING_DELAY = 1000;

	private final String PREFERENCES_VOICE_SENSITY = "VoiceSensity";
	private final String PREFERENCES_VOICE_LISTEN = "VoiceListen";

	private SharedPreferences preferences;
	private AudioRecord audioRecord;
	private int buffersizebytes;
	private PowerManager.WakeLock wakeLock;
	private ConnectivityManager connectivityManager;
	private AudioTrack audioTrack;
	private WebView webView;

	private StringBuilder paramURL;
	private String appNameUrl;

	/**
	 * Slots: 0 idle poll, 1 end of a touch or idle animation, 2 restart of recording after
	 * playback, 3 ad reload, 4 first recording start.
	 */
	private Timer timer[] = new Timer[5];
	private SoundPool soundPool;
	private final ArrayList<Integer> soundFile = new ArrayList<Integer>();
	private int streamId = 0;
	private ImageView animationShow;
	/**
	 * Anim resource ids, with idle appended last; index 7 is idle only while all of a0 to a6
	 * exist, because missing ones are skipped rather than padded.
	 */
	private ArrayList<Integer> animationPool = new ArrayList<Integer>();
	private AnimationDrawable animationDrawable = new AnimationDrawable();
	private int status;
	private View view[] = new View[2];
	/**
	 * Volatile because onStop and the sample loop clear it while the recording thread reads it on
	 * each pass.
	 */
	private volatile boolean isRecording = false;
	private boolean isShuttingDown = false;
	/**
	 * Filled by the recording thread and copied by the playing thread; each new recording clears
	 * it first.
	 */
	private ArrayList<Short> bufferRecorded = new ArrayList<Short>();
	private Context context;
	private int lastAnimation = -1;
	/**
	 * Time after which the idle poll plays a random idle animation instead of the looping idle
	 * drawable.
	 */
	private long lastAnimationBreak;
	private long lastAnimationTouch;
	private int amplitudeLimit;
	private int amplitudeChecks;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);

		animationShow = findViewById(R.id.ImageViewMainAnimation);
		view[0] = findViewById(R.id.ViewMainHead);
		view[1] = findViewById(R.id.ViewMainStomach);
		webView = findViewById(R.id.WebViewAdMain3);
		imageView = findViewById(R.id.ImageViewPreferences);
		paramURL = UserInfos.UserParams(this);
		// Lowercases the app name and drops every character outside a-z and 0-9, e.g. "Talking
		// Ork!" becomes "talkingork"; used as the ad host prefix and to keep own links inside the
		// WebView.
		appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");

		context = this;

		webView.setBackgroundColor(Color.BLACK);
		webView.setWebViewClient(new LinkWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

		int resIdSound;
		// A missing sound adds -1 so soundFile keeps one slot per index; playAnimation skips -1
		// entries.
		for (int i = 0; i < ANIMATION_COUNT; i++) {
			resIdSound = getResources().getIdentifier("a" + i, "raw", getPackageName());
			if (resIdSound > 0) {
				soundFile.add(soundPool.load(this, resIdSound, 1));
			} else {
				soundFile.add(-1);
			}
		}

		int resIdImages;
		for (int i = 0; i < ANIMATION_COUNT; i++) {
			resIdImages = getResources().getIdentifier("a" + i, "anim", getPackageName());
			if (resIdImages > 0) {
				animationPool.add(resIdImages);
			}
		}
		animationPool.add(R.anim.idle);

		for (View v : view) {
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Accepts only a press, not while recording or playing, and not within 300 ms
					// of the last accepted touch; returning false leaves the event unconsumed.
					if (event.getAction() == MotionEvent.ACTION_DOWN && status != STATUS_RECORDING && status != STATUS_PLAYING && System.currentTimeMillis() > lastAnimationTouch) {
						status = STATUS_ANIMATION;
						lastAnimationTouch = System.currentTimeMillis() + ANIMATION_TOUCH_DELAY;

						switch (v.getId()) {
						case R.id.ViewMainHead:
							playAnimation(6);
							break;
						case R.id.ViewMainStomach:
							playAnimation(5);
							break;
						}
					}
					return false;
				}
			});
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), UserPreferences.class));
			}
		});

	}

	@Override
	public void onStart() { // app comes into foreground
		super.onStart();

		animationShow.setBackgroundResource(R.drawable.a0_0);
		// Forces playLayoutAnimation to reload the drawable, since the background was just
		// replaced.
		lastAnimation = -1; // the next animation sets its drawable again
		isShuttingDown = false;
		lastAnimationBreak = System.currentTimeMillis() + ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
		lastAnimationTouch = System.currentTimeMillis();

		// Both values are stored as strings; "-1" marks never set, and a non-numeric stored string
		// makes Integer.valueOf throw NumberFormatException.
		amplitudeLimit = Integer.valueOf(preferences.getString(PREFERENCES_VOICE_SENSITY, "-1"));
		amplitudeChecks = Integer.valueOf(preferences.getString(PREFERENCES_VOICE_LISTEN, "-1"));

		// Only the sensitivity is checked; on first run both defaults are written back so later
		// starts read them.
		if(amplitudeLimit < 0){
			amplitudeLimit = AMPLITUDE_LIMIT_MEDIUM;
			amplitudeChecks = AMPLITUDE_CHECKS;
			
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			preferencesEditor.putString(PREFERENCES_VOICE_SENSITY, String.valueOf(amplitudeLimit));
			preferencesEditor.putString(PREFERENCES_VOICE_LISTEN, String.valueOf(amplitudeChecks));
			preferencesEditor.commit();
		}

		wakeLock.acquire();
		status = STATUS_IDLE;

		buffersizebytes = AudioRecord.getMinBufferSize(Options.AUDIO_FREQUENCY_IN, CHANNEL_CONFIGURATION, AUDIO_ENCODING);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, Options.AUDIO_FREQUENCY_IN, CHANNEL_CONFIGURATION, AUDIO_ENCODING, buffersizebytes);

		Handler handler = new Handler();
		timer[0] = new Timer();
		// Every 200 ms after 1 s, posted to the UI thread: once the break time passes a random
		// idle animation plays; otherwise the idle loop starts once, and STATUS_ANIMATION_IDLE
		// keeps later ticks from restarting it.
		timer[0].schedule(new TimerTask() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {
							if (status == STATUS_IDLE || status == STATUS_ANIMATION_IDLE) {
								if (System.currentTimeMillis() > lastAnimationBreak) {
									playAnimation(-1);
								} else if (status != STATUS_ANIMATION_IDLE) {
									playIdle();
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}, ANIMATION_STARTUP_WAIT, ANIMATION_INTERVAL);

		Handler handler1 = new Handler();
		timer[3] = new Timer();
		timer[3].schedule(new TimerTask() {
			public void run() {
				try {

					handler1.post(new Runnable() {
						public void run() {

							final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
								webView.setVisibility(View.INVISIBLE);
								// Hidden while loading, then shown with a random slide-in of 300
								// ms.
								webView.loadUrl("http://" + appNameUrl + ".android.adserver.example/android/ad/talking/ad_inside.pl?" + paramURL + "&ad_type=" + Options.AD_TYPE);
								webView.setVisibility(View.VISIBLE);
								Animation animation = AnimationUtils.loadAnimation(context, AD_ANIMATION_IN[new Random().nextInt(AD_ANIMATION_IN.length)]);
								animation.setDuration(300);
								webView.setAnimation(animation);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}, AD_STARTUP_WAIT, AD_INTERVAL);

		Handler handler2 = new Handler();
		timer[4] = new Timer();
		// One-shot first recording 1.5 s after start; later recordings are started from the end of
		// playback.
		timer[4].schedule(new TimerTask() {
			public void run() {
				try {

					handler2.post(new Runnable() {
						public void run() {
							startAudioRecording();
						}
					});
				} catch (Exception e) {
				}
			}
		}, RECORDING_STARTUP_WAIT);

	}

	@Override
	public void onStop() { // app goes to background
		super.onStop();

		// isShuttingDown keeps the post-recording runnable from stopping the released recorder and
		// starting playback; clearing isRecording ends the sample loop.
		isShuttingDown = true;
		isRecording = false;

		audioRecord.stop();
		audioRecord.release();

		if (audioTrack != null) {
			audioTrack.release();
		}
		soundPool.stop(streamId);

		// timer[1] and timer[2] stay null until an animation or a playback has run.
		for (Timer t : timer) {
			if (t != null) {
				t.cancel();
			}
		}

		wakeLock.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	/**
	 * Runs the sample loop on a new thread; the handler binds to the calling thread, which is the
	 * UI thread at every call site shown.
	 */
	public void startAudioRecording() {
		Handler handler = new Handler();
		Thread threadRecording = new Thread() {
			public void run() {
				isRecording = true;
				bufferRecorded.clear();
				int voiceQuietCount = 0;
				int buffer = 0;
				// If the recorder failed to initialize, the thread ends without posting playback,
				// so nothing schedules another recording.
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

					audioRecord.startRecording();
					short[] tempShort = new short[buffersizebytes];
					while (isRecording) {
						int bufferReadResult = audioRecord.read(tempShort, 0, buffersizebytes);
						// Samples are ignored during playback or a touch animation, so that sound
						// is not recorded.
						for (int i = 0; i < bufferReadResult; i++) {
							if (status != STATUS_PLAYING && status != STATUS_ANIMATION) {
								if (tempShort[i] > amplitudeLimit && status != STATUS_RECORDING) {
									status = STATUS_RECORDING;
									handler.post(new Runnable() {
										public void run() {
											playLayoutAnimation(4);
										}
									});
								}

								// Every sample is kept while recording. A sample below the limit,
								// or any sample after 550000 kept ones (about 12.5 s at 44100 Hz),
								// counts as quiet, while a louder one resets the count. Recording
								// stops when the quiet count exceeds amplitudeChecks times the
								// samples in this read: with 10 checks and 2000 samples read, that
								// is more than 20000 quiet samples in a row, about 0.45 s.
								if (status == STATUS_RECORDING) {
									bufferRecorded.add(tempShort[i]);
									buffer++;
									if (tempShort[i] < amplitudeLimit || buffer > 550000) {
										voiceQuietCount++;
										if (voiceQuietCount > amplitudeChecks * bufferReadResult) {
											isRecording = false;
										}
									} else {
										voiceQuietCount = 0;
									}
								}
							}
						}
					}

					// Back on the UI thread, the recorder is stopped and the capture played unless
					// the activity has stopped.
					handler.post(new Runnable() {
						public void run() {
							if (!isShuttingDown) {
								audioRecord.stop();
								playAudioRecording();
							}
						}
					});

				}
			}
		};
		threadRecording.start();
	}

	public void playAudioRecording() {
		// Set before the thread starts so touches and the idle poll stay out during playback.
		status = STATUS_PLAYING;
		playLayoutAnimation(0);

		Thread threadPlaying = new Thread() {
			public void run() {
				// Copies the boxed samples to the primitive array AudioTrack.write takes.
				short tempShort[] = new short[bufferRecorded.size()];
				for (int i = 0; i < bufferRecorded.size(); i++) { // converting
																	// ArrayList
																	// to array
					try {
						tempShort[i] = bufferRecorded.get(i).shortValue();
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}

				int minBufferSize = AudioTrack.getMinBufferSize(Options.AUDIO_FREQUENCY_OUT, CHANNEL_CONFIGURATION, AUDIO_ENCODING);
				if (audioTrack != null) {
					audioTrack.release();
				}
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, Options.AUDIO_FREQUENCY_OUT, CHANNEL_CONFIGURATION, AUDIO_ENCODING, minBufferSize, AudioTrack.MODE_STREAM);
				audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());

				// Mono 16-bit means one short per frame, so the marker at the sample count fires
				// when the whole recording has played.
				audioTrack.setNotificationMarkerPosition(tempShort.length);
				audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
					@Override
					public void onPeriodicNotification(AudioTrack track) {
					}

					@Override
					public void onMarkerReached(AudioTrack track) {
						status = STATUS_IDLE;
						lastAnimationBreak = System.currentTimeMillis() + ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];

						Handler handler = new Handler();
						if (timer[2] != null) {
							timer[2].cancel();
						}
						timer[2] = new Timer();
						timer[2].schedule(new TimerTask() {
							public void run() {
								try {
									handler.post(new Runnable() {
										public void run() {
											startAudioRecording();
											audioTrack.flush();
										}
									});
								} catch (Exception e) {
								}
							}
						}, START_AUDIO_RECORDING_DELAY);
					}
				});
				audioTrack.play();
				audioTrack.write(tempShort, 0, tempShort.length);
			}
		};
		threadPlaying.start();
	}

	/**
	 * A negative argument picks a random idle animation. The end time is the sum of frame
	 * durations of the drawable just started, e.g. 10 frames of 100 ms give 1000 ms, after which
	 * timer[1] returns status to idle; cancelling the previous timer[1] lets only the latest
	 * animation end it.
	 */
	public void playAnimation(int animation) {
		status = STATUS_ANIMATION;
		if (animation < 0) {
			animation = IDLE_ANIMATION[new Random().nextInt(IDLE_ANIMATION.length)];
		}
		playLayoutAnimation(animation);
		long animationDuration = 0;

		if (soundFile.get(animation) > -1) {
			streamId = soundPool.play(soundFile.get(animation), 1, 1, 1, 0, 1);
		}

		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			animationDuration += animationDrawable.getDuration(i);
		}

		if (timer[1] != null) {
			timer[1].cancel();
		}

		Handler handler = new Handler();
		timer[1] = new Timer();
		timer[1].schedule(new TimerTask() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {
							status = STATUS_IDLE;
							lastAnimationBreak = System.currentTimeMillis() + ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
						}
					});
				} catch (Exception e) {
				}
			}
		}, animationDuration);
	}

	/**
	 * Loops the idle drawable; this status lets the poll replace it with a real animation once the
	 * break time passes.
	 */
	public void playIdle() {
		status = STATUS_ANIMATION_IDLE;
		playLayoutAnimation(7);
	}

	/**
	 * Reloads the background only when the index changes, otherwise restarts the current drawable;
	 * the cast requires every pooled anim resource to be an animation-list.
	 */
	public void playLayoutAnimation(int animation) {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (lastAnimation != animation) {
			animationShow.setBackgroundResource(animationPool.get(animation));
			animationDrawable = (AnimationDrawable) animationShow.getBackground();
		}
		animationDrawable.start();
		lastAnimation = animation;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_more:
			try {
				// Opens the store search; with no app to handle the link nothing happens.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Options.LINK_MARKET)));
			} catch (ActivityNotFoundException e) { // no store app
			}
			return true;
		case R.id.menu_preferences:
			startActivity(new Intent(this, UserPreferences.class));
			return true;
		default:
			return false;
		}
	}

	public class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (!url.startsWith("http://" + appNameUrl + ".")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) { // no app opens this link
				}
			} else {
				webView.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hides the ad on a load error; the next ad tick sets it visible again.
			view.setVisibility(View.GONE);
		}

	}
}
