/*
 * Parses SRT text into a SubtitleFile whose captions are keyed by start time in milliseconds. Each
 * block is expected to be an index line matching a counter that starts at 1, then a timing line,
 * then text lines up to a blank line. Problems in a block are appended to the errors string and
 * the block is skipped instead of throwing. When input ends inside a block, readLine returns null
 * and the following trim throws NullPointerException, which is caught and ends the parse. The
 * stream is closed in every case.
 */
package c.f.a.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SrtParser {
    public SubtitleFile parse(String name, InputStream inputStream) throws IOException {
        SubtitleFile subtitleFile = new SubtitleFile();
        boolean valid = false;
        Caption caption = new Caption();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String rawLine = bufferedReader.readLine();
        int lineNumber = 0;
        int expectedIndex = 1;
        try {
            while (rawLine != null) {
                String line = rawLine.trim();
                lineNumber++;
                if (!line.isEmpty()) {
                    try {
                        // Non-digits are stripped before the comparison, so "12a" reads as 12.
                        // expectedIndex advances only on a match.
                        if (Integer.valueOf(line.replaceAll("[^0-9]", "")).intValue() == expectedIndex) {
                            expectedIndex++;
                            valid = true;
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        subtitleFile.errors += expectedIndex + " expected at line " + lineNumber;
                        subtitleFile.errors += "\n skipping to next line\n\n";
                        valid = false;
                    }
                    if (valid) {
                        try {
                            lineNumber++;
                            line = bufferedReader.readLine().trim();
                            // For "00:01:02,500 --> 00:01:04,000" the first 12 characters give the
                            // start and the last 12 give the end, so the spacing around the arrow
                            // does not matter.
                            String startText = line.substring(0, 12);
                            String endText = line.substring(line.length() - 12, line.length());
                            caption.start = new TimeCode("hh:mm:ss,ms", startText);
                            caption.end = new TimeCode("hh:mm:ss,ms", endText);
                        } catch (Exception e) {
                            subtitleFile.errors += "incorrect time format at line " + lineNumber;
                            valid = false;
                        }
                    }
                    if (valid) {
                        lineNumber++;
                        line = bufferedReader.readLine().trim();
                        String text = "";
                        // Each text line gets a trailing <br /> up to a blank line or end of file;
                        // a null readLine before the first text line throws NullPointerException,
                        // caught below.
                        while (!line.isEmpty()) {
                            // Lines "Hi" and "there" become "Hi<br />there<br />".
                            text = text + line + "<br />";
                            String nextLine = bufferedReader.readLine();
                            line = nextLine == null ? "" : nextLine.trim();
                            lineNumber++;
                        }
                        caption.text = text;
                        // shift the key past captions that already use this start time
                        int key = caption.start.millis;
                        // Two captions starting at 5000 ms are stored under 5000 and 5001, so
                        // neither overwrites the other and the TreeMap keeps them in order.
                        while (subtitleFile.captions.containsKey(Integer.valueOf(key))) {
                            key++;
                        }
                        if (key != caption.start.millis) {
                            subtitleFile.errors += "caption with same start time found...\n\n";
                        }
                        subtitleFile.captions.put(Integer.valueOf(key), caption);
                    }
                    // skip the rest of the block up to the next blank line
                    while (!line.isEmpty()) {
                        line = bufferedReader.readLine().trim();
                        lineNumber++;
                    }
                    // A new object is needed because the previous one may now be held in the map.
                    caption = new Caption();
                }
                rawLine = bufferedReader.readLine();
            }
        } catch (NullPointerException e) {
            subtitleFile.errors += "unexpected end of file, maybe last caption is not complete.\n\n";
        } finally {
            inputStream.close();
        }
        return subtitleFile;
    }
}
