// Stand-in (stubs/) for the image picker library's callback (not served): w gets the picked images,
// a a failure message.
package unnamed;

import java.util.List;

public interface is0 {
    void a(String message);

    void w(List<ns0> images);
}
