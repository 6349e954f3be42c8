package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the models that read themselves from a JSON object; a subclass reads its own keys in
 * parseJson after calling super.
 */
public class JsonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public JsonModel() {
    }

    /**
     * Reads json at once through parseJson, so a subclass's override runs before its own field
     * initialisers.
     */
    public JsonModel(JSONObject json) throws JSONException {
        parseJson(json);
    }

    public void parseJson(JSONObject json) throws JSONException {
    }
}
