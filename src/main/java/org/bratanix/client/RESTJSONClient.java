/*
 * Talks JSON over HTTP through Resty: every call builds its URI with path, sends a GET, POST, PUT
 * or DELETE, and passes the reply through parse. parse turns a reply whose result is not "success"
 * into a ClientException and records the reply's timestamp. Reads keep lastRead and writes set
 * lastWrite, so these fields hold the latest timestamps across calls on one instance.
 */
package org.bratanix.client;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.bratanix.exceptions.ClientException;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;
import us.monoid.web.JSONResource;
import us.monoid.web.Resty;

public class RESTJSONClient implements JSONClient {

    /**
     * -1 until a reply carries a timestamp.
     */
    long lastRead = -1;
    long lastWrite = -1;
    final URI server;

    public RESTJSONClient(String server) throws URISyntaxException {
        this(new URI(server));
    }

    public RESTJSONClient(URI server) {
        this.server = server;
    }

    /**
     * Checks the server's result and records the response timestamp as the last read or write.
     */
    protected JSONObject parse(JSONResource r, boolean isRead) throws IOException, ClientException, JSONException {
        // The whole reply is read as one JSON object, and result and timestamp are taken from its
        // top level.
        JSONObject o = r.object();
        if ("success".equals(o.getString("result"))) {
            if (isRead) {
                // A read's answer holds no timestamp, so lastRead keeps its value then.
                lastRead = o.optLong("timestamp", lastRead);
            } else {
                lastWrite = o.getLong("timestamp");
            }
            return o;
        } else {
            // The server's error and message fields become the exception text.
            throw new ClientException("Server Error: [" + o.get("error") + "]" + o.get("message"));
        }
    }

    /**
     * The path is resolved against server by standard URI rules: with a server URI whose path is
     * /db/, "a/b" becomes /db/a/b?m=JSON, while "/a" replaces the path and gives /a?m=JSON.
     */
    protected URI path(String pathExpr) throws ClientException {
        return server.resolve(pathExpr + "?m=JSON");
    }

    @Override
    public Object get(String path) throws ClientException, IOException, JSONException {
        return parse(new Resty().json(path(path)), true).get("data");
    }

    @Override
    public JSONObject getJSONObject(String path) throws ClientException, IOException, JSONException {
        return parse(new Resty().json(path(path)), true).getJSONObject("data");
    }

    /**
     * The JSONObject overloads are chosen only when the argument's static type is JSONObject; any
     * other value goes through the Object overload and is sent as its toString text.
     */
    public long write(String path, JSONObject o) throws ClientException, IOException, JSONException {
        // Sending content makes this a POST; the returned timestamp is the one parse has just
        // stored in lastWrite.
        return parse(new Resty().json(path(path), Resty.content(o)), false).getLong("timestamp");
    }

    @Override
    public long write(String path, Object o) throws ClientException, IOException, JSONException {
        return parse(new Resty().json(path(path), Resty.content(o.toString())), false).getLong("timestamp");
    }

    public long put(String path, JSONObject o) throws ClientException, IOException, JSONException {
        // Wrapping the content in Resty.put sends the same body with PUT instead of POST.
        return parse(new Resty().json(path(path), Resty.put(Resty.content(o))), false).getLong("timestamp");
    }

    @Override
    public long put(String path, Object o) throws ClientException, IOException, JSONException {
        return parse(new Resty().json(path(path), Resty.put(Resty.content(o.toString()))), false).getLong("timestamp");
    }

    @Override
    public long delete(String path) throws ClientException, IOException, JSONException {
        // DELETE carries no body, but the reply must still report success and a timestamp.
        return parse(new Resty().json(path(path), Resty.delete()), false).getLong("timestamp");
    }

    @Override
    public void close() {
    }
}
