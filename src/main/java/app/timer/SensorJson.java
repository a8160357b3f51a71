package app.timer;

import com.evtenex.driver360.domain.data.D360SensorData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to simplify the process of converting sensor data into a JSON string.
 */

public abstract class SensorJson {

    private static final Gson gson = new Gson();

    private static JSONArray toJsonArray(List sensorData) throws JSONException {
        JSONArray jsonDataList = new JSONArray();
        JSONObject jsonObjectData;
        // Every element must be a D360SensorData, or the cast throws ClassCastException, which is
        // not a JSONException and so escapes callers that catch only that.
        for (Object sensorDatum : sensorData) {
            D360SensorData data = (D360SensorData)sensorDatum;

            // Each element goes through Gson and is then reparsed, so the array holds JSON objects
            // rather than quoted strings.
            jsonObjectData = new JSONObject(gson.toJson(data));
            jsonDataList.put(jsonObjectData);
        }
        return jsonDataList;
    }

    /**
     * Serializes one or more sensor objects into a JSON array string.
     * <p>
     * e.g. <em>'[ {sensor1Data... }, {sensor1Data... } ]'</em>
     */
    public static String toJsonString(List sensorData) throws JSONException {
        return toJsonArray(sensorData).toString();
    }

}
