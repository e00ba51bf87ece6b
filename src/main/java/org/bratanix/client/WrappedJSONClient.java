/*
 * Gives a JSON view over an AQLClient: get reads the operations stored at a path and folds them
 * through one Evaluator into a value that is turned into JSON. write, put and delete convert their
 * arguments into AQL nodes and hand them to the wrapped client's write. Timestamps and IO errors
 * come straight from the wrapped client, and close closes it.
 */
package org.bratanix.client;

import java.io.IOException;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.evaluator.Evaluator;
import org.bratanix.aql.parser.JSONConverter;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.IdNode;
import org.bratanix.aql.plan.MergeNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.SingletonNode;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.exceptions.ClientException;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;

/**
 * Evaluated AQLClient
 */
public class WrappedJSONClient implements JSONClient {
    
    private static Logger logger = LogManager.getLogger();

    final AQLClient client;

    public WrappedJSONClient(AQLClient client) {
        this.client = client;
    }

    @Override
    public Object get(String path) throws ClientException, IOException, JSONException {
        ValueNode v = null;
        Evaluator eval = new Evaluator();
        try {
            for (AQLNode op : client.read(path)) {
                logger.trace("VALUE: {}", v);
                logger.trace("EVAL: {}", op.toString());
                // Each operation is applied to the result of the previous one, starting from null,
                // so the order of the list matters.
                v = eval.evaluateBarQlFunction(op, v);
            }
        } catch (EvaluatorException e) {
            // Evaluator failures are wrapped so that callers only see ClientException.
            throw new ClientException("Evaluation Error", e);
        }
        return v.toJSON();
    }

    @Override
    public JSONObject getJSONObject(String path) throws ClientException, IOException, JSONException {
        // If the value at the path is not a JSON object, this cast throws ClassCastException.
        return (JSONObject) get(path);
    }

    @Override
    public long write(String path, Object o) throws ClientException, IOException, JSONException {
    	
        // The JSON value is converted by JSONConverter and written as the whole expression for the
        // path.
        return client.write(path, JSONConverter.toAQL(o));
    }

    @Override
    public long put(String path, Object o) throws ClientException, IOException, JSONException {
        // random 50-letter key under which the value is merged into the path
        Random rand = new Random();
        char[] key = new char[50]; 
        for (int i = 0; i < key.length; i++) { 
            // Each character is one of 'a' to 'z'.
            key[i] = (char)('a' + rand.nextInt(26));
        }
        
        SingletonNode singleton = new SingletonNode();

        singleton.getSingletonKeys().put(new PrimitiveValueNode.KeyPrimitiveValue(new String(key)), JSONConverter.toAQL(o));
        
        MergeNode merge = new MergeNode();
        // The left side is the id of the path itself, so the written expression combines the
        // path's own value with the one-key singleton.
        merge.setLHS(IdNode.idForSubscript(path, null));
        merge.setRHS(singleton);
        
        return client.write(path, merge);
    }

    @Override
    public long delete(String path) throws ClientException, IOException, JSONException {
    	// Delete is a write of an empty SingletonNode to the path, as ValueHandler's DELETE does.
    	return client.write(path, new SingletonNode());
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

}
