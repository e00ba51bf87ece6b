/*
 * Stand-in for the AQL socket server that SocketAQLClient, WrappedJSONClient and the YCSBSOCKET
 * binding talk to, which this code base does not hold. It keeps one DynamicLog and answers one
 * request a line, many on one connection:
 *   w <path>:=<operation>  appends the operation, answers "TS: <its timestamp>"
 *   r <path> <version>     answers "OP: /<key>:=<value>" for each entry of the value at path, which
 *                          rebuild it when applied in order from null, then "TS: <newest write>"
 * and "ERROR: <message>" when a request fails. The port is the first argument, 5004 by default.
 */
package org.bratanix.stubs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.JSONConverter;
import org.bratanix.aql.parser.TokenMgrError;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.log.AQLDatum;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;

public class AQLSocketServer {

	DynamicLog log = new DynamicLog();
	long lastWrite = 0;

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 5004);
		System.out.println("AQL socket server on port " + server.getLocalPort());
		AQLSocketServer aql = new AQLSocketServer();
		while (true) {
			Socket sock = server.accept();
			new Thread(() -> aql.serve(sock)).start();
		}
	}

	void serve(Socket sock) {
		try (Socket s = sock;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				Writer out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()))) {
			String line;
			while ((line = in.readLine()) != null) {
				out.write(answer(line));
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("Connection closed: " + e.getMessage());
		}
	}

	String answer(String line) {
		try {
			if (line.startsWith("w ")) {
				AQLFunction fn = new AQLFunction(AQLParser.parsePathOperation(line.substring(2)));
				synchronized (this) {
					log.append(fn);
					lastWrite = fn.getTimestamp();
				}
				return "TS: " + fn.getTimestamp() + "\n";
			} else if (line.startsWith("r ")) {
				ValueNode v = ((AQLDatum) log.eval(new AQLSlice(line.split(" ")[1]))).v;
				if (v.getCollectionElements() == null) {
					return "ERROR: Not a collection: " + v + "\n";
				}
				StringBuilder ops = new StringBuilder();
				for (Map.Entry<String, ValueNode> e : v.getCollectionElements().entrySet()) {
					ops.append("OP: /" + e.getKey() + ":=" + JSONConverter.toAQL(e.getValue().toJSON()) + "\n");
				}
				return ops + "TS: " + lastWrite + "\n";
			}
			return "ERROR: Unknown request: " + line + "\n";
		} catch (Exception | TokenMgrError e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			return "ERROR: " + cause.getMessage() + "\n";
		}
	}
}
