/*
 * Callback contract for a component that takes incoming product data as JSON and supplies the
 * current username.
 */
package nl.welnonix.cortina;

import org.json.JSONObject;

public interface CortinaInterface {
    public void handleIncomingProduct(JSONObject data);
    public String getUsername();
}
