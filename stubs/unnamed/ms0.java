// Stand-in (stubs/) for the image picker library's picked file (not served): c path, k file name,
// e size in bytes.
package unnamed;

public class ms0 {
    public String c;
    public String k;
    public long e;
}
