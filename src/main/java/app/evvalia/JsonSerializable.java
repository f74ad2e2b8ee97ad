/*
 * Declares one method that writes the implementing object as a JSONObject.
 */
package app.evvalia;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
