/*
 * Starts an AstralHttpServer on port 8000 with a state handler at /data and a log handler at /log
 * over one DynamicLog, so writes through /data show up in /log. The tests write with POST, PUT and
 * DELETE, read back over HTTP with Resty, and drive the YCSBREST binding. All tests share the
 * server and the log, so each one uses its own top-level key.
 */
package org.bratanix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Vector;

import org.bratanix.log.DynamicLog;
import org.bratanix.test.YCSBREST;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.yahoo.ycsb.ByteIterator;
import com.yahoo.ycsb.StringByteIterator;

import us.monoid.json.JSONObject;
import us.monoid.web.Resty;

/**
 * /data and /log on one log and port 8000, as Astral joins them.
 */
public class HttpTest {

	static AstralHttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		DynamicLog log = new DynamicLog();
		server = new AstralHttpServer(8000);
		server.addStateHandler("/data", log);
		server.addLogHandler("/log", log);
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Any method other than GET, DELETE and PUT, "POST" included, sends the body as content, which
	 * Resty posts.
	 */
	static String send(String method, String path, String body) throws Exception {
		String url = "http://localhost:8000" + path;
		if (method.equals("GET")) {
			return new Resty().text(url).toString();
		} else if (method.equals("DELETE")) {
			return new Resty().text(url, Resty.delete()).toString();
		} else if (method.equals("PUT")) {
			return new Resty().text(url, Resty.put(Resty.content(body))).toString();
		}
		return new Resty().text(url, Resty.content(body)).toString();
	}

	@Test
	public void postThenGet() throws Exception {
		// A successful write answers with a line starting "timestamp ".
		assertTrue(send("POST", "/data/P1", "{x := 2}").startsWith("timestamp "));
		// The body is an expression over stored data: y = x + 2 = 4.
		send("POST", "/data/P1/y", "id.P1.x + 2");
		// Without ?m=JSON a read answers in AQL's printed form, padded with spaces.
		assertEquals(" { x -> 2, y -> 4 } ", send("GET", "/data/P1", null));
	}

	@Test
	public void putMergesUnderFreshKeys() throws Exception {
		send("POST", "/data/U", "{}");
		// Each PUT merges the value under the next numeric key: the first goes to "1", the second
		// to "2", and the log records the second as a merge of {2:=5}.
		send("PUT", "/data/U", "5");
		send("PUT", "/data/U", "5");
		// With ?m=JSON the answer is a JSON object that holds the value under "data".
		JSONObject data = new Resty().json("http://localhost:8000/data/U?m=JSON").object().getJSONObject("data");
		assertEquals(2, data.length());
		assertEquals(5, data.getInt("1"));
		assertEquals(5, data.getInt("2"));
		String log = send("GET", "/log/U", null);
		assertTrue(log, log.contains(":/U:=( (id.U) <= {2:=5} )\n"));
	}

	@Test
	public void deleteWritesEmptyCollection() throws Exception {
		send("POST", "/data/D", "{a := 1}");
		// DELETE writes an empty collection at the path, so the key still reads back, as {  }.
		assertTrue(send("DELETE", "/data/D", null).startsWith("timestamp "));
		assertEquals(" {  } ", send("GET", "/data/D", null));
	}

	@Test
	public void jsonStringWithQuotes() throws Exception {
		send("POST", "/data/N", "\"say \\\"hi\\\"\"");
		assertEquals("say \"hi\"", new Resty().json("http://localhost:8000/data/N?m=JSON").object().getString("data"));
	}

	@Test
	public void errorsAnswerTheirKind() throws Exception {
		// The bracketed kind names the failure: SYNTAX for a parse error, KEYWORD for a lexical
		// error, UNKNOWN for a path that is not there.
		assertTrue(send("POST", "/data/E", "{ a := }").startsWith("ERROR: [SYNTAX] Encountered"));
		assertTrue(send("POST", "/data/E", "1 # 2").startsWith("ERROR: [KEYWORD] Lexical error"));
		assertTrue(send("GET", "/data/NOPE", null).startsWith("ERROR: [UNKNOWN]"));
	}

	@Test
	public void ycsbRestBinding() throws Exception {
		// Creates the USERTABLE collection, holding one placeholder entry, before the binding
		// runs.
		new Resty().json("http://localhost:8000/data/USERTABLE?m=JSON", Resty.content(new JSONObject("{'EMPTY': 0}")));
		YCSBREST db = new YCSBREST();
		db.init();
		HashMap<String, ByteIterator> record = new HashMap<String, ByteIterator>();
		record.put("field0", new StringByteIterator("abc"));
		assertEquals(0, db.insert("usertable", "user1", record));
		assertEquals(0, db.insert("usertable", "user2", record));
		record.put("field0", new StringByteIterator("xyz"));
		assertEquals(0, db.update("usertable", "user1", record));
		HashMap<String, ByteIterator> read = new HashMap<String, ByteIterator>();
		assertEquals(0, db.read("usertable", "user1", null, read));
		assertEquals("xyz", read.get("FIELD0").toString());
		Vector<HashMap<String, ByteIterator>> scanned = new Vector<HashMap<String, ByteIterator>>();
		assertEquals(0, db.scan("usertable", "user1", 5, null, scanned));
		// Only user1 and user2 were inserted, so a scan of up to 5 records returns 2.
		assertEquals(2, scanned.size());
		assertEquals(0, db.delete("usertable", "user2"));
		db.cleanup();
	}
}
