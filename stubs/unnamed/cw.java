// Stand-in (stubs/) for mobile-ffmpeg's log callback (not served; see com.arthenica.mobileffmpeg.Config).
package unnamed;

public interface cw {
    void a(dw message);
}
