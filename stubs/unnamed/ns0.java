// Stand-in (stubs/) for the image picker library's picked image (not served): r width, s height.
package unnamed;

public class ns0 extends ms0 {
    public int r;
    public int s;
}
