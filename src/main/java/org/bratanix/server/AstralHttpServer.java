/*
 * Wraps a JDK HttpServer bound to one port and maps context paths to handlers. Each add method
 * picks the handler type: a ping/echo page, static files, a ValueHandler or AQLHandler over a
 * DynamicLog, or the stats listing. start installs a bounded thread pool as the executor and
 * begins serving, and stop shuts the server down without waiting. The nested DummyHandler echoes
 * the request URI and body back as HTML-escaped text.
 */
package org.bratanix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bratanix.log.DynamicLog;

public class AstralHttpServer
{
    HttpServer server;

    public AstralHttpServer(int port) throws IOException
    {
        InetSocketAddress addr = new InetSocketAddress(port);
        // 50 is the backlog of pending TCP connections passed to HttpServer.create.
        server = HttpServer.create(addr, 50);
    }

    public void addHandler(String path, HttpHandler handler)
    {
        server.createContext(path, handler);
    }

    public void addPongHandler(String serverPath)
    {
        addHandler(serverPath, new DummyHandler());
    }

    public void addRawHandler(String serverPath, String localPath)
            throws URISyntaxException
    {
        addHandler(serverPath, new FileHandler(localPath));
    }

    public void addStateHandler(String path, DynamicLog log)
            throws URISyntaxException
    {
        addHandler(path, new ValueHandler(log));
    }

    public void addLogHandler(String path, DynamicLog log)
            throws URISyntaxException
    {
        addHandler(path, new AQLHandler(log));
    }

    public void addStatsHandler(String path)
            throws URISyntaxException
    {
        addHandler(path, new StatsHandler());
    }

    public void removeHandler(String path)
    {
        server.removeContext(path);
    }

    public void start()
    {
        // Keeps 20 core threads and grows to 40, with extra threads idle for up to 10 seconds. Up
        // to 1000 exchanges can wait in the queue. Once the queue is full and all 40 threads are
        // busy, the executor's default policy rejects new tasks.
        ThreadPoolExecutor exec = new ThreadPoolExecutor(20, 40, 10000,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1000));
        server.setExecutor(exec);
        server.start();
    }

    public void stop()
    {
        // A delay of 0 closes the server without waiting for running exchanges to finish.
        server.stop(0);
    }

    /**
     * Echoes the request back as an HTML page, with both the URI and each body line escaped.
     */
    public static class DummyHandler implements HttpHandler
    {
        @Override
        public void handle(HttpExchange exchange) throws IOException
        {
            Headers responseHeaders = exchange.getResponseHeaders();
            responseHeaders.set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, 0);
            BufferedWriter response = new BufferedWriter(new OutputStreamWriter(
                    exchange.getResponseBody()));
            System.out.println("Got Request");
            response.write("<html><head><title>A Response</title><body>"
                    + "Responding to: " + escapeHtml(String.valueOf(exchange.getRequestURI())) + "<br/>");
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    exchange.getRequestBody()));
            String line;
            // readLine drops line terminators, so body lines are concatenated with no separator.
            // Flushing after each line sends output while the body is still being read.
            while ((line = input.readLine()) != null)
            {
                response.write(escapeHtml(line));
                response.flush();
            }
            response.write("</body></html>");
            response.close();
        }

        private static String escapeHtml(String s)
        {
            // Escapes the five HTML-significant characters. For example, a<b&c becomes
            // a&lt;b&amp;c.
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);
                switch (c)
                {
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '&': sb.append("&amp;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
