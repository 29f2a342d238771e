/*
 * Turns an XML feed from a stream into one string map per entry element named by
 * CmsContract.getItemType(moduleId), storing the text of each end tag named in mappingList under a
 * key picked from the element name. A pull-parser loop keeps the latest text in the text field and
 * writes into the current entry held in item, which is added to items when its end tag arrives.
 * Unlike MediaRssParser, byline, medium and imagecount are stored as single values without any
 * counting.
 */
package app.cms.sync;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.cms.data.CmsContract;

public class RssParser {
    /**
     * Latest trimmed TEXT event, null for the literal null; an element without text of its own
     * reads what preceded it.
     */
    public String text;
    /**
     * Only ever appended to, so repeated parse calls on one instance accumulate in the returned
     * list.
     */
    public ArrayList<Map<String, String>> items = new ArrayList<>();
    public HashMap<String, String> item;

    /**
     * Only XML and I/O errors are caught; they return the items finished so far.
     */
    public ArrayList<Map<String, String>> parse(InputStream in, List<String> mappingList, int moduleId) {
        String entryKey = CmsContract.getItemType(moduleId);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = factory.newPullParser();
            myParser
                    .setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            myParser.setInput(in, "UTF-8");

            int event = myParser.getEventType();
            String numOfTag = "";
            int numOfName = 0, numOfTitle = 0, numOfLink = 0;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = myParser.getName();
                switch (event) {

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase(entryKey)) {
                            item = new HashMap<>();
                            numOfTag = "";
                            numOfName = 0;
                            numOfLink = 0;
                            numOfTitle = 0;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText().trim().equals("null")?
                                null:myParser.getText().trim();
                        break;

                    case XmlPullParser.END_TAG:
                        // The map is added when its end tag arrives, but item is not cleared, so
                        // mapped elements after it and before the next entry start still write
                        // into it.
                        if (name.equalsIgnoreCase(entryKey)) {
                            items.add(item);
                        }
                        for (String field : mappingList) {
                            // An exact, case-sensitive Status match ends the field loop, so that
                            // element is never stored.
                            if (name.equals("Status")) {
                                break;
                            }
                            // The null check skips mapped elements that close before the first
                            // entry start tag.
                            if (item != null && name.equalsIgnoreCase(field)) {
                                if (name.equalsIgnoreCase("name")) {
                                    numOfName++;
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text;
                                    }
                                    // Repeats get numbered keys: two name elements give name1,
                                    // name2 and nameCount 2; link works the same way.
                                    item.put(field + numOfName, text);
                                    item.put("nameCount", String.valueOf(numOfName));
                                } else if (name.equalsIgnoreCase("link")) {
                                    numOfLink++;
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text;
                                    }
                                    item.put(field + numOfLink, text);
                                    item.put("linkCount", String.valueOf(numOfLink));
                                } else if (name.equalsIgnoreCase("tag")){
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text;
                                    }
                                    // Tags join with a trailing comma, e.g. news,sport, and a null
                                    // text adds null, to the string.
                                    numOfTag = numOfTag + text + ",";
                                    item.put("tag", numOfTag);

                                } else if (name.equalsIgnoreCase("title") && numOfTitle == 0) {
                                    numOfTitle++;
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text;
                                    }
                                    item.put(field, text);

                                } else if (name.equalsIgnoreCase("title") && numOfTitle == 1) {
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text;
                                    }
                                    item.put("link_title", text);

                                }else if(name.equalsIgnoreCase("byline")){
                                    // A null text leaves any earlier byline in place, whereas the
                                    // general branch below stores null.
                                    if(text!=null) {
                                        item.put("byline", text.trim());
                                    }
                                }else if(name.equalsIgnoreCase("datemodified")){
                                    if(text!=null) {
                                        item.put("datemodified", text.trim());
                                    }
                                }else if(name.equalsIgnoreCase("imagecount")){
                                    // Stored as raw text and not parsed; nothing in this parser
                                    // depends on its value.
                                    if(text!=null) {
                                        item.put("imagecount", text);
                                    }
                                }else if(name.equalsIgnoreCase("medium")){
                                    // Each medium overwrites the previous one, so the last in the
                                    // entry wins.
                                    if(text!=null) {
                                        item.put("medium", text);
                                    }
                                }else if(name.equalsIgnoreCase("images")){
                                    // images is stored as an empty string whatever its children
                                    // held.
                                    item.put("images", "");

                                }else {
                                    if(text!=null) {
                                        text = text.equals("null") ? null : text.trim();
                                    }
                                    item.put(field, text);
                                }
                                // Resetting text stops a mapped element that closes right after
                                // another, with no text between, from reusing that element's
                                // value.
                                text = null;
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = myParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
