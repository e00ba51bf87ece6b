/*
 * Serves HTTP requests against a shared DynamicLog, using the request path below the handler's
 * context as an AQLSlice. GET writes the log's dependency subgraph for that slice, while POST and
 * DELETE each append a new AQLFunction write and reply with its timestamp. handle sends a 200
 * header before doing any work, so a failure inside the try block is reported only in the
 * plain-text body as "ERROR: [type] message", never by status code. The time spent reading
 * arguments, sending headers, parsing writes and serving whole requests is added to SystemStats
 * counters, alongside a request count.
 */
package org.bratanix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.aql.DependencyNotFoundException;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.aql.parser.TokenMgrError;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.SingletonNode;
import org.bratanix.log.AQLCacheSummary;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;
import org.bratanix.log.Function;
import org.bratanix.util.SystemStats;

/**
 * Http GET    - get the value of the specified AQL statement
 * Http POST   - append a new value to the registered AQL statement
 * Http PUT    - ignored
 * Http DELETE - assign {}
 * 
 */
class AQLHandler implements HttpHandler
{
    private static Logger logger = LogManager.getLogger();

    /**
     * The log that every request reads slices from and appends writes to; it is the handler's only
     * state, shared by all exchanges.
     */
    DynamicLog log;

    public AQLHandler(DynamicLog log)
    {
        this.log = log;
    }

    /**
     * Parses the whole request body as a single AQL operation. The finally block records the
     * elapsed nanoseconds under "write_parse" even when parsing throws.
     */
    protected AQLNode parseWriteData(InputStream data) throws ParseException, EvaluatorException, DependencyNotFoundException
    {
        long startTime = System.nanoTime();
        try
        {
            return new AQLParser(data).operation();
        }
        finally
        {
            SystemStats.addToStat("write_parse", System.nanoTime() - startTime);
        }
    }

    protected void writeError(BufferedWriter body, String type) throws IOException
    {
        writeError(body, type, null);
    }

    /**
     * Writes a single error line. With a null throwable the message part is empty, so a syntax
     * error without a cause prints "ERROR: [SYNTAX] ".
     */
    protected void writeError(BufferedWriter body, String type, Throwable e) throws IOException
    {
        logger.trace("Writing Error!" + type);
        body.write("ERROR: [" + type + "] " + (e == null ? "" : e.getMessage()));
    }

    /**
     * Body of a successful write, e.g. "timestamp 42".
     */
    protected void writeSuccess(BufferedWriter body, long timestamp) throws IOException
    {
        logger.trace("Writing Success!");
        body.write("timestamp " + timestamp);
    }

    /**
     * @param body
     * @param log
     * @param subgraph
     * @throws IOException
     * @throws EvaluatorException
     */
    public void writeSlice(BufferedWriter body, DynamicLog log, Set<DynamicLog.Dependency> subgraph) throws IOException,
            EvaluatorException
    {
        // Node ids are gathered only from edge endpoints. Output is the dependency lines, a "#"
        // line, one "id:function" line per node, then "#" and the largest timestamp.
        HashSet<Long> visited = new HashSet<Long>();
        //Not quite correct because nodes can exist on their own, however, in this case, excluding edgeless nodes is probably faster
        for (DynamicLog.Dependency dep: subgraph)
        {
            if (!visited.contains(dep.getSrc()))
            {
                visited.add(dep.getSrc());
            }
            if (!visited.contains(dep.getDst()))
            {
                visited.add(dep.getDst());
            }
            body.write(dep.toString());
            body.write('\n');
        }
        body.write("#\n");
        // Stays -1 when no node is an AQLFunction, including an empty subgraph. With AQLFunction
        // timestamps 3 and 7 the last line is "#\n7".
        long maxts = -1;
        for (Long i: visited)
        {
            Function fn = log.get(i);
            if(fn instanceof AQLFunction)
            {
                long ts = ((AQLFunction)fn).getTimestamp();
                maxts = maxts < ts ? ts : maxts;
            }
            // Node lines follow HashSet iteration order, which is not sorted by id.
            body.write("" + i + ":" + fn + "\n");
        }
        body.write("#\n" + maxts);
    }


    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        long startTime = System.nanoTime();
        String requestMethod = exchange.getRequestMethod();
        Headers responseHeaders = exchange.getResponseHeaders();
        exchange.getRequestHeaders();
        BufferedWriter responseBody = new BufferedWriter(new OutputStreamWriter(
                exchange.getResponseBody()));
        
