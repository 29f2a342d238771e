/*
 * Central table of static constants and int-keyed lookups for a content app. It holds storage
 * folders under external storage, the AWS region and SNS topic ARNs, and switches that turn a
 * content id into a provider endpoint, a column list, labels, a search category or a search URL.
 * Ids travel through getEndpointName, getEndpointUri and queryEndpoint to reach a ContentResolver
 * table, and getFieldNames gives that table's columns. Option strings produced by getFilterOptions
 * are turned back into query values by toSortParam and toPageSize, so the two sides must keep the
 * exact same spelling. The only state is static final fields, all set when the class loads.
 */
package app.cms.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Implementing BaseColumns gives the class the _ID and _COUNT column constants; every other member
 * is static, so it is used without an instance.
 */
public class CmsContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.pnautomation.cms/");

    /**
     * Computed once at class load from the external storage root, and it ends with a separator.
     * For a root R, videosDir below is R/Marines Mobile/Videos/.
     */
    public static final String zbaseDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Marines Mobile" + File.separator;
    /**
     * Each folder path ends with "/", so a file name can be concatenated onto it with no extra
     * separator.
     */
    public static final String videosDir = zbaseDir.concat("Videos/");
    public static final String sharedFilesDir = zbaseDir.concat("Shared Files/");
    public static final String pdfDir = zbaseDir.concat("PDF Files/");
    /**
     * One fixed file path inside pdfDir, so every user of it refers to the same file.
     */
    public static final String tempPdfPath = pdfDir.concat("Temp.pdf");
    public static final String imagesDir = zbaseDir.concat("Images/");

    /**
     * Regions.fromName throws IllegalArgumentException for an unknown name; this literal resolves
     * to the region used in every ARN below.
     */
    public static final Regions awsRegion = Regions.fromName("us-east-1");

    /**
     * Nine production topics. Their order differs from devTopicArns (index 0 is Social_Pulse here
     * but Generic there), so the same index in the two arrays does not name the same category.
     */
    public static final String[] marinesTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Social_Pulse", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Photos", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Orders", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Video", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Press_Releases", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Generic", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Messages", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marine_Minute_Audio", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_News" };
    public static final String[] devTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Generic", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_News2", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Photos", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Press_Releases", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Video", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Audio", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Messages", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Orders", "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Dev_Social_Pulse" };
    /**
     * Each single-topic array repeats one entry of marinesTopicArns, except followMarineTopicArns,
     * whose Follow_My_Marine topic is absent from the full list.
     */
    public static final String[] newsTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_News" };
    public static final String[] photosTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Photos" };
    public static final String[] videoTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Video" };
    public static final String[] socialPulseTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Social_Pulse" };
    public static final String[] ordersTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Orders" };
    public static final String[] genericTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Generic" };
    public static final String[] pressReleaseTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Press_Releases" };
    public static final String[] messagesTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marines_Messages" };
    public static final String[] minuteAudioTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Marine_Minute_Audio" };
    public static final String[] followMarineTopicArns = { "arn:aws:sns:us-east-1:<AWS_ACCOUNT_ID>:Follow_My_Marine" };

    static {
        new Random();
    }

    /** Preference key holding the status of the given content type. */
    public static String getKeyName(final int number) {
        try {
            // Each returned name is also a column of the id 77 table in getFieldNames, so a
            // content id selects its column there. For example, 8 gives OdKey.
            switch (number) {
                case 1: return "NewsKey";
                case 2: return "PhotoKey";
                case 3: return "VideoKey";
                case 4: return "SocialKey";
                case 5: return "PressKey";
                case 8: return "OdKey";
                case 50: return "MaradminKey";
                case 51: return "AlmarKey";
                case 58: return "audiourl";
                case 59: return "FeaturedVideoKey";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Unmapped ids such as 21 or 60 give an empty string, whereas the other lookups in this
        // class return null.
        return "";
    }

    public static boolean hasPdfViewer(final Context context) {
        // The intent carries only a MIME type and no data Uri, so the query asks which activities
        // accept PDFs in general.
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which an
        // implicit startActivity needs. On API 30 and above, the result includes only apps this
        // package may see under the platform's package-visibility rules.
        return context.getPackageManager().queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * The lint warning is suppressed because the cursor is closed in the finally block below.
     */
    @SuppressLint("Recycle")
    public static Boolean hasRecords(final Context context, final Uri uri, final String selection) {
        Cursor c = null;
        try {
            // A null projection returns every column, though only the row count is read.
            c = context.getContentResolver().query(
                    uri,
                    null,
                    selection,
                    null,
                    null
            );
            // requireNonNull turns a null cursor into a NullPointerException, which the catch
            // below turns into false.
            return Objects.requireNonNull(c).getCount() > 0;
        } catch (Exception exception) {
            // Any failure, such as an unknown authority or a SecurityException from the provider,
            // is printed and falls through to false.
            exception.printStackTrace();}
        finally {
            // The finally block runs after the return value is computed in the try block, so the
            // cursor is closed on success as well.
            if (c != null) c.close();
        }
        // The result is reached only after an exception, so the boxed Boolean is never null.
        return false;
    }

    /** Choices offered by the advanced search filters. */
    public static List<String> getFilterOptions(final int fCapturing) {
        // Ids 67, 69, 70, 71, 72 and 74 are also category tables in getFieldNames and
        // getEndpointName. Ids 100 and 101 have no endpoint and feed toSortParam and toPageSize.
        List<String> options = new ArrayList<>();
        switch (fCapturing) {
            case 67:
                Collections.addAll(options, "Artillery", "Aviation", "Base or Station", "BioPhoto");
                Collections.addAll(options, "Career", "Ceremonies/Events", "Combat", "Combat Support");
                Collections.addAll(options, "Commandant of the Marine Corps", "Community Relations", "Deployment", "Education");
                Collections.addAll(options, "Environmental", "Expeditionary", "Family", "FRO");
                Collections.addAll(options, "Historical", "Humanitarian", "JCISFA", "Joint Operations");
                Collections.addAll(options, "Marine Corps Wide", "Medal of Honor", "Medal of Honor - Kyle Carpenter", "Operation Enduring Freedom");
                Collections.addAll(options, "Operation Iraqi Freedom", "Operational", "Personal Profile", "Policy");
                Collections.addAll(options, "Recreation", "Recruiting", "Safety", "Sergeant Major of the Marine Corps");
                options.add("Sports");
                options.add("Technology");
                options.add("Training");
                options.add("Veterans");
                break;
            case 69:
                options.add("Active");
                options.add("Cancelled");
                options.add("Cancellation Notice");
                break;
            case 70:
                Collections.addAll(options, "SSIC 01000 Military Personnel", "SSIC 02000 Telecommunications", "SSIC 03000 Operations & Readiness", "SSIC 04000 Logistics");
                Collections.addAll(options, "SSIC 05000 General Admin & Management", "SSIC 06000 Medicine & Dentistry", "SSIC 07000 Financial Management", "SSIC 08000 Ordnance Material");
                Collections.addAll(options, "SSIC 10000 General Material", "SSIC 11000 Facilities & Activities Ashore", "SSIC 12000 Civilian Personnel", "SSIC 13000 Aeronautical & Astronautical");
                options.add("Environmental");
                break;
            case 71:
                Collections.addAll(options, "Army Pubs", "Doctrine Pubs", "Historical", "Legal Pubs");
                Collections.addAll(options, "MCBUL", "MCO", "MCO P", "Misc Pubs");
                Collections.addAll(options, "NAVMC", "NAVMC Directive", "Navy Pubs", "UM");
                options.add("USAF Pubs");
                break;
            case 72:
                options.add("New");
                options.add("Current");
                options.add("Deleted");
                break;
            case 74:
                Collections.addAll(options, "Force Design", "Education and Training", "Core Values", "Command and Leadership");
                options.add("Warfighting");
                break;
            // These five strings must match the cases in toSortParam exactly; "Recent" maps to
            // datemodified+desc.
            case 100:
                Collections.addAll(options, "Relevancy", "Title A->Z", "Title Z->A", "Recent");
                options.add("Oldest");
                break;
            // These must match toPageSize exactly; "20 per page" gives "20".
            case 101:
                options.add("10 per page");
                options.add("20 per page");
                options.add("50 per page");
                options.add("100 per page");
                break;
        }
        // An unknown id gives a new empty list, never null, and the options keep their insertion
        // order.
        return options;
    }

    public static String getTitleField(final int contentId) {
        // Ids 1, 5, 24, 50 and 51 are story-style rows that use "headline". Id 24 has no column
        // list of its own, but getEndpointName points it at the News table, whose id 1 columns
        // include headline.
        switch (contentId) {
            case 1:
            case 5:
            case 24:
            case 50:
            case 51:
                return "headline";
            case 2:
            case 3:
            case 8:
            case 22:
            case 58:
            case 59:
            case 60:
                return "title";
            case 4:
                return "title";
        }
        // Ids with no title column, such as 21, 23 or 73, return null.
        return null;
    }

    /** Quoted content category as used in search filters. */
    public static String getSearchCategory(final int contentId) {
        // Single quotes are part of the value, matching the content_category:'...' form in
        // buildSearchUrl's filter. Each id here gives the same literal that buildSearchUrl embeds,
        // so renaming a category means editing both methods.
        switch (contentId) {
            case 1: return "'news'";
            case 2: return "'photos'";
            case 3: return "'marinestv'";
            case 5: return "'pressreleases'";
            case 8: return "'pubsordsdirs'";
            case 58: return "'marineminute'";
            case 50: return "'maradmins'";
            case 51: return "'almars'";
        }
        // Id 4 and every other unlisted id have no search category and return null.
        return null;
    }

    public static Uri getEndpointUri(int id) {
        return Uri.parse(CONTENT_URI + getEndpointName(id));
    }

    public static Cursor queryEndpoint(Context context, int id, String where, String sort) {
        // Selection arguments are null, so where must contain its values inline rather than ?
        // placeholders. The caller owns the returned cursor, which may be null, and must close it.
        return context.getContentResolver().query(getEndpointUri(id), null, where, null, sort);
    }

    /** Column names of the table behind the given content type. */
    public static List<String> getFieldNames(final int declaration) {
        List<String> extended = new ArrayList<>();
        // Some ids share a column layout even though their endpoints differ: 3 and 58, 52 and 76,
        // 59 and 60, and the six filter-category ids. Id 24 has no case and yields an empty list,
        // although its endpoint is the News table listed under id 1.
        switch (declaration) {
            case 1:
                Collections.addAll(extended, "storyid", "headline", "storydate", "latitude");
                Collections.addAll(extended, "longitude", "byline", "unit", "fullstory");
                Collections.addAll(extended, "medium", "dateline", "articleurl", "imagecount");
                Collections.addAll(extended, "images", "withinFifty", "showFavorite", "distance");
                extended.add("isPushRecieved");
                extended.add("tag");
                break;
            case 2:
                Collections.addAll(extended, "id", "Photo_ID", "ThumbNailURL", "Title");
                extended.add("uploded_Date");
                extended.add("Description");
                extended.add("Medium800URL");
                extended.add("ViewCount");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 3:
            case 58:
                Collections.addAll(extended, "id", "title", "thumbnail", "country");
                Collections.addAll(extended, "unit_name", "short_description", "publishdate", "duration");
                extended.add("url");
                extended.add("credit");
                extended.add("keywords");
                extended.add("withinFifty");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 4:
                Collections.addAll(extended, "id", "title", "description", "publishdate");
                Collections.addAll(extended, "link", "type", "common_image_url", "image_url_1");
                Collections.addAll(extended, "image_url_2", "image_url_3", "image_url_4", "image_url_5");
                Collections.addAll(extended, "image_url_6", "image_url_7", "image_url_8", "image_url_9");
                extended.add("image_url_10");
                extended.add("image_url_11");
                extended.add("fromLeft");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 5:
                Collections.addAll(extended, "storyid", "headline", "latitude", "longitude");
                Collections.addAll(extended, "byline", "unit", "publishdate", "fulltext");
                Collections.addAll(extended, "blurb", "withinFifty", "showFavorite", "distance");
                extended.add("isPushRecieved");
                break;
            case 8:
                Collections.addAll(extended, "title", "articleurl", "description", "status");
                Collections.addAll(extended, "summary", "fulltext", "position", "withinFifty");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                extended.add("tag");
                break;
            // Id 55, the LocationData endpoint, stores only a coordinate pair.
            case 55:
                extended.add("Latti");
                extended.add("longitude");
                break;
            case 21:
                Collections.addAll(extended, "id", "title", "imageurl", "thumburl");
                Collections.addAll(extended, "itemtype", "url", "youtubeurl", "videourl");
                extended.add("position");
                extended.add("showFavorite");
                break;
            case 22:
                Collections.addAll(extended, "detaillink", "title", "description", "hires");
                extended.add("location");
                extended.add("position");
                extended.add("showFavorite");
                break;
            case 23:
                extended.add("Tweet_ID");
                extended.add("Text");
                extended.add("url");
                extended.add("Created_at");
                extended.add("showFavorite");
                break;
            case 50:
                Collections.addAll(extended, "publishdate", "maradminnumber", "headline", "blurb");
                extended.add("fulltext");
                extended.add("articleurl");
                extended.add("withinFifty");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 51:
                Collections.addAll(extended, "publishdate", "almarnumber", "headline", "blurb");
                extended.add("fulltext");
                extended.add("articleurl");
                extended.add("withinFifty");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 52:
            case 76:
                extended.add("unitname");
                extended.add("shortname");
                extended.add("location");
                extended.add("Added_Unit");
                break;
            case 53:
                Collections.addAll(extended, "DeviceId", "MarineProfilePic", "IsLocation", "RUMarine");
                Collections.addAll(extended, "MarineAge", "MarineSex", "Background", "IsDefault");
                Collections.addAll(extended, "IsNotification", "IsNews", "IsPhotos", "IsVideos");
                Collections.addAll(extended, "IsPressRelease", "IsMessages", "IsOrdDire", "IsSocialPlus");
                extended.add("IsGeneric");
                extended.add("IsAudio");
                extended.add("IsFollowMarine");
                break;
            case 59:
            case 60:
                Collections.addAll(extended, "id", "video_id", "title", "description");
                Collections.addAll(extended, "begin", "end", "url", "thumbnail");
                extended.add("isPushRecieved");
                break;
            case 61:
                Collections.addAll(extended, "message", "mcategory", "notification_rdate", "id");
                extended.add("drawer_position");
                extended.add("isReadNotification");
                extended.add("isFollowNotification");
                break;
            case 62:
                Collections.addAll(extended, "ribbon_name", "ribbon_descr", "ribbon_image", "ribbon_category");
                extended.add("ribbon_type");
                extended.add("ribbon_rank");
                extended.add("ribbon_selected");
                extended.add("ribbon_visible");
                break;
            case 64:
                Collections.addAll(extended, "PayGrade_Rank", "rank_Rank", "Abbreviation_Rank", "Classification_Rank");
                extended.add("Added_Rank");
                break;
            case 65:
                extended.add("Abbreviation_Rank");
                extended.add("follow_MarineName");
                extended.add("unitname");
                break;
            case 66:
                Collections.addAll(extended, "id", "author", "showFavorite", "withinFifty");
                break;
            // The filter-category tables for the getFilterOptions ids share this three-column
            // layout; id 75 below adds position.
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
            case 74:
                extended.add("id");
                extended.add("categoryTitle");
                extended.add("showFavorite");
                break;
            case 68:
                // Id 68 stores one advanced search: its keyword, the chosen sort, page and date
                // options, the selected filters and the resulting URL.
                Collections.addAll(extended, "position", "searchKeyword", "sortSearchAs", "sortRelevancy");
                Collections.addAll(extended, "sortPages", "sortLocation", "sortDateRangeFrom", "sortDateRangeTo");
                Collections.addAll(extended, "sortUnnits", "sortCategories", "sortAuthors", "advSearchURL");
                extended.add("isSavedSearch");
                break;
            case 73:
                Collections.addAll(extended, "photoid", "byline", "category", "caption");
                Collections.addAll(extended, "blurb", "location", "publishdate", "thumbnail");
                extended.add("latitude");
                extended.add("longitude");
                extended.add("showFavorite");
                extended.add("isPushRecieved");
                break;
            case 75:
                Collections.addAll(extended, "id", "categoryTitle", "showFavorite", "position");
                break;
            case 77:
                // These are the ten names returned by getKeyName, plus fromLeft.
                Collections.addAll(extended, "fromLeft", "NewsKey", "SocialKey", "PressKey");
                Collections.addAll(extended, "VideoKey", "FeaturedVideoKey", "PhotoKey", "AlmarKey");
                extended.add("MaradminKey");
                extended.add("OdKey");
                extended.add("audiourl");
                break;
        }
        // Unmapped ids, for example 24 or 100, return an empty list rather than null.
        return extended;
    }

    /** Column names of the search results table. */
    public static List<String> getSearchResultFieldNames() {
        // These thirteen columns are id 8's list without isPushRecieved, plus publicationcategory,
        // name and link.
        List<String> extended = new ArrayList<>();
        extended.add("title");
        extended.add("publicationcategory");
        extended.add("articleurl");
        extended.add("description");
        extended.add("status");
        Collections.addAll(extended, "name", "link", "summary", "fulltext");
        Collections.addAll(extended, "position", "withinFifty", "showFavorite", "tag");
        return extended;
    }

    public static String toPageSize(final String sizing) {
        // A String switch calls hashCode on its argument, so a null sizing throws
        // NullPointerException. Text that matches no case returns an empty string; "50 per page"
        // gives "50".
        switch (sizing) {
            case "10 per page":return "10";
            case "20 per page": return "20";
            case "50 per page": return "50";
            case "100 per page": return "100";
        }
        return "";
    }

    public static String getDisplayName(int id) {
        // The same fifteen ids are mapped here and in getSearchLabel; anything else, for example
        // 52, returns null.
        switch (id) {
            case 1: return "News";
            case 2: return "Photo";
            case 3: return "Video";
            case 4: return "Social Pulse";
            case 5: return "Press Releases";
            case 8: return "Orders & Directives";
            case 50: return "Maradmins";
            case 51: return "Almars";
            case 21: return "Home Feature Box";
            case 22: return "HOME_LEFT_SCROLL_PHOTO";
            case 23: return "Home-Tweet";
            case 24: return "Home-Right Scroll News";
            case 58: return "Audio";
            case 59: return "Featured Video";
            case 60: return "Live Video";
        }
        return null;
    }

    public static String getSearchLabel(final int number) {
        // Id 4 returns "Social Pulse" in this method, getDisplayName and getShareLabel alike,
        // without a search-specific suffix.
        switch (number) {
            case 1: return "News-Search";
            case 2: return "Photo-Search";
            case 3: return "Video-Search";
            case 4: return "Social Pulse";
            case 5: return "Press Relase-Search";
            case 8: return "Orders-Search";
            case 50: return "Mardmins Messages-Search";
            case 51: return "Almar Messages-Search";
            case 21: return "Home Feature Box";
            case 22: return "HOME_LEFT_SCROLL_PHOTO";
            case 23: return "Home Twitter";
            case 24: return "Home-Right Scroll News";
            case 58: return "Audio-Search";
            case 59: return "Featured-Search";
            case 60: return "LiveVideo-Search";
        }
        return null;
    }

    public static String getShareLabel(final int number) {
        // Besides content ids, this method also labels ids 9 to 17, which have no endpoint. Ids 9
        // and 10 fall through to the same label.
        switch (number) {
            case 1: return "Share - News";
            case 2: return "Share - Photos";
            case 3: return "Share - Video";
            case 4: return "Social Pulse";
            case 5: return "Share - Press Releases";
            case 50: return "Share - Maradmins";
            case 51: return "Share - Almars";
            case 8: return "Share - Orders & Directives";
            case 9:
            case 10: return "saveBgColor PFT Goal";
            case 11: return "PFT Activity";
            case 12: return "CFT Activity";
            case 13: return "PFT-History";
            case 14: return "CFT-History";
            case 15: return "PFT-Compare";
            case 16: return "CFT-Compare";
            case 17: return "PFT-CFT Fitness Device";
            case 21: return "Home Feature Box";
            case 22: return "HOME_LEFT_SCROLL_PHOTO";
            case 23: return "Home Twitter";
            case 24: return "Home-Right Scroll News";
            case 58: return "Share - Audio";
            case 59: return "Featured - Video";
            case 60: return "Live - Video";
        }
        return null;
    }

    public static String toSortParam(final String sorting) {
        // Each value is a field and direction joined by "+", the encoded space used by the search
        // service's sort parameter. "Recent" yields exactly the default sort that buildSearchUrl
        // hard-codes. A null input throws NullPointerException, and any unmatched text gives "".
        switch (sorting) {
            case "Oldest": return "datemodified+asc";
            case "Recent": return "datemodified+desc";
            case "Title A->Z": return "title+asc";
            case "Title Z->A": return "title+desc";
            case "Relevancy": return "_score+desc";
        }
        return "";
    }

    public static String getItemType(final int contentId) {
        // Eleven ids give "item", id 22 gives "slide", and the rest return null, including 2 even
        // though 73 gives "item".
        switch (contentId) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 58:
            case 73:
            case 76:
            case 21:
            case 50:
            case 51:
            case 52:
                return "item";
            case 22:
                return "slide";
        }
        return null;
    }

    public static String buildSearchUrl(final int contentId, final String Key) throws UnsupportedEncodingException {
        // Each content case URL-encodes Key as UTF-8, so "field day" becomes field+day. It then
        // appends a filter on content_category and is_flagship 'Y', size 50, start 0, newest-first
        // sort and all fields. A null Key throws NullPointerException from URLEncoder. UTF-8 is
        // always supported, so the declared UnsupportedEncodingException is not raised in
        // practice.
        switch (contentId){
            case 1: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'news'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            case 2: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'photos'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            case 3: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'marinestv'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            // Ids 5 and 8 produce the 'pressreleases' and 'pubsordsdirs' category filters.
            case 5: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'pressreleases'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            case 8: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'pubsordsdirs'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            case 58: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'marineminute'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            // Id 200 returns only the base query prefix and ignores Key, so Key may be null here
            // and the caller appends the rest.
            case 200: return "https://search.cms.example/2013-01-01/search?q=";
            case 50: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'maradmins'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
            case 51: return "https://search.cms.example/2013-01-01/search?q=" + URLEncoder.encode(Key, StandardCharsets.UTF_8.toString()) + "?&fq=(and(and+content_category:'almars'(or+is_flagship:'Y'))+(or+is_flagship:'Y'))&size=50&start=0&sort=datemodified+desc&return=_all_fields";
        }
        // Ids without a search category, such as 4 or 59, return null.
        return null;
    }

    /**
     * Ids 1 and 24 share the News endpoint. Unmapped ids return null, which getEndpointUri turns
     * into a ".../null" URI.
     */
    public static String getEndpointName(int id) {
        // Each name becomes the path segment after CONTENT_URI and must match a table the provider
        // serves. Filter ids 100 and 101 and share-only ids 9 to 17 are not mapped.
        switch (id) {
            case 1:
            case 24: return "News";
            case 2: return "Photos";
            case 3: return "TvVideos";
            case 4: return "SocialPulse";
            case 5: return "PressRelease";
            case 8: return "OrderDirectives";
            case 55: return "LocationData";
            case 21: return "HomeSlider";
            case 22: return "HomeLeftList";
            case 23: return "Twitter";
            case 50: return "Maradamin";
            case 51: return "Almar";
            case 52: return "Profile";
            case 53: return "ProfileData";
            case 58: return "Audio";
            case 59: return "FeaturedVideos";
            case 60: return "LiveVideos";
            case 61: return "History_Notifications";
            case 62: return "Ribbon_Rack";
            case 64: return "Rank_Marine";
            case 65: return "FM_Added_data";
            case 66: return "Authors";
            case 67: return "CategoryAdvSearch";
            case 68: return "AdvanceSearchData";
            case 69: return "StatusAdvSearch";
            case 70: return "CategoryAdvSearchOD";
            case 71: return "TypeAdvSearchOD";
            case 72: return "StatusAdvSearchOD";
            case 73: return "PhotosMIL";
            case 74: return "ThemesList";
            case 75: return "ThemesList_Added";
            case 76: return "UnitListFollow";
            case 77: return "JsonXmlResponse";
        }
        return null;
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // getActiveNetwork exists only from API 23, so older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // No capabilities are reported when there is no usable active network, which counts as
            // offline.
            if (nc == null) {
                return false;
            }
            // Only the transport type is checked: Ethernet-only connections give false, and a
            // Wi-Fi link without working internet access still gives true.
            return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return false;
    }

    /** Parses the text as HTML twice, so that escaped markup is decoded as well. */
    public static Spanned decodeHtml(String str) {
        try {
            // TextUtils.isEmpty is true for both null and "", so both skip parsing and return
            // null.
            if (!TextUtils.isEmpty(str)) {
                // The first pass is flattened with toString, which drops its spans. For example,
                // "&lt;b&gt;Hi&lt;/b&gt;" first becomes the text "<b>Hi</b>", and the second pass
                // turns that into "Hi" with a bold span.
                return HtmlCompat.fromHtml(HtmlCompat.fromHtml(str, 63).toString(), 63);
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Callers get null for empty input and for any parsing exception, so they must check the
        // result before using it.
        return null;
    }
}
