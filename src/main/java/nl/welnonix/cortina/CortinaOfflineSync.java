/*
 * Callback that receives the product array from a full sync, or null when the fetch failed.
 */
package nl.welnonix.cortina;

import org.json.JSONArray;

public interface CortinaOfflineSync {
    public void handleFullSync(JSONArray products);
}
