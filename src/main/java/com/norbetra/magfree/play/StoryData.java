/*
 * Holds one story with its pages and converts it to and from three forms: a Parcel for Bundles and
 * Intents, a hand-built JSON string from toJson, and a JSONObject read by fromJson. toJson writes
 * every key that fromJson reads, with ids as quoted numbers and the date in the same pattern, so
 * text written out can be read back into a fresh instance. Page labels, titles and ids are not
 * written to JSON; they are recomputed from position and URL when read.
 */
package com.norbetra.magfree.play;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryData implements Parcelable
{
	public int mdId;
	public int storyId;
	public String title;
	public String imageUrl;
	public String imageType;
	public String link;
	
	/**
	 * fromJson appends to this list rather than replacing it, so it should be called on a fresh
	 * instance.
	 */
	public List<PageData> pages = new ArrayList<PageData>();
	public String viewers;
	public String coverImageUrl;
	public String firstImageUrl;
	public String videoLink;
	public String buyLink;
	public String mapLink;
	public String issue;
	public String publishIssueName;
	public boolean isVideo;
	public String miId;
	public Date date;
	public int key;
	/**
	 * Kept only until fromJson runs, which sets it to the JSON value or to an empty string when
	 * the key is missing.
	 */
	public String bookType = "L";	
	
	
	public static final Parcelable.Creator<StoryData> CREATOR = new StoryDataCreator();
	
	public StoryData()
	{
	}
	

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(storyId);
		out.writeString(title);
		out.writeString(imageUrl);
		out.writeString(imageType);
		out.writeString(link);		
		
		out.writeParcelableArray(pages.toArray(new PageData[pages.size()]), flags);
		out.writeString(viewers);
		out.writeString(coverImageUrl);
		out.writeString(firstImageUrl);
		out.writeString(videoLink);
		out.writeString(buyLink);
		out.writeString(mapLink);
		out.writeString(issue);
		out.writeString(publishIssueName);
		out.writeLong(date.getTime());
		out.writeInt(isVideo ? 1 : 0);
		out.writeInt(mdId);		
		out.writeString(miId);
		out.writeString(bookType);
		out.writeInt(key);
	}	
	
	/**
	 * JSONObject.quote escapes each string and turns null into an empty quoted string. storyID,
	 * mdID and key are written as quoted numbers, so storyId 42 becomes "storyID":"42", matching
	 * the string parsing in fromJson.
	 */
	public String toJson()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		
		StringBuilder builder = new StringBuilder();		
		
		builder.append("{");
		builder.append("\"storyID\":\"" + storyId +"\"");
		builder.append(",");
		builder.append("\"title\":" + JSONObject.quote(title));
		builder.append(",");
		builder.append("\"imageURL\":" + JSONObject.quote(imageUrl));
		builder.append(",");
		builder.append("\"imageType\":" + JSONObject.quote(imageType));
		builder.append(",");
		builder.append("\"issue\":" + JSONObject.quote(issue));
		builder.append(",");
		builder.append("\"viewers\":" + JSONObject.quote(viewers));
		builder.append(",");
		builder.append("\"coverImageURL\":" + JSONObject.quote(coverImageUrl));
		builder.append(",");
		builder.append("\"firstImageURL\":" + JSONObject.quote(firstImageUrl));
		builder.append(",");
		builder.append("\"publishIssueName\":" + JSONObject.quote(publishIssueName));
		builder.append(",");
		builder.append("\"isVideo\":" + (isVideo ? "true" : "false") + "");
		builder.append(",");
		builder.append("\"videoLink\":" + JSONObject.quote(videoLink));
		builder.append(",");
		builder.append("\"buylink\":" + JSONObject.quote(buyLink));
		builder.append(",");
		builder.append("\"maplink\":" + JSONObject.quote(mapLink));
		builder.append(",");
		builder.append("\"link\":" + JSONObject.quote(link));		
		builder.append(",");
		
		builder.append("\"pages\":[");
		
		for (int i = 0; i < pages.size(); i ++)
		{
			PageData page = pages.get(i);
			// Only the first page goes without a leading comma, so two pages give [{...},{...}].
			if (i == 0) 
			{
				builder.append("{\"PageType\":" + JSONObject.quote(page.type) + ",\"PageURL\":" + JSONObject.quote(page.url) + ",\"PageLink\":" + JSONObject.quote(page.link) + "}");
			}
			else 
			{
				builder.append(",{\"PageType\":" + JSONObject.quote(page.type) + ",\"PageURL\":" + JSONObject.quote(page.url) + ",\"PageLink\":" + JSONObject.quote(page.link) + "}");
			}
		}
		
		builder.append("]");
		builder.append(",");
		builder.append("\"mdID\":\"" + mdId +"\"");
		builder.append(",");
		builder.append("\"key\":\"" + key +"\"");
		builder.append(",");
		builder.append("\"miID\":" + JSONObject.quote(miId));
		builder.append(",");
		builder.append("\"bookType\":" + JSONObject.quote(bookType));
		builder.append(",");
		// date must be non-null; it is written in local time with the same pattern that fromJson
		// parses.
		builder.append("\"date\":\"" + format.format(date) +"\"");		
		
		builder.append("}");
		
		
		return builder.toString();
	}
	
	/**
	 * Any failure is rethrown as IllegalArgumentException, for example a missing storyID or a
	 * missing or non-numeric mdID or key; a missing mdID or key gives an empty string, which
	 * parseInt rejects.
	 */
	public void fromJson(JSONObject json)
	{		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());				
		
		try 
		{			
			storyId = Integer.parseInt(json.getString("storyID"));
			title = json.optString("title");
			imageUrl = json.optString("imageURL");
			imageType = json.optString("imageType");
			issue = json.optString("issue");
			viewers = json.optString("viewers");
			coverImageUrl = json.optString("coverImageURL");
			firstImageUrl = json.optString("firstImageURL");
			publishIssueName = json.optString("publishIssueName");
			isVideo = json.optBoolean("isVideo");
			videoLink = json.optString("videoLink");
			buyLink = json.optString("buylink");
			mapLink = json.optString("maplink");
			link = json.optString("link");
			
			// optString returns an array's JSON text, which begins with "[", and that is how the
			// two page formats are told apart.
			String pagesValue = json.optString("pages");
			
			// Pages come either as a JSON array or as a comma separated list of paths relative to link
			if (pagesValue.startsWith("["))
			{
				JSONArray array = json.getJSONArray("pages");
				
				for (int i = 0; i < array.length(); i ++)
				{
					JSONObject item = array.getJSONObject(i);
					PageData page = new PageData();
					pages.add(page);
					page.type = item.optString("PageType");
					// Labels count from 1, so three pages become 1/3, 2/3 and 3/3, and each label
					// also serves as the page title.
					page.label = (i  + 1) + "/" + array.length();
					page.url = item.optString("PageURL");
					page.link = item.optString("PageLink");
					page.pageId = page.url;
					page.title = page.label;
				}
			}
			else
			{
				String[] pageLinks;			
				// Spaces are removed before splitting, so "a.jpg, b.jpg" gives two pages with URLs
				// link + "a.jpg" and link + "b.jpg"; an empty value still gives one page whose URL
				// is link alone.
				pageLinks = pagesValue.replace(" ", "").split(",");
				
				for (int i = 0; i < pageLinks.length; i ++)
				{
					PageData page = new PageData();
					pages.add(page);				
					page.type = "P";
					page.label = (i  + 1) + "/" + pageLinks.length;								
					page.url = link + pageLinks[i];	
					page.link = "";
					page.pageId = page.url;
					page.title = page.label;
				}
			}
			
			miId = json.optString("miID");
			bookType  = json.optString("bookType");
			// A missing date falls back to a fixed default; a malformed one throws and is wrapped
			// below.
			date = format.parse(json.optString("date", "2014-08-08T00:00:00"));
			
			mdId = Integer.parseInt(json.optString("mdID"));
			key = Integer.parseInt(json.optString("key"));
			
		}
		catch (Exception e) 
		{
			throw new IllegalArgumentException(e);
		}
	}
}
