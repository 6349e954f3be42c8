package unnamed;

import java.io.Serializable;

/**
 * One folder (MediaStore bucket) of the device album: its id, name and the times of its newest
 * picture, by which the album list is ordered.
 */
public class AlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bucketId;
    public String displayName;
    public long dateModified;
    public long dateAdded;
}
