// Stand-in (stubs/) for mobile-ffmpeg's log message (not served): c holds the text of one log line.
package unnamed;

public class dw {
    public final String c;

    public dw(String text) {
        c = text;
    }
}
