/*
 * Callbacks for when a load starts and completes, each receiving the target and key.
 */
package unnamed;

public interface ResourceListener {
  void onLoadStarted(Target2<?> target, com.bumptech.glide.load.l key);

  void onLoadCompleted(Target2<?> target, com.bumptech.glide.load.l key, ResponseData<?> response);
}
