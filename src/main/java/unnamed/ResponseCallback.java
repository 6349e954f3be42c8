/*
 * Receives either a Response or an IOException for a Call; onResponse may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ResponseCallback {
  void onResponse(Call call, Response response) throws IOException;

  void onFailure(Call call, IOException e);
}
