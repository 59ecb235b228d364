/*
 * Carries one overlay's result between steps: a command string plus the overlay's size and
 * top-left offset, each set separately and read back unchanged.
 */
package unnamed;

/** The logo part of an export: the ffmpeg command, and the overlay's size and position. */
public class ImageAnimationResult {
    /**
     * Boxed sizes start at 0, so reading them unset unboxes without error; a null passed to a
     * setter would throw NullPointerException wherever it is unboxed.
     */
    private Integer width = 0;
    private Integer height = 0;
    private int x;
    private int y;
    private String command = "";

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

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
