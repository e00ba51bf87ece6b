/*
 * Lists every SystemStats counter as plain text, one "name : value" line each (for example
 * "requests : 12"), after a 200 header.
 */
package org.bratanix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.bratanix.util.SystemStats;

/**
 * Produces a summary of the system state as 
 * viewed by the logs
 */
public class StatsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Headers responseHeaders = exchange.getResponseHeaders();
        responseHeaders.set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, 0);
        BufferedWriter responseBody = new BufferedWriter(new OutputStreamWriter(exchange.getResponseBody()));            
        try{
        	for(Map.Entry<String, AtomicLong> stat: SystemStats.getStats())
        	{
        		responseBody.write(stat.getKey()+" : "+stat.getValue().toString()+"\n");
        	}    
        }catch(IOException e){
        	// A write failure is printed, and an error line is then attempted. A second failure is
        	// only printed, so the writer is still closed.
        	e.printStackTrace();
            try{
            responseBody.write("Error: "+e.getMessage());
            responseBody.flush();
            }catch(Exception e2){
                e2.printStackTrace();
            }
        }
        responseBody.close();
    }
}
