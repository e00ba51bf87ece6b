/*
 * Speaks a line protocol over one TCP socket: each call writes one request line ("r path version"
 * to read, "w path:=expr" to write), flushes it, and parseResponse reads reply lines until the
 * server sends a timestamp. The reader and writer share that single connection, so each request's
 * response must be fully read before another request is sent. Reads collect the parsed operations
 * and store the returned timestamp in lastReadTS.
 */
package org.bratanix.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.exceptions.ClientException;

public class SocketAQLClient implements AQLClient {

    private static Logger logger = LogManager.getLogger();

    Socket sock;
    BufferedReader in;
    BufferedWriter out;

    /**
     * Stays 0 until the first read succeeds; writes never change it.
     */
    long lastReadTS = 0;

    public SocketAQLClient(String srv, int port) throws IOException {
        this(InetAddress.getByName(srv), port);
    }

    public SocketAQLClient(InetAddress srv, int port) throws IOException {
        sock = new Socket(srv, port);
        in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
        out = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
    }

    /**
     * Reads response lines until a "TS:" line, collecting "OP:" operations into readBuffer.
     * @return the timestamp sent by the server
     */
    protected int parseResponse(ArrayList<AQLNode> readBuffer) throws IOException, ClientException {
        String line;
        // Lines that match none of the three prefixes are skipped.
        while ((line = in.readLine()) != null) {
            logger.trace("Client got response line: {}", line);
            if (line.startsWith("ERROR:")) {
                // The text after "ERROR:" becomes the exception message.
                throw new ClientException(line.substring(6));
            } else if (line.startsWith("OP:")) {
                // Writes pass null, so an OP line in a write's response fails the call.
                if (readBuffer == null) {
                    throw new ClientException("Received barql operation in response to a write");
                }
                try {
                    // substring(4) drops "OP:" and the one character that follows it before
                    // parsing.
                    readBuffer.add(AQLParser.parsePathOperation(line.substring(4)));
                } catch (ParseException e) {
                    throw new ClientException("Error in update", e);
                }
            } else if (line.startsWith("TS:")) {
                // "TS: 42" yields 42; a value that is not an integer throws NumberFormatException.
                return Integer.parseInt(line.substring(4));
            }
        }
        // Reached when the stream ends before any TS line arrives.
        throw new ClientException("Incomplete response");
    }

    @Override
    public List<AQLNode> read(String path, long t) throws ClientException, IOException {
        // "foo" is sent as "/foo"; a path already starting with a slash is left as it is.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        ArrayList<AQLNode> ret = new ArrayList<AQLNode>();

        out.write("r " + path + " " + t + "\n");
        out.flush();
        lastReadTS = parseResponse(ret);
        return ret;
    }

    @Override
    public List<AQLNode> read(String path) throws ClientException, IOException {
        // Sends version 0 as the version to read from.
        return read(path, 0);
    }

    @Override
    public long getLastReadTS() {
        return lastReadTS;
    }

    @Override
    public long write(String path, AQLNode o) throws ClientException, IOException {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return writeRaw("w " + path + ":=" + o.toString() + "\n");
    }

    public long writeRaw(String expr) throws ClientException, IOException {
        out.write(expr);
        out.flush();
        // Returns the timestamp from the TS line; the request text goes out exactly as given, so
        // it must end with a newline.
        return parseResponse(null);
    }

    @Override
    public void close() throws IOException {
        sock.close();
    }

}
