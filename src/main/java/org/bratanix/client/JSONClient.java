/*
 * Declares a JSON-level client: get and getJSONObject read the value at a path, while write, put
 * and delete change the value at a path and each return a long timestamp.
 */
package org.bratanix.client;

import java.io.IOException;

import org.bratanix.exceptions.ClientException;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;

public interface JSONClient {

    Object get(String path) throws ClientException, IOException, JSONException;

    JSONObject getJSONObject(String path) throws ClientException, IOException, JSONException;

    long write(String path, Object arr) throws ClientException, IOException, JSONException;

    long put(String path, Object value) throws ClientException, IOException, JSONException;

    long delete(String path) throws ClientException, IOException, JSONException;

    void close() throws IOException;
}
