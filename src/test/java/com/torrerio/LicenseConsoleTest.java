/*
 * Drives License.main as a console program and checks the exact text each command prints, which
 * run captures from System.out. Before every test, setUp points the static licence paths of
 * License and LicenseFileServiceImpl at a fresh temporary folder and turns g_debug off, because
 * main reads these static fields and they outlive a single test. Many expected outputs branch on
 * X86: on those architectures the dongle-backed commands print a refusal that ends in REFUSED, and
 * elsewhere they print nothing. Licence-file checks answer 5005 for a feature the file holds and
 * 5007 for one it lacks, and licenceFile builds that unsigned file, which LicenseTest also
 * imports.
 */
package com.torrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The console jobs of License.main. The HASP runner is kept only on x86/x86_64/amd64, so each
// runner job is refused by the runner there and prints nothing elsewhere.
public class LicenseConsoleTest {
	/**
	 * The check matches os.arch against exactly these three names, so a JVM that reports another
	 * name for an x86 CPU, such as "i386", counts as non-x86 and the tests expect the non-x86
	 * output.
	 */
	static final boolean X86 = Arrays.asList("x86", "x86_64", "amd64").contains(System.getProperty("os.arch"));
	/**
	 * This is the tail of every dongle failure line on x86: a space, the message that
	 * getErrorMessage gives for code 7 (see errorCodes), and a newline.
	 */
	static final String REFUSED = " Error code:hasp_container_not_found\n";

	/**
	 * Each test gets a new root folder that is deleted afterwards, so files written by -update or
	 * -report never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws IOException {
		// no licence folder of this machine is searched or written
		License.OPT_PATH = tmp.newFolder("opt").getPath() + "/";
		// LicenseFileServiceImpl keeps its own static paths, which have to follow OPT_PATH so that
		// the copy made by -update lands in the folder updateLic9d reads.
		LicenseFileServiceImpl.OPT_PATH = License.OPT_PATH;
		LicenseFileServiceImpl.PROGRAM_PATH = License.OPT_PATH;
		// The flag is static, so it is reset here rather than left as an earlier test set it.
		License.g_debug = false;
	}

	/**
	 * Swaps System.out for an autoflushing in-memory stream while main runs and restores it in
	 * finally. If a command throws, the real console still comes back, but the exception
	 * propagates and the captured text is lost. The buffer is decoded with the platform charset.
	 */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			License.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	// a licence file whose only feature (10001) carries data that is not signed by the licence maker
	static String licenceFile(TemporaryFolder tmp) throws IOException {
		// The name is fixed, so a second call on the same TemporaryFolder fails because newFile
		// refuses a file that already exists.
		File file = tmp.newFile("a.lic9d");
		// The only feature in the file is 10001, so any other id the tests ask for is absent from
		// the licence.
		Files.writeString(file.toPath(), "<license><user>u</user><company>c</company><signature>S</signature><feature><id>10001</id>"
				+ "<name>f</name><licdata>AAECAw==</licdata><maxlogins>1</maxlogins></feature></license>");
		return file.getPath();
	}

	/**
	 * Builds a path under the temporary root without creating anything there, so a test can check
	 * afterwards that a refused command wrote no file.
	 */
	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void help() {
		// With no arguments, main prints the usage text, which the later lines reuse as the
		// expected output.
		String help = run();
		assertTrue(help.startsWith("Usage: License <command> [arguments]\n-status(-s)"));
		assertTrue(help.contains("-create(-c) newc2vfile \t\t Create C2V file to product license\n"));
		assertTrue(help.endsWith("-help(-?) \t\t\t Show this help\n"));
		// An unknown option prints a one-line complaint followed by the same usage, and -HELP
		// shows that option matching ignores case.
		assertEquals("the command does not support -nothing. \nsee also:\n" + help, run("-nothing"));
		assertEquals(help, run("-?"));
		assertEquals(help, run("-help"));
		assertEquals(help, run("-HELP"));
	}

	@Test
	public void status() {
		for (String s : new String[] { "-status", "-s", "-statusdebug", "-ps" }) {
			// All four spellings share one outcome: the no-dongle refusal on x86 and empty output
			// elsewhere.
			assertEquals(X86 ? "No license is present." + REFUSED : "", run(s));
		}
	}

