/*
 * Serves HTTP requests against a DynamicLog: on GET it reads the value at the request's path, and
 * on PUT, POST and DELETE it appends write functions to the log. handle parses the query
 * arguments, picks a response format (plain text or JSON), sends a 200 status and headers, then
 * resolves the request slice and dispatches on the HTTP method. Writes are parsed by
 * parseWriteData, turned into an assignment at the slice and appended as an AQLFunction, whose
 * timestamp is reported back through writeSuccess. Failures are caught and written into the
 * already open body by writeError, and the timing of each stage goes to SystemStats.
 */
package org.bratanix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.aql.DependencyNotFoundException;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.JSONConverter;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.aql.parser.TokenMgrError;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.IdNode;
import org.bratanix.aql.plan.MergeNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.SingletonNode;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.log.AQLDatum;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;
import org.bratanix.util.SystemStats;

import us.monoid.json.JSONException;
import us.monoid.json.JSONWriter;

class ValueHandler implements HttpHandler {
	
	/**
	 * Format for both the response and the request body, chosen by the m= argument: VALUE means
	 * AQL text and JSON means JSON documents.
	 */
	protected enum RequestFormat {
		VALUE, JSON
	}

	private static Logger logger = LogManager.getLogger();
	
	/**
	 * Counter shared by all PUT requests on this handler. AtomicInteger keeps the keys distinct
	 * when requests run concurrently; for example, the first PUT uses key "1" and the next uses
	 * "2".
	 */
	AtomicInteger nextMergeKey = new AtomicInteger();
	DynamicLog log;
	
	public ValueHandler(DynamicLog log) {
		this.log = log;
	}

	
	/**
	 * Expects an upper-cased name, which is how handle passes it. "m=json" becomes JSON, while an
	 * unknown name such as "XML" is logged and falls back to VALUE instead of failing the request.
	 */
	protected RequestFormat parseRequestFormat(String name) {
		try {
			return Enum.valueOf(RequestFormat.class, name);
		} catch (IllegalArgumentException e) {
			logger.warn("Invalid request format: {}", name);
			return RequestFormat.VALUE;
		}
	}
	
	/**
	 * Parses the request body in the given format: VALUE goes through AQLParser.operation, JSON
	 * goes through JSONConverter.
	 */
	protected AQLNode parseWriteData(RequestFormat fmt, InputStream data) throws ParseException, EvaluatorException, DependencyNotFoundException, JSONException {
		long startTime = System.nanoTime();
		try {
			switch (fmt) {
			case VALUE:
				return new AQLParser(data).operation();
			case JSON:
				return JSONConverter.toAQL(data);
			}
		} finally {
			// Recorded in finally so that the write_parse timing also counts bodies that fail to
			// parse.
			SystemStats.addToStat("write_parse", System.nanoTime() - startTime);
		}
		logger.error("Shouldn't get to the end of parseWriteData");
		return null;
	}
	
	protected void writeError(RequestFormat fmt, BufferedWriter body, String type) throws IOException {
		writeError(fmt, body, type, null);
	}
	
	/**
	 * The JSON form is an object with result "error", the error type and, when a throwable is
	 * given, its message. The text form looks like "ERROR: [SYNTAX] <message>". JSON writer
	 * failures are rethrown as IOException, so callers handle a single exception type.
	 */
	protected void writeError(RequestFormat fmt, BufferedWriter body, String type, Throwable e) throws IOException {
		logger.trace("Writing Error!" + type);
		switch (fmt) {
		case JSON:
			try {
				JSONWriter jbody = new JSONWriter(body);
				jbody.object();
				jbody.key("result"); jbody.value("error");
				jbody.key("error"); jbody.value(type);
				if (e != null) {
					jbody.key("message"); jbody.value(e.getMessage());
				}
				jbody.endObject();
			} catch (JSONException e1) {
				throw new IOException("JSON WRITE ERROR", e1);
			}
			break;
		default:
			body.write("ERROR: [" + type + "] " + (e == null ? ""  : e.getMessage()));
			break;
		}
	}
	
	/**
	 * Reports the log timestamp of an appended write. The text form, such as "timestamp 3", is
	 * what the HTTP tests compare against.
	 */
	protected void writeSuccess(RequestFormat fmt, BufferedWriter body, long timestamp) throws IOException {
		logger.trace("Writing Success!");
		switch (fmt) {
		case JSON:
			try {
				JSONWriter jbody = new JSONWriter(body);
				jbody.object();
					jbody.key("result"); jbody.value("success");
					jbody.key("timestamp"); jbody.value(timestamp);
				jbody.endObject();
			} catch (JSONException e) {
				throw new IOException("JSON WRITE ERROR", e);
			}
			break;
		default:
			body.write("timestamp " + timestamp);
			break;
		}
	}
	
