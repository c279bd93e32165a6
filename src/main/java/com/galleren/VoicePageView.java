package com.galleren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a voice issue with its audio, opened by VoiceReader's voice button: the page is shown and its audio
 * plays on from the reader's position. Leaving keeps the position in the voice prefs (positon_<id>_<page>, where the
 * reader's play button starts) and returns the page.
 */
public class VoicePageView extends Activity {

	String issueId;
	int pageIndex;
	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = getIntent().getExtras();
		// issue_id must parse as an int (see BitmapLoader below); it also names the issue's
		// folders.
		issueId = extras.getString("issue_id");
		pageIndex = extras.getInt("file_index");
		// The reader's audio position in milliseconds; it is 0 when the extra is absent.
		int position = extras.getInt("current_pos");

		MultiImageView view = new MultiImageView(this);
		view.setScaleType(ScaleType.FIT_CENTER);
		setContentView(view);

		// the page: the reader's page index counts the files in name order
		File dir = new File(AppConfig.appDir, issueId + "/" + issueId);
		// A missing directory gives null, which is treated as no files, so no page is shown.
		String[] names = dir.list();
		if (names == null)
			names = new String[0];
		// Sorted by plain case-insensitive text, so "10.jpg" comes before "2.jpg"; the index from
		// the reader has to count in the same order.
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		if (pageIndex >= 0 && pageIndex < names.length) {
			String path = new File(dir, names[pageIndex]).getAbsolutePath();
			view.setTag(path);
			BitmapLoader loader = new BitmapLoader(this, Integer.parseInt(issueId));
			// 4 * 1024 * 1024 = 4,194,304 bytes.
			loader.setDiskCache(new ByteArrayCache(4 * 1024 * 1024));
			loader.display(path, this, view, true);
		}

		// its audio: mp3list/list.txt names one file of mp3list/mp3 per page
		try {
			File list = new File(AppConfig.appDir, issueId + "/mp3list/list.txt");
			byte[] raw = new byte[(int) list.length()];
			FileInputStream in = new FileInputStream(list);
			in.read(raw);
			in.close();
			JSONArray files = new JSONObject(new String(raw).replace("\"mp3\"", "\"mp3\","))
					.getJSONArray("Audio").getJSONObject(0).getJSONArray("mp3files");
			// Audio is set up only when the list has an entry for this page; otherwise the page is
			// shown silent.
			if (pageIndex >= 0 && pageIndex < files.length()) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(new File(AppConfig.appDir, issueId + "/mp3list/mp3/" + files.getString(pageIndex) + ".mp3").getAbsolutePath());
				mediaPlayer.prepare();
				// Playback itself starts in onResume, which follows onCreate.
				mediaPlayer.seekTo(position);
			}
		} catch (Exception e) {
			// Any failure leaves the page without audio. The player is released and nulled so the
			// lifecycle methods skip it.
			Log.d("Reader", "no audio for page " + pageIndex + ": " + e);
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		// Paused rather than stopped, so onResume continues from the same point.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	@Override
	public void finish() {
		// The position is saved only when leaving through finish, and only if there is audio. The
		// key must keep exactly this spelling.
		if (mediaPlayer != null)
			getSharedPreferences(AppConfig.getVoicePrefsName(), Context.MODE_PRIVATE).edit()
					.putInt("positon_" + issueId + "_" + pageIndex, mediaPlayer.getCurrentPosition()).commit();
		setResult(RESULT_OK, new Intent().putExtra("page", pageIndex));
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Released here whether or not finish ran.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
