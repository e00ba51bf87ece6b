/*
 * Provides the same YCSB binding as the REST one, but over a socket AQL client at localhost port
 * 5004. The client is wrapped in WrappedJSONClient so that YCSBTest's JSON-based operations can
 * use it.
 */
package org.bratanix.test;

import com.yahoo.ycsb.Client;
import com.yahoo.ycsb.DBException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.client.SocketAQLClient;
import org.bratanix.client.WrappedJSONClient;
import org.bratanix.exceptions.ClientException;

public class YCSBSOCKET extends YCSBTest {
		
	@Override
	public void init() throws DBException {
		try {
			this.client = new WrappedJSONClient(new SocketAQLClient("localhost", 5004));
		} catch (Exception e) {
			throw new DBException("Error while setting up", e);
		}
	}

	/**
	 * Closes the socket client and clears the field; a failed close is wrapped in DBException for
	 * YCSB.
	 */
	@Override
	public void cleanup() throws DBException {
		try {
			this.client.close();
			this.client = null;
		} catch (IOException e) {
			throw new DBException("Error while closing", e);
		}
	}
	
	/**
	 * Builds YCSB's arguments as YCSBREST does, with -db naming this class and the mode set by
	 * whichever of -load or -t comes last.
	 */
	public static void main(String[] inArgs) throws URISyntaxException, ClientException, IOException, ParseException {
		ArrayList<String> outArgs = new ArrayList<String>();
		outArgs.add("-db");
		outArgs.add("org.bratanix.test.YCSBSOCKET");
		outArgs.addAll(Arrays.asList(inArgs));
		boolean isLoad = false;
		
		for (String arg : inArgs) {
			if (arg.equals("-load")) {
				isLoad = true;
			} else if (arg.equals("-t")) {
				isLoad = false;
			}
		}
		
		// Load mode opens its own short-lived socket client, writes an AQL object holding EMPTY :=
		// 0 at /USERTABLE before YCSB starts, then closes the client. The printed A, B and C mark
		// progress through these steps.
		if (isLoad) {
			SocketAQLClient client = new SocketAQLClient("localhost", 5004);
			System.out.println("A");
			client.write("/USERTABLE", AQLParser.parseOperation("{ EMPTY := 0 }"));
			System.out.println("B");
			client.close();
			System.out.println("C");
		}
		
		Client.main(outArgs.toArray(inArgs));
	}
}
