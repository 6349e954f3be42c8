/*
 * Holds image header parsers behind this object's lock. getParsers returns the backing list
 * itself, so later reads of that list happen outside the lock.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
  private final List<ImageHeaderParser> parsers = new ArrayList<>();

  public synchronized List<ImageHeaderParser> getParsers() {
    return parsers;
  }

  public synchronized void addParser(ImageHeaderParser parser) {
    this.parsers.add(parser);
  }
}
