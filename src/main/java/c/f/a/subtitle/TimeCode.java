/*
 * Converts a time string in one of three formats into total milliseconds.
 */
package c.f.a.subtitle;

public class TimeCode {
    public int millis;

    public TimeCode(String format, String value) {
        int hours;
        int rest;
        if (format.equalsIgnoreCase("hh:mm:ss,ms")) {
            // "01:02:03,456" gives 3600000+120000+3000+456=3723456.
            hours = Integer.parseInt(value.substring(0, 2));
            rest = Integer.parseInt(value.substring(3, 5)) * 60000
                    + (Integer.parseInt(value.substring(6, 8)) * 1000 + Integer.parseInt(value.substring(9, 12)));
        } else {
            if (format.equalsIgnoreCase("h:mm:ss.cs")) {
                // The final two digits are centiseconds, so "1:02:03.45" gives 3723450.
                hours = Integer.parseInt(value.substring(0, 1));
                rest = Integer.parseInt(value.substring(2, 4)) * 60000
                        + (Integer.parseInt(value.substring(5, 7)) * 1000 + Integer.parseInt(value.substring(8, 10)) * 10);
            } else if (format.equalsIgnoreCase("h:m:s:f/fps")) {
                // Frames are converted through the frame rate: "0:0:1:12/25" gives
                // 1000+12*1000/25=1480.
                String[] split = value.split("/");
                float fps = Float.parseFloat(split[1]);
                String[] fields = split[0].split(":");
                this.millis = Integer.parseInt(fields[0]) * 3600000 + (Integer.parseInt(fields[1]) * 60000
                        + (Integer.parseInt(fields[2]) * 1000 + (int) (Integer.parseInt(fields[3]) * 1000 / fps)));
                return;
            } else {
                // For an unrecognised format, millis stays 0.
                return;
            }
        }
        this.millis = hours * 3600000 + rest;
    }
}
