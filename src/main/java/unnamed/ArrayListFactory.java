/*
 * Pool factory whose create returns a new, empty ArrayList on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ArrayListFactory implements ObjectPools.Factory {
  ArrayListFactory() {
  }

  @Override
  public List create() {
    return new ArrayList<>();
  }
}
