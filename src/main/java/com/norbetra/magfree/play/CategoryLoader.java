/*
 * Loads the category and issue list for one area page on a worker thread and reports it to a
 * Handler. run picks a URL and cache file from the page code and sends the cached XML at once if
 * there is any. It then downloads again when the cache is missing or older than the remote copy,
 * and sends a second message. parseCategories, parseCategory and parseIssue turn the XML into
 * CategoryData and IssueData lists stored in the message Bundle. The cancelled flag is checked
 * before each send and inside the parsing loops.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galleren.CategoryData;
import com.galleren.IssueData;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CategoryLoader implements Runnable {
    /**
     * Set by cancel from another thread; volatile so the worker sees the change at its next check.
     */
    public volatile boolean cancelled = false;
    /**
     * True only while run is executing; the finally block clears it even when loading fails.
     */
    public volatile boolean running = false;
    public boolean ready = false;

    private File cacheDir;
    /**
     * Message for the first result, made up front with arg1 set to this class's hash code so the
     * receiver can tell which loader sent it.
     */
    private Message message = new Message();
    private String page;
    private Handler handler;

    public CategoryLoader(Context context, Handler handler, String page) { 
        this.handler = handler;
        this.page = page;

        cacheDir = context.getCacheDir();
        message.arg1 = CategoryLoader.class.hashCode();
        // Starts with the same what value that the failure paths send; run overwrites it before
        // the cached result goes out.
        message.what = 256 * 5;
    }

    @Override
    public void run() { 
        running = true;
        long startTime = System.currentTimeMillis();

        File xmlCache = null;
        try {
            String xmlUrl = null;

            // Only TW, HK and CN are known, each with its own AppConfig URL and cache file name;
            // any other code sends the failure what value and stops. page must not be null, since
            // equals is called on it.
            if (page.equals("TW")) { 
                xmlUrl = AppConfig.twXmlUrl;
                xmlCache = new File(cacheDir, "tw.xml"); 
            } else if (page.equals("HK")) { 
                xmlUrl = AppConfig.hkXmlUrl;
                xmlCache = new File(cacheDir, "hk.xml"); 
            } else if (page.equals("CN")) { 
                xmlUrl = AppConfig.cnXmlUrl;
                xmlCache = new File(cacheDir, "cn.xml"); 
            } else {
                handler.sendEmptyMessage(256*5);
                return;
            }

            Bundle data = new Bundle();
            data.putString("page", page);
            // shouldReload records that a cached result has already been sent, which later decides
            // whether to wait before sending the fresh one.
            boolean shouldReload = false;

            // Deliver the cached copy first, if there is one
            if (!cancelled) { 
                AppUtils.log("MagVFree", "load xml");
                if (xmlCache.exists()) {
                    // A parse error here throws, which reaches the catch and deletes the cache
                    // file.
                    parseCategories(AppUtils.readFile(xmlCache), data);
                    AppUtils.log("MagVFree", "load xml from local");
                    if (!cancelled) {
                        shouldReload = true;
                        // Both the cached and the downloaded results go out with what 256 * 2 and
                        // a Bundle holding page and categories.
                        message.what = 256 * 2;
                        message.setData(data);
                        handler.sendMessage(message);
                        long timeTake = System.currentTimeMillis() - startTime;
                        AppUtils.log("MagVFree", "send first message > load xml take " + timeTake + " ms");
                    }
                }
            }

            // Download again when the cache is missing or older than the remote file
            if (!cancelled) {
                boolean needReload = false;
                AppUtils.log("MagVFree", "load xml");
                // Asks the server for the remote timestamp even when the cache exists; for
                // example, a cache modified at 1000 against a remote value of 2000 means a
                // download.
                if (!xmlCache.exists() || xmlCache.lastModified() < NetUtils.getRemoteLastModified(xmlUrl)) {
                    needReload = true;
                }
                if (needReload) {
                    String content = NetUtils.downloadText(xmlUrl);
                    // An empty download leaves the old cache and the Bundle from the cached parse
                    // as they were, yet the second message is still sent.
                    if (content.length() > 0) { 
                        AppUtils.writeFile(content, xmlCache);
                        parseCategories(content, data);
                    }
                    AppUtils.log("MagVFree", "load xml from internet");
                    if (shouldReload) {
                        // When the cached list was already delivered, the fresh list follows 8
                        // seconds later; the thread blocks for that time, and the cancel check
                        // after it still applies.
                        Thread.currentThread().sleep(8000);
                    }
                    if (!cancelled) {
                        // A new Message is built because the first one was handed to the handler;
                        // its what and arg1 are set again to match.
                        message = new Message();
                        message.what = 256 * 2;
                        message.arg1 = CategoryLoader.class.hashCode();
                        data.putString("page", page);
                        message.setData(data);

                        handler.sendMessage(message);
                        long timeTake = System.currentTimeMillis() - startTime;
                        AppUtils.log("MagVFree", "send second message > load xml take " + timeTake + " ms");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a parse error wrapped by parseCategories, removes the cache
            // so the next run downloads it again.
            if (xmlCache != null && xmlCache.exists())
                xmlCache.delete();
            if (!cancelled)
                handler.sendEmptyMessage(256*5);
        } finally {
            running = false;
        }
    }

    /**
     * Only sets the flag: run stops at its next check, and a message already sent is not taken
     * back.
     */
    public synchronized void cancel() {
        cancelled = true;
    }

    /**
     * Builds an IssueData from an Issue element's child elements, matched by name. Empty values
     * and unknown names are skipped, so those fields keep their defaults. Non-numeric DlCount or
     * DailyCount text throws NumberFormatException, which ends the whole parse.
     */
    private IssueData parseIssue(Node node) {
        NodeList cIssues = node.getChildNodes();
        IssueData issueData = null;

        if (cIssues != null) {
            issueData = new IssueData();

            for (int i = 0; i < cIssues.getLength(); i++) {
                Node cIssue = cIssues.item(i);
                if (cIssue.getNodeType() == Node.ELEMENT_NODE) {
                    String cIssueName = cIssue.getNodeName();
                    String cIssueValue = cIssue.getTextContent();
                    if (cIssueName.equals("miID") && !cIssueValue.equals("")) {
                        issueData.id = cIssueValue;
                    } else if (cIssueName.equals("miName") && !cIssueValue.equals("")) {
                        issueData.title = cIssueValue;
                    } else if (cIssueName.equals("Cover") && !cIssueValue.equals("")) {
                        issueData.coverUrl = cIssueValue;
                    } else if (cIssueName.equals("Img") && !cIssueValue.equals("")) {
                        issueData.imageUrl = cIssueValue;
                    } else if (cIssueName.equals("Zip") && !cIssueValue.equals("")) {
                        issueData.zipUrl = cIssueValue;
                    } else if (cIssueName.equals("BookType") && !cIssueValue.equals("")) {
                        issueData.bookType = cIssueValue;
                    } else if (cIssueName.equals("IsFree") && !cIssueValue.equals("")) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text gives false.
                        issueData.free = Boolean.parseBoolean(cIssueValue);
                    } else if (cIssueName.equals("Check") && !cIssueValue.equals("")) {
                        issueData.check = cIssueValue;
                    } else if (cIssueName.equals("DlCount") && !cIssueValue.equals("")) {
                        // DlCount is stored in type as the code stands.
                        issueData.type = Integer.parseInt(cIssueValue);
                    } else if (cIssueName.equals("DailyCount") && !cIssueValue.equals("")) {
                        issueData.dailyLimit = Integer.parseInt(cIssueValue);
                    }
                }
            }
        }

        return issueData;
    }

    /**
     * Builds one CategoryData from a Cat element: title from its id attribute, code from its
     * CatName attribute, then one IssueData per Issue child. A missing id or CatName attribute
     * throws NullPointerException. On cancel it returns the issues gathered so far.
     */
    private CategoryData parseCategory(Node node) {
        NodeList cats = node.getChildNodes();
        CategoryData categoryData = null;

        if (cats != null) {
            categoryData = new CategoryData();
            NamedNodeMap catAttributes = node.getAttributes();

            categoryData.title = catAttributes.getNamedItem("id").getNodeValue();
            categoryData.code = catAttributes.getNamedItem("CatName").getNodeValue();

            for (int i = 0; i < cats.getLength(); i++) {
                if (cancelled)
                    return categoryData;

                Node cIssue = cats.item(i);
                if (cIssue.getNodeType() == Node.ELEMENT_NODE) {
                    String cIssueName = cIssue.getNodeName();
                    if (!cIssueName.equals("Issue")) continue;

                    IssueData issueData = parseIssue(cIssue);
                    if (issueData != null) {
                        categoryData.issues.add(issueData);
                    }
                }
            }
        }

        return categoryData;
    }

    /**
     * Parses the whole XML, stores the categories under "categories" in data and also returns
     * them. Any parser or DOM error is rethrown as IllegalStateException, so run's catch handles
     * it.
     */
    private ArrayList<CategoryData> parseCategories(String xmlString, Bundle data) {
        final ArrayList<CategoryData> categories = new ArrayList<CategoryData>(); 
        StringReader reader = null;

        // Skip the XML declaration
        reader = new StringReader(xmlString.indexOf("?>") < 0 ? xmlString : xmlString.substring(xmlString.indexOf("?>") + 2));
        InputSource source = new InputSource(reader);

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(source);
            NodeList ndDailyNews = document.getElementsByTagName("DailyNew");

            if (ndDailyNews != null) {
                // Only the first DailyNew element is read; its direct children are the category
                // entries.
                NodeList dailyNews = ndDailyNews.item(0).getChildNodes();
                for (int i = 0; i < dailyNews.getLength(); i++) {
                    // On cancel the loop stops, but the partial list is still put into data.
                    if (cancelled)
                        break;

                    Node dailyNew = dailyNews.item(i);
                    if (dailyNew.getNodeType() == Node.ELEMENT_NODE) {
                        String name = dailyNew.getNodeName();
                        Node catName = dailyNew.getAttributes().getNamedItem("CatName");
                        // Cat entries whose CatName is Banner are left out of the list, and
                        // elements with other names are ignored.
                        if (name.equals("Cat") && catName != null && catName.getNodeValue().equals("Banner")) {
                            continue;
                        }
                        if (name.equals("Cat")) {
                            CategoryData categoryData = parseCategory(dailyNew);
                            if (categoryData != null) {
                                categories.add(categoryData);
                            }
                        }
                    }
                }
                data.putParcelableArrayList("categories", categories);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        } finally {
            reader.close();
        }

        return categories;
    }

}
