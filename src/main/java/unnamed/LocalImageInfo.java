package unnamed;

import java.io.Serializable;

/**
 * One picture of the device album as the album screens show and pass it on: its MediaStore id,
 * file path and times, its place in the grid, and whether it is picked (checked is what the grid
 * draws, selectState what a tap or the preview set).
 */
public class LocalImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageId;
    public String path;
    public int index;
    public long primaryTime;
    public long secondaryTime;
    public int checked;
    public int selectState;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
