/*
 * Serves static files from a local directory for GET requests. The request path relative to the
 * context is resolved under localPath, and "index.html" is appended for directory paths. The
 * resolved file must stay inside the directory, and it is streamed with a MIME type chosen from
 * its extension. Read failures, including paths that escape the directory, produce a 404 page with
 * the escaped URI. Other methods and malformed URIs fall through to a 400 reply.
 */
package org.bratanix.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

class FileHandler implements HttpHandler
{
    String localPath;
    /**
     * Maps an extension to a Content-Type and is shared by all instances. Keys are lowercase and
     * matching is case-sensitive, so "PNG" gets the text/html default.
     */
    static HashMap<String, String> fileTypes = new HashMap<String, String>();

    static
    {
        fileTypes.put("html", "text/html");
        fileTypes.put("css", "text/css");
        fileTypes.put("js", "application/javascript");
        fileTypes.put("j", "application/javascript");
        fileTypes.put("sj", "application/javascript");
        fileTypes.put("png", "image/png");
        fileTypes.put("jpg", "image/jpg");
        fileTypes.put("jpeg", "image/jpg");
        fileTypes.put("gif", "image/gif");
        fileTypes.put("txt", "text/plain");
        fileTypes.put("plist", "text/plain");
    }

    public FileHandler(String localPath)
    {
        this.localPath = localPath;
    }

    public String getExtension(String path)
    {
        // Looks at the whole path, not just the file name. "a.tar.gz" gives "gz", and
        // "dir.v2/file" gives "v2/file", which matches no type.
        int dot = path.lastIndexOf(".");
        if (dot >= 0)
        {
            return path.substring(dot + 1);
        }
        else
        {
            return "";
        }
    }

    public String getMimeType(String path)
    {
        path = getExtension(path);
        if (fileTypes.containsKey(path))
        {
            return fileTypes.get(path);
        }
        else
        {
            // Files with no known extension, including a path with no dot, are served as
            // text/html.
            return "text/html";
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        // Body of the 400 reply, replaced by the URI parser's message when parsing fails.
        String error = "Invalid Request";

        try
        {
            String requestMethod = exchange.getRequestMethod();
            if (requestMethod.equalsIgnoreCase("GET"))
            {
                HttpContext ctx = exchange.getHttpContext();
                URI requestURI = new URI(ctx.getPath())
                        .relativize(exchange.getRequestURI());
                String path = requestURI.getPath();
                // An empty path or one ending in "/" serves that directory's index, e.g. "docs/"
                // becomes "docs/index.html".
                if (path.length() == 0 || path.charAt(path.length() - 1) == '/')
                {
                    path = path + "index.html";
                }
                File request = new File(localPath + File.separator + path);
                System.out.println("Sending " + request.toString());

                Headers responseHeaders = exchange.getResponseHeaders();
                try
                {
                    // Only serve files that lie inside the local directory
                    if (!request.getCanonicalFile().toPath()
                            .startsWith(new File(localPath).getCanonicalFile().toPath()))
                    {
                        // Rejected paths go through the same 404 branch as missing files.
                        // Canonicalizing resolves ".." and symbolic links before the prefix check.
                        throw new IOException("Outside of served directory: " + request);
                    }
                    try (FileInputStream f = new FileInputStream(request))
                    {
                        responseHeaders.set("Content-Type", getMimeType(path));
                        // available() gives the Content-Length. For an empty file this is 0, which
                        // HttpServer treats as a body of unknown length.
                        exchange.sendResponseHeaders(200, f.available());
                        OutputStream response = exchange.getResponseBody();
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks until available() reports nothing left.
                        while (f.available() > 0)
                        {
                            int cnt = f.read(buffer);
                            response.write(buffer, 0, cnt);
                        }
                        response.close();
                    }
                }
                catch (IOException e)
                {
                    responseHeaders.set("Content-Type", "text/html");
                    exchange.sendResponseHeaders(404, 0);
                    OutputStream response = exchange.getResponseBody();
                    response.write(("<h1>404 File Not Found</h1>"
                            + "File doesn't exist: " + escapeHtml(exchange.getRequestURI()
                                    .toString())).getBytes());
                    response.close();
                }
                // The response has already been sent
                return;
            }
        }
        catch (URISyntaxException e)
        {
            // Malformed request URIs end up here; the 400 reply below carries this message.
            error = e.getMessage();
        }
        // Non-GET methods and malformed URIs reach this point and get 400. The body is "Invalid
        // Request" or the URI parser's message.
        exchange.sendResponseHeaders(400, 0);
        OutputStream response = exchange.getResponseBody();
        response.write(error.getBytes());
        response.close();
    }

    private static String escapeHtml(String s)
    {
        // Escapes the five HTML-significant characters. For example, "x'y" becomes x&#39;y.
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
