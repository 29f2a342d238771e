/*
 * Result of a parse: captions sorted by start key, and an errors string that starts with a header
 * and is appended to.
 */
package c.f.a.subtitle;

import java.util.Hashtable;
import java.util.TreeMap;

public class SubtitleFile {
    public TreeMap<Integer, Caption> captions;
    public String errors;

    public SubtitleFile() {
        new Hashtable<>();
        new Hashtable<>();
        this.captions = new TreeMap<>();
        this.errors = "List of non fatal errors produced during parsing:\n\n";
    }
}