	@Test
	public void updateLic9d() throws IOException {
		String lic = licenceFile(tmp);
		// -update copies a .lic9d file into OPT_PATH under its own name, with identical content.
		assertEquals("Update LIC9D file successful!\n", run("-update", lic));
		assertEquals(Files.readString(new File(lic).toPath()), Files.readString(new File(License.OPT_PATH, "a.lic9d").toPath()));
		// the copy already there is kept under a new name
		assertEquals("Update LIC9D file successful!\n", run("-u", lic));
		// The count of 2 holds only because setUp gave OPT_PATH an empty folder.
		assertEquals(2, new File(License.OPT_PATH).list().length);
	}

	@Test
	public void updateOtherFile() throws IOException {
		Files.writeString(new File(path("a.v2c")).toPath(), "<hasp_info/>");
		// A file that is not a licence file goes to the dongle update instead. It is refused with
		// the error text on x86 and reported as a plain failure line elsewhere.
		assertEquals(X86 ? "Update Failed!" + REFUSED : "Update Hasp file fail!\n", run("-update", path("a.v2c")));
	}

	@Test
	public void create() {
		for (String s : new String[] { "-create", "-c", "-createdebug" }) {
			// The loop reuses one path because a refused -create never writes the file, which the
			// assertion after it checks.
			assertEquals(X86 ? "Export c2v file Failed!" + REFUSED : "", run(s, path("a.c2v")));
		}
		assertFalse(new File(path("a.c2v")).exists());
	}

	@Test
	public void updateC2V() {
		assertEquals(X86 ? "Create UpdateC2V file Failed!" + REFUSED : "", run("-updatec2v", path("b.c2v")));
	}

	@Test
	public void report() throws IOException {
		// When given a folder, -report names the file after the local host name; when given a file
		// name, as with r.xml below, it writes to that exact path.
		String host = InetAddress.getLocalHost().getHostName();
		File file = new File(tmp.getRoot(), host + ".report");
		assertEquals("Create Report file successful! You can find it here: " + file + "\n", run("-report", tmp.getRoot().getPath()));
		String text = Files.readString(file.toPath());
		// Lines end with CRLF, and the file ends at the closing tag with no line break.
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<admin_response>\r\n<license_manager>\r\n"));
		assertTrue(text.contains("<servername>" + host + "</servername>\r\n"));
		assertTrue(text.endsWith("</admin_status>\r\n<products></products>\r\n</admin_response>"));
		// The printed output of -r and -reportdebug is not checked here, only that their files
		// equal the first report.
		run("-r", path("r.xml"));
		run("-reportdebug", path("d.xml"));
		assertEquals(text, Files.readString(new File(path("r.xml")).toPath()));
		assertEquals(text, Files.readString(new File(path("d.xml")).toPath()));
		// a report that cannot be written says so
		assertTrue(run("-report", path("no/such/r.xml")).startsWith("Create Report file failed: "));
	}

	@Test
	public void id() {
		assertEquals(X86 ? "Export id file Failed!" + REFUSED : "", run("-id", path("a.id")));
		assertFalse(new File(path("a.id")).exists());
	}

	@Test
	public void cancelDetach() {
		// The argument order is the key id, then the output path, and both spellings behave the
		// same.
		assertEquals(X86 ? "Export r2h file Failed!" + REFUSED : "", run("-canceldetach", "123", path("a.r2h")));
		assertEquals(X86 ? "Export r2h file Failed!" + REFUSED : "", run("-cd", "123", path("a.r2h")));
		assertFalse(new File(path("a.r2h")).exists());
	}

	@Test
	public void infoFile() {
		assertEquals(X86 ? "Create info file Failed!" + REFUSED : "", run("-infofile", path("a.info")));
	}

	@Test
	public void detach() throws IOException {
		Files.writeString(new File(path("a.id")).toPath(), "<hasp_info/>");
		// The arguments are the day count 3, product id 1001, the id file and the output h2r file,
		// in the order the argument-count hint in argumentCounts names them.
		assertEquals(X86 ? "Export h2r file Failed!" + REFUSED : "", run("-detach", "3", "1001", path("a.id"), path("a.h2r")));
		assertFalse(new File(path("a.h2r")).exists());
	}

