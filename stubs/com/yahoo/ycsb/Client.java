/*
 * Stand-in for YCSB, the benchmark program that loads a binding (com.yahoo.ycsb is not served).
 * Options: -db CLASS, -load or -t, and -p name=value for recordcount, operationcount and
 * fieldcount. -load inserts records user0 .. user(N-1); -t runs read, update and scan on those
 * keys and inserts new keys, deleted again at the end. Each figure printed counts the binding's
 * return codes.
 */
package com.yahoo.ycsb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

public class Client {

	static final String TABLE = "usertable";

	static Random rand = new Random();

	static HashMap<String, ByteIterator> fields(int first, int count) {
		HashMap<String, ByteIterator> values = new HashMap<String, ByteIterator>();
		for (int f = first; f < first + count; f++) {
			char[] letters = new char[10];
			for (int i = 0; i < letters.length; i++) {
				letters[i] = (char) ('a' + rand.nextInt(26));
			}
			values.put("field" + f, new StringByteIterator(new String(letters)));
		}
		return values;
	}

	static void count(Map<String, int[]> counts, String op, int ret) {
		counts.computeIfAbsent(op, k -> new int[2])[ret == 0 ? 0 : 1]++;
	}

	public static void main(String[] args) {
		try {
			run(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	static void run(String[] args) throws Exception {
		String dbName = null;
		boolean load = false;
		Properties props = new Properties();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-db")) {
				dbName = args[++i];
			} else if (args[i].equals("-load")) {
				load = true;
			} else if (args[i].equals("-t")) {
				load = false;
			} else if (args[i].equals("-p")) {
				String[] kv = args[++i].split("=", 2);
				props.setProperty(kv[0], kv[1]);
			}
		}
		int records = Integer.parseInt(props.getProperty("recordcount", "10"));
		int operations = Integer.parseInt(props.getProperty("operationcount", "20"));
		int fieldCount = Integer.parseInt(props.getProperty("fieldcount", "3"));

		DB db = (DB) Class.forName(dbName).getDeclaredConstructor().newInstance();
		db.init();
		TreeMap<String, int[]> counts = new TreeMap<String, int[]>();
		if (load) {
			for (int i = 0; i < records; i++) {
				count(counts, "INSERT", db.insert(TABLE, "user" + i, fields(0, fieldCount)));
			}
		} else {
			ArrayList<String> inserted = new ArrayList<String>();
			for (int i = 0; i < operations; i++) {
				String key = "user" + rand.nextInt(records);
				// Operations follow a fixed rotation of read, update, scan and insert, whereas
				// YCSB's Client picks each one by the proportions in its workload properties.
				switch (i % 4) {
				case 0:
					count(counts, "READ", db.read(TABLE, key, null, new HashMap<String, ByteIterator>()));
					break;
				case 1:
					count(counts, "UPDATE", db.update(TABLE, key, fields(rand.nextInt(fieldCount), 1)));
					break;
				case 2:
					count(counts, "SCAN", db.scan(TABLE, key, 5, null, new Vector<HashMap<String, ByteIterator>>()));
					break;
				default:
					inserted.add("newuser" + i);
					count(counts, "INSERT", db.insert(TABLE, "newuser" + i, fields(0, fieldCount)));
					break;
				}
			}
			for (String key : inserted) {
				count(counts, "DELETE", db.delete(TABLE, key));
			}
		}
		db.cleanup();
		// Only counts of return codes are printed, whereas YCSB's Client reports run time,
		// throughput and latency for each operation.
		for (Map.Entry<String, int[]> c : counts.entrySet()) {
			System.out.println("[" + c.getKey() + "] " + c.getValue()[0] + " returned 0, " + c.getValue()[1] + " did not");
		}
	}
}
