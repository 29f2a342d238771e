/*
 * Checks how MediaRssParser and RssParser flatten an XML item into a map, for a given list of
 * field names. The cases are repeated tags, image lists, feed-level tags before the first item,
 * and a blank image count. Each test parses its own fresh stream of the fixed documents, so no
 * parse depends on another.
 */
package app.cms.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    /**
     * One item with two titles, two names, two tags, a literal "null" byline outside images and
     * "By" inside, a date padded with spaces, and a capitalised Status tag.
     */
    private static final String DOC = "<feed><items><item><title>Main</title><title>Sub</title>"
            + "<name>N1</name><name>N2</name><link>L1</link><tag>a</tag><tag>b</tag><byline>null</byline>"
            + "<datemodified> 12/21/2018 5:38:05 AM </datemodified><imagecount>2</imagecount>"
            + "<images><medium>u1</medium><byline>By</byline><medium>u2</medium></images><Status>x</Status></item></items></feed>";
    /**
     * Requested names are lowercase, and both tests show that "status" picks up nothing from the
     * capitalised <Status> tag.
     */
    private static final List<String> FIELDS = Arrays.asList("title", "name", "link", "tag", "byline",
            "datemodified", "imagecount", "medium", "images", "status");

    /**
     * A new stream per call, because a parse consumes its input.
     */
    private static ByteArrayInputStream doc() {
        return new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void mediaRssParserReadsRepeatedTagsAndImageLists() {
        List<Map<String, String>> items = new MediaRssParser().parse(doc(), FIELDS, 1);
        assertEquals(1, items.size());
        Map<String, String> item = items.get(0);
        assertEquals("Main", item.get("title"));
        // MediaRssParser keeps the first title under title and the second under link_title; names
        // get numbered keys, with nameCount holding 2.
        assertEquals("Sub", item.get("link_title"));
        assertEquals("N2", item.get("name2"));
        assertEquals("2", item.get("nameCount"));
        assertEquals("L1", item.get("link1"));
        // Repeated tags are joined with a trailing comma: a and b give "a,b,".
        assertEquals("a,b,", item.get("tag"));
        assertEquals("u1", item.get("medium"));
        assertEquals("u1,u2,", item.get("images"));
        // The byline inside images replaces the item's own "null" byline.
        assertEquals("By", item.get("byline"));
        assertEquals(false, item.containsKey("status"));
    }

    @Test
    public void rssParserKeepsLastMediumAndTrimmedDate() {
        Map<String, String> item = new RssParser().parse(doc(), FIELDS, 1).get(0);
        // RssParser keeps the last medium, u2, and leaves images empty instead of building the
        // list.
        assertEquals("u2", item.get("medium"));
        assertEquals("", item.get("images"));
        // The surrounding spaces of the date are trimmed.
        assertEquals("12/21/2018 5:38:05 AM", item.get("datemodified"));
        assertEquals("By", item.get("byline"));
        assertNull(item.get("status"));
    }

    @Test
    public void parsersSkipFeedLevelTagsBeforeTheFirstItem() {
        // Puts a feed-level title before <items>; both parsers must still report the item's title
        // rather than the feed's.
        String feed = "<feed><title>Marine news</title>" + DOC.substring("<feed>".length());
        assertEquals("Main", new MediaRssParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), FIELDS, 1).get(0).get("title"));
        assertEquals("Main", new RssParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), FIELDS, 1).get(0).get("title"));
    }

    @Test
    public void mediaRssParserKeepsTheItemsOfAFeedWithABlankImageCount() {
        // A whitespace-only imagecount on the first item must neither drop an item nor stop the
        // second item's images from being read.
        String feed = "<feed><items><item><title>A</title><imagecount> </imagecount></item>"
                + "<item><title>B</title><imagecount>1</imagecount><images><medium>u1</medium></images></item></items></feed>";
        List<Map<String, String>> items = new MediaRssParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), FIELDS, 1);
        assertEquals(2, items.size());
        assertEquals("u1", items.get(1).get("medium"));
        assertEquals(2, new RssParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), FIELDS, 1).size());
    }
}