	/**
	 * VALUE writes the value's toString. JSON wraps it as {"result":"success","data":...} and
	 * writes a JSON null for data when there is no value.
	 */
	public void writeValue(RequestFormat fmt, BufferedWriter body, ValueNode val) throws IOException, EvaluatorException, JSONException {
		switch (fmt) {
		case VALUE:
			body.write(val.toString());
			break;
		case JSON:
			JSONWriter out = new JSONWriter(body);
			{
				out.object();
				{
					out.key("result"); out.value("success");
					out.key("data");
					if (val == null)
						out.value(null);
					else
						val.toJSON(out);
				}
				out.endObject();
			}
			break;
		}	
	}


	@Override
	public void handle(HttpExchange exchange) throws IOException {
		long startTime = System.nanoTime();
		String requestMethod = exchange.getRequestMethod();
		Headers responseHeaders = exchange.getResponseHeaders();
		exchange.getRequestHeaders();
		int timestamp = 0;
		RequestFormat fmt = RequestFormat.VALUE;
		BufferedWriter responseBody = new BufferedWriter(new OutputStreamWriter(exchange.getResponseBody()));
		// Options arrive as key=value pairs. Only t= and m= are read; any other option is logged
		// by its key alone.
		for (String kv : AQLUtils.getArguments(exchange)) {
			if (kv.startsWith("t=")) {
				timestamp = Integer.parseInt(kv.substring(2));
			} else if (kv.startsWith("m=")) {
				fmt = parseRequestFormat(kv.substring(2).toUpperCase());
			} else {
				logger.warn("Invalid Option: {}", kv.replaceFirst("=.*",""));
			}
		}
		long argumentTime = System.nanoTime();
		SystemStats.addToStat("request_arguments", argumentTime - startTime);
		logger.trace("Handling {} request for {}", requestMethod, exchange.getRequestURI());
		switch (fmt) {
		case VALUE:
			responseHeaders.set("Content-Type", "text/plain");
			break;
		case JSON:
			responseHeaders.set("Content-Type", "application/json");
			break;
		// Covers any format without a case of its own by forcing VALUE, so the later writers match
		// the text/plain header.
		default:
			logger.error("Unsupported request format {}; Defaulting to VALUE", fmt);
			responseHeaders.set("Content-Type", "text/plain");
			fmt = RequestFormat.VALUE;
			break;
		}
		// Headers go out with status 200 and length 0 (a chunked body) before any evaluation, so
		// every error below is reported inside the body rather than through the status code.
		exchange.sendResponseHeaders(200, 0);
		AQLUtils.RequestFunction reqFn = AQLUtils.parseRequestFunction(exchange.getRequestMethod());
		SystemStats.addToStat("request_headers", System.nanoTime() - argumentTime);

		try {
			AQLSlice ctx = AQLUtils.getRequestSlice(exchange);
			switch (reqFn) {
			case GET:
				// GET evaluates the log at the slice and writes the value held by the resulting
				// datum.
				writeValue(fmt, responseBody, ((AQLDatum) log.eval(ctx)).v);
				break;
			case PUT:
			case POST:
				AQLNode w = parseWriteData(fmt, exchange.getRequestBody());
				logger.trace("Got request: {}:{}  <-  {}", reqFn, ctx, w);
				if (reqFn == AQLUtils.RequestFunction.PUT) {
					// PUT merges the written value into the current one under a fresh key
					SingletonNode singleton = new SingletonNode();
					singleton.getSingletonKeys().put(new PrimitiveValueNode.KeyPrimitiveValue("" + nextMergeKey.incrementAndGet()), w);
					MergeNode merge = new MergeNode();
					merge.setLHS(ctx.subscript(new IdNode()));
					merge.setRHS(singleton);
					w = merge;
				}
				// PUT and POST both end as an assignment at the slice; POST assigns the parsed
				// body as it is.
				w = ctx.assign(w);
				logger.trace("Writing: {}", w);
				AQLFunction writeFn = new AQLFunction(w);
				// The timestamp sent in the response is read from the function after it has been
				// appended to the log.
				log.append(writeFn);
				writeSuccess(fmt, responseBody, writeFn.getTimestamp());
				break;
			case DELETE:
				// DELETE assigns, at the slice, a SingletonNode with no keys put into it.
				writeFn = new AQLFunction(ctx.assign(new SingletonNode()));
				log.append(writeFn);
				writeSuccess(fmt, responseBody, writeFn.getTimestamp());
				break;
			}
		} catch (ParseException e) {
			logger.debug("SYNTAX ERROR", e);
			writeError(fmt, responseBody, "SYNTAX", e);
		}  catch (TokenMgrError e) {
			logger.debug("KEYWORD ERROR", e);
			writeError(fmt, responseBody, "KEYWORD", e);
		} catch (JSONException e) {
			logger.debug("JSON ERROR", e);
			writeError(fmt, responseBody, "JSON", e);
		} catch (Exception e) {
			logger.error("Error in AQLHandler", e);
			writeError(fmt, responseBody, "UNKNOWN", e);
		}
		logger.trace("Flush!");
		// Closing flushes the buffered writer and the response stream, which completes the chunked
		// response; the request stats are counted after that.
		responseBody.close();
		SystemStats.addToStat("requests", 1);
		SystemStats.addToStat("request_nanos", System.nanoTime() - startTime);
	}
}
