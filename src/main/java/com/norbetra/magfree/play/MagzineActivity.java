/*
 * Shows one issue's stories under a header card. onCreate opens the favourites database and reads
 * the issue from the "issue" extra. It then wires the list with a header slot, the story adapter,
 * a scroll listener that pages in more and a hierarchy listener. updateHeader refills the header
 * card from coverStory and the slogan. onDestroy cancels any load, clears both image caches and
 * closes the database.
 */
package com.norbetra.magfree.play;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galleren.ImageLoader;
import com.galleren.IssueData;

import java.util.ArrayList;

/**
 * The stories of one magazine issue (extra "issue"): a header card with the issue's cover and slogan, then the
 * stories, paged in from the server as the list scrolls.
 */
public class MagzineActivity extends Activity
{
	Context context;
	Handler handler = new MagzineLoadHandler(this);
	ListView listView;
	ProgressBar progressBar;
	StoryAdapter adapter;
	MagzDatabase favoriteDb;
	ArrayList<StoryData> stories = new ArrayList<StoryData>();
	StoryListLoader loader;
	/**
	 * Paging state starts at page 0, assuming more stories exist and none loading.
	 */
	int pageIndex = 0;
	boolean hasMore = true;
	boolean loading = false;
	IssueData publisher;
	MagazineData magazine;
	StoryData coverStory;
	String slogan;
	String sloganLink;
	boolean subscribed;

	private FrameLayout headerView;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		favoriteDb = new MagzDatabase(this);
		// The database stays open for the activity's whole life and is closed in onDestroy.
		favoriteDb.open();

		// An "issue" extra is required: without any extras getExtras() returns null, and the title
		// line needs publisher to be non-null.
		publisher = (IssueData)getIntent().getExtras().getParcelable("issue");

		setContentView(R.layout.activity_magzine);
		setTitle(publisher.issue);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		progressBar = (ProgressBar)findViewById(R.id.progress);
		imageLoader = new ImageLoader(this);

		adapter = new StoryAdapter(this, stories);
		adapter.setListener(new StoryActionListener(this));

		listView = (ListView)findViewById(R.id.story_list);
		headerView = new FrameLayout(this);
		// The header is added before setAdapter, as older ListView versions require; passing false
		// keeps it from being selectable as a list item.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		listView.setOnHierarchyChangeListener(new AccelerateHierarchyListener(this));
	}

	/**
	 * Requires coverStory to be set, since its issue is read without a null check. The header's
	 * old card is removed and replaced, so this can run again whenever the cover story changes.
	 */
	void updateHeader()
	{
		View card = LayoutInflater.from(this).inflate(R.layout.story_card_cover_view, headerView, false);

		((TextView)card.findViewById(R.id.issue)).setText(coverStory.issue);

		ImageView ivCover = (ImageView)card.findViewById(R.id.magzine_cover);
		// A null or empty url skips loading, leaving the image the layout gives; otherwise the url
		// is stored as the view's tag before the load starts.
		if (coverStory.coverImageUrl != null && !coverStory.coverImageUrl.isEmpty())
		{
			ivCover.setTag(coverStory.coverImageUrl);
			imageLoader.load(coverStory.coverImageUrl, this, ivCover);
		}

		ImageView ivPhoto = (ImageView)card.findViewById(R.id.photo);
		if (coverStory.firstImageUrl != null && !coverStory.firstImageUrl.isEmpty())
		{
			ivPhoto.setTag(coverStory.firstImageUrl);
			imageLoader.load(coverStory.firstImageUrl, this, ivPhoto);
		}

		TextView tvSlogan = (TextView)card.findViewById(R.id.tv_slogan);
		// A null slogan shows as empty text, but the click listener is still attached.
		tvSlogan.setText(slogan == null ? "" : slogan);
		tvSlogan.setOnClickListener(new UrlClickListener(this));

		headerView.removeAllViews();
		headerView.addView(card);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		finish();
		// Runs after finish() so the closing uses the fade animations instead of the default
		// transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fadeout);
	}

	@Override
	protected void onDestroy()
	{
		// The loader stays null if no page load was ever started.
		if (loader != null)
		{
			loader.cancel();
		}
		adapter.clearCache();
		imageLoader.clear();
		favoriteDb.close();
		super.onDestroy();
	}
}
