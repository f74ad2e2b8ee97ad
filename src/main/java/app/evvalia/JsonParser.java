/*
 * Declares a converter that builds a value of type T from JSON.
 */
package app.evvalia;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    T parse(JSONObject json) throws JSONException;
}
