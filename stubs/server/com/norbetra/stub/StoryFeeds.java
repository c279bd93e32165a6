// Stands in for the story list services of the content server: a channel's stories
// (xml.magz.example/story/channelV2.aspx?channel=<code>&index=<n>) and an issue's stories
// (xml.magz.example/story/magazineV2.aspx?miid=<id>|mdid=<id>&index=<n>), answered a page at a time from the
// content files story/channelV2/<code>.json and story/magazineV2/<id>.json (an object whose "entries" hold all stories).
package com.norbetra.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoryFeeds {
	public static final String HOST = "xml.magz.example";
	public static final int PAGE_SIZE = 10;

	private StoryFeeds() {
	}

	/** Registers the two list handlers on the server. */
	public static void register(ContentServer server) {
		server.handle(HOST, "/story/channelV2.aspx", r -> page(server, "story/channelV2/" + r.param("channel") + ".json", r));
		server.handle(HOST, "/story/magazineV2.aspx",
				r -> page(server, "story/magazineV2/" + (r.param("miid") != null ? r.param("miid") : r.param("mdid")) + ".json", r));
	}

	/** Page "index" (1-based) of the file's entries; a missing file is an empty list. */
	static ContentServer.Response page(ContentServer server, String path, ContentServer.Request request) throws IOException {
		try {
			File file = server.file(HOST, path);
			JSONObject list = file.isFile()
					? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					: new JSONObject().put("entries", new JSONArray());
			JSONArray all = list.getJSONArray("entries");
			String index = request.param("index");
			int page = index == null ? 1 : Integer.parseInt(index);
			JSONArray entries = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++)
				entries.put(all.get(i));
			list.put("index", String.valueOf(page));
			list.put("count", String.valueOf(entries.length()));
			list.put("hasMore", page * PAGE_SIZE < all.length() ? "Yes" : "No");
			list.put("entries", entries);
			return ContentServer.Response.ok(list.toString());
		} catch (JSONException | NumberFormatException e) {
			return ContentServer.Response.status(400);
		}
	}
}
