package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's data models: Serializable, and read from a JSON object by parseJson, which a
 * subclass extends with its own keys after calling super.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseModel() {
    }

    /**
     * Reads json at once through parseJson, so a subclass's override runs before its own field
     * initialisers.
     */
    public BaseModel(JSONObject json) throws JSONException {
        parseJson(json);
    }

    public void parseJson(JSONObject json) throws JSONException {
    }
}
