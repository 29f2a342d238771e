/*
 * One subtitle entry: start and end times and text, empty by default.
 */
package c.f.a.subtitle;

public class Caption {

    public TimeCode start;
    public TimeCode end;
    public String text;

    public Caption() {
        text = "";
    }
}
