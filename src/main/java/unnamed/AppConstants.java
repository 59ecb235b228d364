package unnamed;

public class AppConstants {
    // The editor's scale mode for portrait and square templates; landscape ones use 0.
    public static final int defaultScaleMode = 1;
}
