/*
 * Connects the YCSB benchmark to the server over REST, using a JSON client at localhost:8000/data/
 * and the table operations inherited from YCSBTest.
 */
package org.bratanix.test;

import com.yahoo.ycsb.Client;
import com.yahoo.ycsb.DBException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bratanix.client.JSONClient;
import org.bratanix.client.RESTJSONClient;
import org.bratanix.exceptions.ClientException;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;

public class YCSBREST extends YCSBTest {
		
	@Override
	public void init() throws DBException {
		try {
			client = new RESTJSONClient("http://localhost:8000/data/");
		} catch (Exception e) {
			throw new DBException("Error while setting up", e);
		}
	}

	@Override
	public void cleanup() throws DBException {
		client = null;
	}
	
	/**
	 * Prepends -db with this class so YCSB's Client loads it, and forwards the other arguments
	 * unchanged. Whichever of -load or -t comes last decides the mode, so "-load -t" runs no
	 * setup.
	 */
	public static void main(String[] inArgs) throws URISyntaxException, ClientException, IOException, JSONException {
		ArrayList<String> outArgs = new ArrayList<String>();
		outArgs.add("-db");
		outArgs.add("org.bratanix.test.YCSBREST");
		outArgs.addAll(Arrays.asList(inArgs));
		boolean isLoad = false;
		
		for (String arg : inArgs) {
			if (arg.equals("-load")) {
				isLoad = true;
			} else if (arg.equals("-t")) {
				isLoad = false;
			}
		}
		
		// In load mode the USERTABLE entry is created first, holding one EMPTY field set to 0.
		if (isLoad) {
			JSONClient c = new RESTJSONClient("http://localhost:8000/data/"); 
			c.write("USERTABLE", new JSONObject("{ 'EMPTY' : 0 }"));
		}
		
		// outArgs always has two more entries than inArgs, so toArray allocates a new array.
		Client.main(outArgs.toArray(inArgs));
	}
}
