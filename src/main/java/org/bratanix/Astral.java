/*
 * Starts the program: the constructor turns the command-line flags into fields, init() parses each
 * input file into AQL path operations and appends them to one shared DynamicLog, and
 * startServers() hands that same log to the HTTP handlers. main calls the three in this order, so
 * the log is filled before any handler can read it. Bad arguments and any parse or read failure
 * end the process with status -1.
 */
package org.bratanix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.log.AQLDatum;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;
import org.bratanix.server.AstralHttpServer;
import org.bratanix.util.GetArgs;
import org.bratanix.util.SystemStats;

public class Astral {

	private static Logger logger = LogManager.getLogger();

	/**
	 * Printed for -? and --help before exiting with 0, and for an unknown flag before exiting with
	 * -1.
	 */
	public static void usage() {
		System.out.println("Usage: astral [options] [inputfiles]");
		System.out.println("  --help   ");
		System.out.println("  -?             Print this output message and exit.");
		System.out.println("  --http         Run the HTTP Server.");
		System.out.println("  -p port        Set the http server's port.");
		System.out.println("  --eval         Dump the initial value before proceeding.");
		System.out.println("  --stats        Collect server statistics (available at http://server/stats).");
	}

	public static void main(String[] args) {
		Astral astral = new Astral(args);
		astral.init();
		astral.startServers();
	}

	/**
	 * Starts true, and every flag handled below only ever sets it to true.
	 */
	boolean runHTTP = true;
	boolean dumpIniValue = false;
	boolean collectStats = false;

	/**
	 * Default port, replaced by the integer that follows -p.
	 */
	int httpPort = 8000;

	ArrayList<File> iniFiles = new ArrayList<File>();
	/**
	 * The single log that init() fills and that the /data and /log handlers are given.
	 */
	DynamicLog log =	new DynamicLog();

	public Astral(String[] stringArgs) {
		GetArgs args = new GetArgs(stringArgs);
		String arg;

		// Reads flags until nextArg() returns null; the file names are collected afterwards from
		// getFiles().
		while ((arg = args.nextArg()) != null) {
			logger.trace("Arg: {}", arg);

			if (arg.equals("--stats")) {
				collectStats = true;
			} else if (arg.equals("-p")) {
				// -p takes its value from the argument after it.
				httpPort = args.nextInt();
			} else if (arg.equals("-?") || arg.equals("--help")) {
				usage();
				System.exit(0);
			} else if (arg.equals("--eval")) {
				dumpIniValue = true;
			} else if (arg.equals("--http")) {
				runHTTP = true;
			} else {
				System.err.println("Unknown argument: '" + arg + "'");
				usage();
				System.exit(-1);
			}
		}

		for (String f : args.getFiles()) {
			iniFiles.add(new File(f));
		}
	}

	public void init() {
		// Runs before the files load, so statistics cover the loading too.
		if (collectStats) {
			SystemStats.init();
		}

		// Load AQL files
		for (File iniFile : iniFiles) {
			logger.trace("Loading Init File: {}", iniFile);
			// Try-with-resources closes the stream before any catch block runs, so System.exit
			// there leaves no open file.
			try (FileInputStream in = new FileInputStream(iniFile)) {
				AQLParser p = new AQLParser(in);
				AQLNode op;
				// A null from pathOperation() ends the file; operations are appended in file
				// order, and files in command-line order.
				while ((op = p.pathOperation()) != null) {
					log.append(new AQLFunction(op));
				}

			} catch (ParseException e) {
				System.err.println("Parse Exception in " + iniFile + ": " + e.getMessage());
				System.exit(-1);
			} catch (FileNotFoundException e) {
				System.err.println("File Not Found: " + iniFile);
				System.exit(-1);
			} catch (IOException e) {
				System.err.println("Could not read " + iniFile + ": " + e.getMessage());
				System.exit(-1);
			}
		}

		if (dumpIniValue) {
			try {
				// The cast assumes eval on this slice returns an AQLDatum; its v field is what
				// gets printed.
				System.out.println("Initialized To:\n" + ((AQLDatum) log.eval(new AQLSlice(""))).v);
			} catch (AstralException e) {
				System.err.println("Could not Dump Init Value: " + e.getMessage());
				System.exit(-1);
			}
		}
	}

	public void startServers() {
		try {
			if (runHTTP) {
				System.out.println("Starting HTTP Server on port " + httpPort);
	
				AstralHttpServer lserver = new AstralHttpServer(httpPort);
				// /data and /log get the same DynamicLog instance.
				lserver.addStateHandler("/data", log);
				lserver.addLogHandler("/log", log);
				lserver.addRawHandler("/", "./site");
				// Matches the SystemStats.init() call in init(), which happens only under the same
				// flag.
				if (collectStats) {
					lserver.addStatsHandler("/stats");
				}
				lserver.start();
				System.out.println("Server(s) Started");
			}

		} catch (IOException e) {
			// A failure here is only printed; the method returns and main ends without a server.
			System.err.println("Could not start server: " + e.getMessage());
		} catch (URISyntaxException e) {
			System.err.println("Internal Error: " + e.getMessage());
		}
	}
}
