/*
 * Supplies story cards for a list or StaggeredGridView from an ArrayList that the activity and
 * handlers change directly before calling notifyDataSetChanged. A story with storyId 0 is drawn as
 * a cover header showing the issue, cover, first image and footer slogan. Every other story uses a
 * recyclable card whose views are cached in a StoryViewHolder. Images load through ImageLoader,
 * and each ImageView's tag holds the URL it last requested, so rebinding the same URL skips a
 * reload. Taps go through small listener objects to the StoryActionListener2 given to setListener.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.galleren.ImageLoader;
import com.norbetra.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class StoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	private ImageLoader imageLoader;
	/**
	 * Held by reference, so removals and additions made by the owner show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<StoryData> stories;
	/**
	 * Read by the click listeners when a tap happens; null means taps are ignored.
	 */
	StoryActionListener2 listener;
	private boolean hasMore = false;
	private boolean loading = false;
	/**
	 * Switches the collect button between delete (trash icon) and share (plus icon), both when
	 * binding and when tapped.
	 */
	public boolean collectMode = false;
	private String slogan;
	private Calendar cal;
	private Random random;
	private AspectRatioVideoView videoView;
	/**
	 * Footer link opened by LinkClickListener; it is set together with slogan in setFooter.
	 */
	String url;

	public StoryAdapter(Context context, ArrayList<StoryData> stories) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.stories = stories;
		imageLoader = new ImageLoader(context);

		cal = Calendar.getInstance();
		
		// Seeded from the clock, so placeholder colours and grid heights differ between runs.
		random = new Random(System.currentTimeMillis());
	}

	public void clearStories () {
		stories.clear();
	}
	
	public void removeStory(StoryData story) {
		stories.remove(story);
	}

	public void clearCache() {
		imageLoader.clear();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return stories != null ? stories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StoryData story = stories.get(position);

		// The cover layout is inflated on every call and never reuses convertView. Its root gets
		// no tag, so the card branch will not try to reuse a cover view.
		if (story.storyId == 0) {
			// 封面
			convertView = inflater.inflate(R.layout.story_card_cover_view, null);

			// 期別
			TextView tvIssue = (TextView) convertView.findViewById(R.id.issue);
			if (tvIssue != null) {
				tvIssue.setText(story.issue);
			}

			// 封面
			ImageView ivCover = (ImageView) convertView.findViewById(R.id.magzine_cover);
			if (ivCover != null && story.coverImageUrl != null && !story.coverImageUrl.equals("")) {
				// The tag holds the last requested URL; a match means that image is already
				// loading or loaded, so the drawable is kept.
				if (!story.coverImageUrl.equals(ivCover.getTag())) {
					ivCover.setTag(story.coverImageUrl);
					ivCover.setImageDrawable(null);
					// context must be an Activity, or this cast throws.
					imageLoader.load(story.coverImageUrl, (Activity)context, ivCover);
				}
			}	
			
			// 首圖
			ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.photo);
			// ivPhoto has no null check, so the cover layout must contain R.id.photo.
			if (story.firstImageUrl != null && !story.firstImageUrl.equals("")) {
				if (!story.firstImageUrl.equals(ivPhoto.getTag())) {
					Logger.log("MagZ", "first url=" + story.firstImageUrl);
					
					ivPhoto.setTag(story.firstImageUrl);
					imageLoader.load(story.firstImageUrl, (Activity)context, ivPhoto);
				}
			}		
			
			TextView tvLink = (TextView) convertView.findViewById(R.id.tv_slogan);
			// A null slogan shows as empty text.
			tvLink.setText(slogan == null ? "" : slogan);
			tvLink.setOnClickListener(new LinkClickListener(this));
			tvLink.requestFocus();
		} else {
			StoryViewHolder holder;
			
			// A view with no holder tag, such as a cover view, is not reused, and a fresh card is
			// inflated instead.
			if (convertView == null || convertView.getTag() == null) {
				holder = new StoryViewHolder(this);
				
				convertView = inflater.inflate(R.layout.story_card_view_1, null);
			
				holder.cardInfo = convertView.findViewById(R.id.card_info);
				holder.title = (TextView) convertView.findViewById(R.id.story_title);
				holder.issue = (TextView) convertView.findViewById(R.id.issue);
				holder.readCount = (TextView) convertView.findViewById(R.id.reading_count);
				holder.pubDate = (TextView) convertView.findViewById(R.id.pub_date);
	
				holder.cover = (ImageView) convertView.findViewById(R.id.magzine_cover);
	
				holder.photo = (DynamicHeightImageView) convertView.findViewById(R.id.photo);
				holder.play = convertView.findViewById(R.id.play);
	
				holder.collectButton = (ImageButton) convertView.findViewById(R.id.btn_collect);
				holder.shareButton = (ImageButton) convertView.findViewById(R.id.btn_share);
				holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
	
				holder.videoContainer = (LinearLayout) convertView.findViewById(R.id.video_containter);
	
				if (parent instanceof StaggeredGridView) {
					// In a staggered grid, each new card gets a random height ratio from 1.0 to
					// 1.725: nextInt(30) gives 0–29, so (0+40)/40 = 1.0 and (29+40)/40 = 1.725.
					// The ratio is set only here, at creation.
					holder.photo.setHeightRatio((random.nextInt(30) + 40) / 40.0f);
				}
				else {
					// Other parents get a fixed ratio of 0.7.
					holder.photo.setHeightRatio(0.7f);
				}
	
				convertView.setTag(holder);
			}
			else {
				holder = (StoryViewHolder)convertView.getTag();
			}

			// 最後一筆增加 margin
			if (position == stories.size() - 1) {
				Resources r = context.getResources();
				DisplayMetrics metrics = r.getDisplayMetrics();
				// applyDimension turns 12dp into pixels, for example 24 at density 2.0.
				convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics));
			}
			else {
				convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
			}
			
			// The title is parsed as HTML, so markup in it is rendered.
			holder.title.setText(Html.fromHtml(story.title));
			holder.issue.setText(story.issue);    
			holder.readCount.setText(story.viewers + " 閱讀");  
			
			if (story.coverImageUrl != null && !story.coverImageUrl.equals("")){
				if (!story.coverImageUrl.equals(holder.cover.getTag())) {
					holder.cover.setTag(story.coverImageUrl);
					holder.cover.setImageDrawable(null);
					imageLoader.load(story.coverImageUrl, (Activity)context, holder.cover);
				}
			} else {
				// Clearing the tag and drawable keeps a recycled view from showing the previous
				// story's cover.
				holder.cover.setTag(null);
				holder.cover.setImageDrawable(null);
			}
			
			if (story.imageUrl != null && !story.imageUrl.equals("")) {
				if (!story.imageUrl.equals(holder.photo.getTag())) {
					// A random pale colour fills the photo while it loads: hue 0–359, saturation
					// 0–0.39, brightness 0.70–0.99. For example, draws of 200, 10 and 25 give hue
					// 200, saturation 0.10 and brightness 0.95.
					float hue = random.nextInt(360);
					float saturation = random.nextInt(40) / 100.0f;
					float brightness = (random.nextInt(30) + 70) / 100.0f;
					
					int color = Color.HSVToColor(new float[] { hue, saturation, brightness });
					holder.photo.setBackgroundColor(color);
					
					holder.photo.setTag(story.imageUrl);
					holder.photo.setImageDrawable(null);
					
					imageLoader.load(story.imageUrl, (Activity)context, holder.photo);
				}
			} else {
				holder.photo.setTag(null);
				holder.photo.setImageDrawable(null);
			}

			
			// New listeners are created on each bind, so they always refer to the story now at
			// this position.
			holder.cover.setOnClickListener(new CoverClickListener(this, story));

			holder.cardInfo.setOnClickListener(new StoryClickListener(this, story));
			
			// "A" stories in a staggered grid get a square photo.
			if (story.imageType.equals("A") && parent instanceof StaggeredGridView) {
				holder.photo.setHeightRatio(1.0f);
			}			
			
			
			holder.collectButton.setImageResource(collectMode ? R.drawable.icon_trash_blue : R.drawable.icon_plus_blue);
			
			holder.collectButton.setOnClickListener(new CollectClickListener(this, story));
			// INVISIBLE rather than GONE, so the hidden button still takes up its space.
			holder.collectButton.setVisibility(story.imageType.equals("A") ? View.INVISIBLE : View.VISIBLE);
			
			holder.buyButton.setOnClickListener(new BuyClickListener(this, story));
			
			holder.photo.setOnClickListener(new PhotoClickListener(this, story));
			
			
			// "A" cards label the buy button open or install depending on whether the package in
			// link is installed, and the collect button loses its listener.
			if (story.imageType.equals("A")) {
				holder.buyButton.setText(AppUtils.isAppInstalled(context, story.link) ? R.string.btn_open : R.string.btn_install);
				holder.buyButton.setVisibility(View.VISIBLE);
				
				holder.collectButton.setOnClickListener(null);
			}
			else {
				// Other cards label it map when mapLink is set, otherwise buy, and hide it when
				// both links are empty.
				holder.buyButton.setText(story.mapLink.isEmpty() ? R.string.btn_buy : R.string.btn_map);
				holder.buyButton.setVisibility((story.buyLink.isEmpty() && story.mapLink.isEmpty()) ? View.GONE : View.VISIBLE);
			}
		}

		convertView.requestLayout();
		
		return convertView;
	}
	
	public void setListener(StoryActionListener2 listener) {
		this.listener = listener;
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	/**
	 * Sets the cover card's footer text and URL; the change shows the next time the cover is
	 * bound.
	 */
	public void setFooter(String slogan, String url) {
		this.slogan = slogan;
		this.url = url;
	}
}