	@Test
	public void cardId() {
		// There is one header line plus one line per MAC from getMacList, so the test holds for
		// any number of network cards, including none.
		String[] lines = run("-cardid").split("\n");
		List<String> macs = License.getMacList();
		assertEquals(String.format("%-5s\t%-21s\t%-9s", "[ID]", "[MAC]", "[CardID]"), lines[0]);
		assertEquals(macs.size() + 1, lines.length);
		for (int i = 0; i < macs.size(); i++) {
			// the card id is the MAC's number plus a fixed salt, in upper-case hex
			long card = Long.parseLong(macs.get(i).replace(":", ""), 16) + 281401388481450L;
			// Each row has padded, tab-separated columns: the index, the MAC as listed, and the
			// card id.
			assertEquals(String.format("%-5s\t%-21s\t%-9s", i, macs.get(i), Long.toHexString(card).toUpperCase()), lines[i + 1]);
		}
	}

	@Test
	public void debug() throws IOException {
		// The chosen licence path is static and stays set for any later test in the same JVM.
		License.setSpecifyLicenseFilePath(licenceFile(tmp));
		String out = run("-debug", "10001");
		// On x86 the dongle is asked and answers 7; elsewhere the file is read and feature 10001
		// yields 5005.
		assertTrue(out.endsWith("Connect featureID: 10001\n" + (X86 ? 7 : 5005) + "\n\n"));
		assertTrue(out.startsWith("g_specifyLicenseXML=null\n"));
	}

	@Test
	public void debugLic() throws IOException {
		License.setSpecifyLicenseFilePath(licenceFile(tmp));
		// only the licence file is asked, on every architecture
		assertTrue(run("-debuglic", "10001").endsWith("Connect featureID: 10001\n5005\n\n"));
		// 10001 is in the file and yields 5005, while 10002 is not in it and yields 5007.
		assertTrue(run("-debuglic", "10002").endsWith("Connect featureID: 10002\n5007\n\n"));
	}

	@Test
	public void specifyDebug() throws IOException {
		String lic = licenceFile(tmp);
		// -specifydebug takes the licence path as its argument and keeps it, as
		// getSpecifyLicenseFilePath confirms; the feature name printed is empty.
		assertTrue(run("-specifydebug", lic).endsWith("Connect featureName:  result is " + (X86 ? 7 : 5005) + "\n"));
		assertEquals(lic, License.getSpecifyLicenseFilePath());
	}

	@Test
	public void debugAll() throws IOException {
		License.setSpecifyLicenseFilePath(licenceFile(tmp));
		// Splitting on the prefix leaves the text before the first match in results[0], so 56
		// pieces mean 55 feature ids are tried, the first being 1 and the last 1010.
		String[] results = run("-debugall").split("Connect featureID: ");
		assertEquals(56, results.length);
		assertTrue(results[1].startsWith("1 result is " + (X86 ? 7 : 5007)));
		assertTrue(results[55].startsWith("1010 result is " + (X86 ? 7 : 5007)));
	}

	@Test
	public void argumentCounts() {
		// Each command given too few arguments prints its own hint. -debug with no id prints
		// nothing, and -id and -detach check their counts only on x86.
		assertEquals("Update need v2c、h2r、lic9d or lic file!\n", run("-u"));
		assertEquals("Create C2V file need new file path!\n", run("-c"));
		assertEquals("Create r2h file need new file path and KeyID!\n", run("-cd", "123"));
		assertEquals("args.length=1, Verify feature need specifyfile!\n", run("-specifydebug"));
		assertEquals("", run("-debug"));
		assertEquals(X86 ? "Create ID file need new file path!\n" : "", run("-id"));
		assertEquals(X86 ? "args.length=2,Create h2r file need dayCount、ProductID、idfile and h2rfile ! \n" : "", run("-detach", "3"));
	}

	@Test
	public void errorCodes() throws IOException {
		assertEquals("ok", License.getErrorMessage(0));
		assertEquals("hasp_container_not_found", License.getErrorMessage(7));
		assertTrue(License.getErrorMessage(4000).endsWith("_License_Error_Cannot_Find_LicenseInstance"));
		assertTrue(License.getErrorMessage(5005).endsWith("_licensefile_7C_encrypt_failed"));
		// A code missing from the table comes back as "unknown error code: " followed by the
		// number.
		assertEquals("unknown error code: 12345", License.getErrorMessage(12345));
		License.setSpecifyLicenseFilePath(licenceFile(tmp));
		License license = new License();
		// connectLic on feature 5 returns 4100, a different code from the 5007 that connect gives
		// for a feature the file lacks.
		assertEquals(4100, license.connectLic(5));
		assertEquals("unknown error code: 5011", license.getConnectErrorMessage(5011));
		// a restricted licence refuses every feature outside its list
		license.setFeatureIDS(new int[] { 10001 });
		assertEquals(4200, license.connect(10002));
	}
}
