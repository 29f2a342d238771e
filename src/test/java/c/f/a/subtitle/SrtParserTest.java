/*
 * Feeds SRT text to SrtParser and checks the captions map, which is keyed by start time in
 * milliseconds, along with the joined text, the end times and the recorded errors.
 */
package c.f.a.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SrtParserTest {
    @Test
    public void srtFileBecomesCaptionsInPlaybackOrder() throws Exception {
        String srt = "1\n00:00:01,000 --> 00:00:03,500\nThe band plays.\nLoudly.\n\n"
                + "2\n01:00:01,000 --> 01:00:02,000\nLater.\n\n"
                + "3\n01:00:01,000 --> 01:00:04,000\nSame start.\n\n";
        SubtitleFile file = new SrtParser().parse("v.srt", new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
        // 01:00:01,000 is 3,600,000 + 1,000 = 3,601,000 ms. The third caption has the same start,
        // so it is stored one millisecond later at 3,601,001, and the error checked below is
        // recorded.
        assertEquals("[1000, 3601000, 3601001]", file.captions.keySet().toString());
        Caption first = file.captions.get(1000);
        // Each text line gets "<br />" appended, the last one included.
        assertEquals("The band plays.<br />Loudly.<br />", first.text);
        assertEquals(3500, first.end.millis);
        assertTrue(file.errors.contains("caption with same start time found"));

        // The final caption has no trailing blank line, and it must still be kept.
        srt = "1\n00:00:01,000 --> 00:00:02,000\nFirst.\n\n2\n00:00:04,000 --> 00:00:06,000\nLast.\n"; // no blank line at the end
        file = new SrtParser().parse("w.srt", new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
        assertEquals("[1000, 4000]", file.captions.keySet().toString());
        assertEquals("Last.<br />", file.captions.get(4000).text);
    }
}