        // -1 means no "t=" argument was given; the value only reaches the GET branch through
        // AQLCacheSummary. A non-numeric value such as "t=abc" throws NumberFormatException here,
        // outside the try block and before any header is sent.
        long requestTimestamp = -1;
        for (String kv: AQLUtils.getArguments(exchange))
        {
            if(kv.startsWith("t="))
            {
                requestTimestamp=Long.parseLong(kv.substring(2));
            }
            else
            {
                // Any other argument is ignored. Only its name is logged, because the value after
                // "=" is stripped.
                logger.warn("Invalid Option: {}", kv.replaceFirst("=.*", ""));
            }
        }
        long argumentTime = System.nanoTime();
        SystemStats.addToStat("request_arguments", argumentTime - startTime);
        
        logger.trace("Handling {} request for {}", requestMethod,
                exchange.getRequestURI());
        responseHeaders.set("Content-Type", "text/plain");
        // A length of 0 streams a body of unknown size. The status is 200 even when the request
        // later fails.
        exchange.sendResponseHeaders(200, 0);

        boolean buildAppendOperation = false;
        SystemStats.addToStat("request_headers", System.nanoTime() - argumentTime);

        try
        {
            // GET writes the slice to responseBody
            // POST & DELETE append a write to the log and return its timestamp
            AQLSlice ctx = AQLUtils.getRequestSlice(exchange);
            logger.trace("Running slice {}", ctx);
            AQLNode w;
            // Unknown methods are mapped to GET by parseRequestFunction, and PUT reaches the
            // default branch and gets an empty body.
            switch (AQLUtils.parseRequestFunction(requestMethod))
            {
                case GET:
                    writeSlice(responseBody, log, log.slice(ctx, new AQLCacheSummary(requestTimestamp)));
                    break;
    
                case POST:
                    //First, parse data to be assigned into the log
                    //Next, assign data into log
                    //Next, append write function
                    // returns the timestamp of the write
                    w = parseWriteData(exchange.getRequestBody());
                    logger.trace("Got request: {}:{}  <-  {}", requestMethod, ctx, w);
                    // Binds the parsed value to the requested slice before it is wrapped as a log
                    // write.
                    w = ctx.assign(w);
                    logger.trace("Writing: {}", w);
                    AQLFunction writeFn = new AQLFunction(w);
                    log.append(writeFn);
                    writeSuccess(responseBody, writeFn.getTimestamp());
                    break;
    
                case DELETE:
                    // DELETE writes an empty SingletonNode to the slice and replies with that
                    // write's timestamp, just like POST.
                    writeFn = new AQLFunction(ctx.assign(new SingletonNode()));
                    log.append(writeFn);
                    writeSuccess(responseBody, writeFn.getTimestamp());
                    break;

                default:
                    break;
            }
        }
        catch (ParseException e)
        {
            // Malformed request bodies are reported as SYNTAX errors, and lexer failures as
            // KEYWORD errors below. Anything else is logged at error level as UNKNOWN.
            logger.debug("SYNTAX ERROR", e);
            writeError(responseBody, "SYNTAX", e);
        }
        catch (TokenMgrError e)
        {
            logger.debug("KEYWORD ERROR", e);
            writeError(responseBody, "KEYWORD", e);
        }
        catch (Exception e)
        {
            logger.error("Error in AQLHandler", e);
            writeError(responseBody, "UNKNOWN", e);
        }
        logger.trace("Flush!");
        // Closing flushes the buffered writer and ends the response body. The counters are updated
        // afterwards, so they include the time spent writing output.
        responseBody.close();
        SystemStats.addToStat("requests", 1);
        SystemStats.addToStat("request_nanos", System.nanoTime() - startTime);
    }

}
