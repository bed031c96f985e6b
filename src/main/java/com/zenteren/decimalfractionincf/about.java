/*
 * onCreate looks up the version, displays it and starts a TextToSpeech engine with this activity
 * as its listener. onInit then speaks the displayed text, and onDestroy shuts the engine down.
 * advancedMethod and the home menu item both go back to MainActivity with CLEAR_TOP. The volume
 * keys adjust the system stream while this screen has focus.
 */
package com.zenteren.decimalfractionincf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen that shows the package version name and speaks it; onClick does nothing.
 */
public class about extends AppCompatActivity  implements View.OnClickListener, TextToSpeech.OnInitListener{
	public TextView versionText;
	public String versionName;

	public AudioManager audioManager;
	public TextToSpeech textToSpeech;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		versionText = findViewById(R.id.about_textView3);
		// Stays empty if the package lookup fails, so the label then reads just "Version= ".
		versionName = "";
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText("Version= "+versionName);
		textToSpeech = new TextToSpeech(this, this);
	}


	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Speaks only when the engine started in onCreate reports success. QUEUE_FLUSH drops
			// anything already queued, and "version" is the utterance id.
			textToSpeech.speak(versionText.getText(), TextToSpeech.QUEUE_FLUSH, null, "version");
		}
	}

	@Override
	public void onDestroy() {
		// Releases the engine before the activity itself is torn down.
		textToSpeech.shutdown();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Takes a View so it can serve as a click handler. Like the home item below, it returns to
	 * MainActivity and finishes the activities above it.
	 */
	public void advancedMethod(View target) {
		Intent originalIntent = new Intent(getApplicationContext(), MainActivity.class);
		originalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(originalIntent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys adjust the system stream and show the volume UI. Returning true
				// consumes the press, so the default handling is skipped.
				audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			// The home (up) item starts MainActivity with CLEAR_TOP; every other item falls
			// through to the default handling.
			case android.R.id.home:
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
