/*
 * Process-wide static holder for a JSON array that JsonMergeTask writes and reads back.
 */
package app.cms.sync;

import org.json.JSONArray;

public class ParsedJson {
    public static JSONArray parsedArray = null;
}
