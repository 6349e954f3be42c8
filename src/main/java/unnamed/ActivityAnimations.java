package unnamed;

/**
 * The page transitions of an activity: opening a page and going back.
 */
public interface ActivityAnimations {

    void openAnim();

    void backAnim();
}
