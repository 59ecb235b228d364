package unnamed;

/** The text part of an export: the drawtext filter and the text's position. */
public class TextAnimationResult {
    private int x;
    private int y;
    /**
     * Starts empty rather than null, so callers get "" before the filter is set.
     */
    private String command = "";

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
