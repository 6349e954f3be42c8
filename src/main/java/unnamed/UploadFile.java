package unnamed;

import java.io.File;

/**
 * A file chosen for upload, with the count of the item that chose it. A file that may still grow
 * (today's log) is not completed: it is sent again by a later upload.
 */
public class UploadFile extends File {

    private final int count;
    private boolean completed = true;

    public UploadFile(int count, String path) {
        super(path);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
