/*
 * Static helpers that the handlers use to read a request: the slice path relative to the handler's
 * context, the query string split into "key=value" pieces, and the HTTP method mapped to an enum.
 */
package org.bratanix.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.log.AQLSlice;

public class AQLUtils
{
    private static Logger logger = LogManager.getLogger();
    protected enum RequestFunction {
        GET, POST, PUT, DELETE
    };
    

    public static AQLSlice getRequestSlice(
            HttpExchange exchange) throws URISyntaxException
    {
        // Strips the context prefix from the request path. For example, a context "/aql/" with a
        // request "/aql/a/b?t=5" gives the slice "a/b".
        return new AQLSlice(new URI(exchange.getHttpContext().getPath())
                .relativize(exchange.getRequestURI()).getPath());
    }

    public static String[] getArguments(HttpExchange exchange)
    {
        String query = exchange.getRequestURI().getQuery();
        if (query != null)
        {
            // "t=5&x=1" becomes {"t=5", "x=1"}; no URL decoding is done.
            return query.split("&");
        }
        else
        {
            return new String[] {};
        }
    }
    
    public static RequestFunction parseRequestFunction(String s)
    {
        try
        {
            // valueOf is case-sensitive, so "get" or "HEAD" falls back to GET.
            return Enum.valueOf(RequestFunction.class, s);
        }
        catch (IllegalArgumentException e)
        {
            logger.warn("Invalid request function: {}", s);
            return RequestFunction.GET;
        }
    }
}
