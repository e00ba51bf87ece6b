/*
 * Runs AQLSocketServer on port 5004 in a background thread, then drives it through
 * SocketAQLClient, WrappedJSONClient and the YCSBSOCKET binding. start returns only once a
 * connection succeeds. All tests share one server and its log, so each test writes under its own
 * keys.
 */
package org.bratanix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Vector;

import org.bratanix.exceptions.ClientException;
import org.bratanix.stubs.AQLSocketServer;
import org.bratanix.test.YCSBSOCKET;
import org.junit.BeforeClass;
import org.junit.Test;

import com.yahoo.ycsb.ByteIterator;
import com.yahoo.ycsb.StringByteIterator;

import us.monoid.json.JSONObject;

/**
 * The socket clients against the stand-in server on localhost:5004, YCSBSOCKET's port.
 */
public class SocketClientTest {

	@BeforeClass
	public static void start() throws Exception {
		Thread server = new Thread(() -> {
			try {
				AQLSocketServer.main(new String[] { "5004" });
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// The server's main loops forever, so a daemon thread keeps it from holding the JVM open
		// after the tests.
		server.setDaemon(true);
		server.start();
		// Tries up to 51 times, 100 ms apart (about 5 seconds), and rethrows the last
		// ConnectException if the server never accepts.
		for (int i = 0; ; i++) {
			try {
				new SocketAQLClient("localhost", 5004).close();
				return;
			} catch (ConnectException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	static WrappedJSONClient client() throws IOException {
		return new WrappedJSONClient(new SocketAQLClient("localhost", 5004));
	}

	@Test
	public void ycsbSocketBinding() throws Exception {
		// The load must come first: the read below expects user1 to exist with three fields.
		YCSBSOCKET.main(new String[] { "-load", "-p", "recordcount=3" });
		YCSBSOCKET db = new YCSBSOCKET();
		db.init();
		HashMap<String, ByteIterator> read = new HashMap<String, ByteIterator>();
		assertEquals(0, db.read("usertable", "user1", null, read));
		assertEquals(3, read.size());
		HashMap<String, ByteIterator> record = new HashMap<String, ByteIterator>();
		record.put("field0", new StringByteIterator("xyz"));
		assertEquals(0, db.update("usertable", "user1", record));
		assertEquals(0, db.insert("usertable", "user9", record));
		assertEquals(0, db.delete("usertable", "user9"));
		Vector<HashMap<String, ByteIterator>> scanned = new Vector<HashMap<String, ByteIterator>>();
		assertEquals(0, db.scan("usertable", "user1", 2, null, scanned));
		// The field written as field0 is read back under the upper-case name FIELD0.
		assertEquals("xyz", scanned.get(0).get("FIELD0").toString());
		db.cleanup();
	}

	@Test
	public void quotedStringReadsBackEqual() throws Exception {
		WrappedJSONClient c = client();
		// Mixes quotes, backslashes, a newline and a non-ASCII character, all of which must
		// survive the trip through the server.
		String text = "a \"quoted\" \\ back\\slash\n\u00e9";
		c.write("Q", new JSONObject().put("s", text));
		assertEquals(text, c.getJSONObject("Q").getString("s"));
		c.close();
	}

	@Test
	public void putAndDeleteWriteThroughTheClient() throws Exception {
		WrappedJSONClient c = client();
		c.write("T", new JSONObject("{'a': {'x': 1}, 'b': 2}"));
		c.put("T", "v");
		c.delete("T/a");
		JSONObject t = c.getJSONObject("T");
		// put adds a third entry under a key the server picks, and delete leaves a as an empty
		// collection rather than removing it.
		assertEquals(3, t.length());
		assertEquals(0, t.getJSONObject("a").length());
		t.remove("a");
		t.remove("b");
		// Once a and b are removed, the only key left is the one put created, whose name is
		// unknown here, so it is found through getNames.
		assertEquals("v", t.getString(JSONObject.getNames(t)[0]));
		c.close();
	}

	@Test
	public void readOfMissingPathThrowsServerMessage() throws Exception {
		SocketAQLClient c = new SocketAQLClient("localhost", 5004);
		try {
			c.read("NOPE");
			fail();
		} catch (ClientException e) {
			// The server's error text comes back as the ClientException message.
			assertTrue(e.getMessage(), e.getMessage().contains("Element Not Found: NOPE"));
		}
		c.close();
	}
}
