/*
 * Declares a client that reads a path as a list of AQL operations, optionally from a given
 * version, and writes an AQL expression to a path, returning a long timestamp.
 */
package org.bratanix.client;

import java.io.IOException;
import java.util.List;

import org.bratanix.aql.plan.AQLNode;
import org.bratanix.exceptions.ClientException;

public interface AQLClient {

	/**
     * Read a full or partial BrataNix path
     */
    List<AQLNode> read(String path, long version) throws ClientException, IOException;

    List<AQLNode> read(String path) throws ClientException, IOException;
    
    long getLastReadTS();

    long write(String path, AQLNode expression) throws ClientException, IOException;

    void close() throws IOException;
}
