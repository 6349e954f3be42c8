/*
 * Immutable holder of an int type with a float width and height, all set in the constructor.
 */
package unnamed;

public class SizedPoint {
    public final int type;
    public final float width;
    public final float height;

    public SizedPoint(int type, float width, float height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

}
