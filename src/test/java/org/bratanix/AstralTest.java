/*
 * Runs Astral as a child JVM in a temporary folder and checks its HTTP endpoints, its command-line
 * handling and how it evaluates init files. start launches one server on port 9000 with init.aql
 * before any test and reads its merged output up to the "Server(s) Started" banner, so no request
 * is sent before the server listens; stop destroys that server after all tests. The other tests
 * either launch short-lived processes through astral and collect their output with finish, or
 * build Astral inside the test JVM.
 */
package org.bratanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import us.monoid.web.Resty;

/**
 * Starts Astral as its README does, in a folder holding ./site, with an init file.
 */
public class AstralTest {

	/**
	 * Working directory of every child process, so relative names such as site/ and init.aql
	 * resolve inside it.
	 */
	static File dir;
	static Process server;

	static File write(String name, String text) throws Exception {
		// Parent folders are created first, so nested names like site/index.html work.
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	static Process astral(String... args) throws Exception {
		// Reuses the test JVM's classpath, so the child finds Astral and its libraries.
		String[] cmd = { "java", "-cp", System.getProperty("java.class.path"), "org.bratanix.Astral" };
		// Standard error is merged into standard output, so start and finish also see messages
		// such as parse errors.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		pb.command().addAll(Arrays.asList(args));
		return pb.start();
	}

	static String finish(Process p) throws Exception {
		// Reads to end of stream before waiting, so a child that writes a lot cannot block on a
		// full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("astral").toFile();
		write("site/index.html", "<p>hello</p>");
		// A=2, B=2+3=5, C=5*2=10, D="d"; the third line holds two operations split by ';', four in
		// all, which is the append_count checked in siteAndStats.
		write("init.aql", "/A := 2\n/B := id.A + 3\n/C := id.B * 2; /D := \"d\"\n");
		server = astral("--stats", "-p", "9000", "init.aql");
		StringBuilder out = new StringBuilder();
		int c;
		// Stops at the banner or at end of stream, so the assert below shows the collected output
		// when the server exits early.
		while (!out.toString().contains("Server(s) Started") && (c = server.getInputStream().read()) >= 0) {
			out.append((char) c);
		}
		assertTrue(out.toString(), out.toString().contains("Server(s) Started"));
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	@Test
	public void dataServesInitFileOnPort() throws Exception {
		assertEquals("5", new Resty().text("http://localhost:9000/data/B").toString());
		assertEquals("10", new Resty().text("http://localhost:9000/data/C").toString());
	}

	@Test
	public void logListsOperations() throws Exception {
		String log = new Resty().text("http://localhost:9000/log/B").toString();
		// B is the second operation of init.aql, and its log line starts with 2 and prints id.A in
		// parentheses.
		assertTrue(log, log.contains("2:/B:=( (id.A) + 3 )\n"));
	}

	@Test
	public void siteAndStats() throws Exception {
		assertEquals("<p>hello</p>", new Resty().text("http://localhost:9000/index.html").toString());
		String stats = new Resty().text("http://localhost:9000/stats").toString();
		assertTrue(stats, stats.contains("append_count : 4\n"));
	}

	@Test
	public void helpAndUnknownOption() throws Exception {
		Process help = astral("--help");
		assertTrue(finish(help).startsWith("Usage: astral"));
		assertEquals(0, help.exitValue());
		Process unknown = astral("--bogus");
		// An unknown option prints the message and then the usage, and exits with a nonzero code,
		// unlike --help.
		assertTrue(finish(unknown).startsWith("Unknown argument: '--bogus'\nUsage: astral"));
		assertNotEquals(0, unknown.exitValue());
	}

	@Test
	public void parseErrorInInitFileExits() throws Exception {
		write("bad.aql", "/A := 2\n/B := { a := }\n");
		Process bad = astral("bad.aql");
		assertTrue(finish(bad).startsWith("Parse Exception in bad.aql: Encountered"));
		assertNotEquals(0, bad.exitValue());
	}

	@Test
	public void argumentsKeepFilesInOrder() {
		// The constructor only parses arguments; files before and after an option are kept in
		// command-line order, and --eval sets dumpIniValue.
		Astral a = new Astral(new String[] { "-p", "9001", "a.aql", "--eval", "b.aql" });
		assertEquals(9001, a.httpPort);
		assertTrue(a.dumpIniValue);
		assertEquals(Arrays.asList(new File("a.aql"), new File("b.aql")), a.iniFiles);
	}

	@Test
	public void evalPrintsInitialValue() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// Standard output is swapped out here and restored in finally, so a failing init still
			// leaves System.out as it was.
			new Astral(new String[] { "--eval", new File(dir, "init.aql").getPath() }).init();
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed, printed.startsWith("Initialized To:\n { "));
		assertTrue(printed, printed.contains("A -> 2") && printed.contains("B -> 5") && printed.contains("D -> \"d\""));
	}
}
