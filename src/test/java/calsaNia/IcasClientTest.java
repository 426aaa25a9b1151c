package calsaNia;

import static org.junit.Assert.assertEquals;

import calsaNia.common.CommPair;
import calsaNia.common.CommRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/* The three clients against the stand-in of stubs/ at 127.0.0.1 (the main hosts of stubs/hosts). */
public class IcasClientTest implements ICASConfig {
    static final String KEY = "0123456789ABCDEF";
    private static Process oServer;

    /* starts stubs/IcasServer.java bound at strAddress and waits for its first line */
    static Process start(String strAddress) throws Exception {
        // Runs the server through the java launcher of the running JVM, in source-file mode. Its
        // error stream is inherited, so server exceptions appear in the test output.
        Process oProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IcasServer.java",
                strAddress, "CP0001", "secret", KEY).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its listening line, so no request is sent before it is
        // bound.
        new BufferedReader(new InputStreamReader(oProcess.getInputStream())).readLine();
        return oProcess;
    }

    static void stop(Process oProcess) throws Exception {
        // waitFor returns only once the process has ended, so a following start does not overlap
        // with it.
        oProcess.destroy();
        oProcess.waitFor();
    }

    static CommRecord record(String[] arPairs) {
        CommRecord oRecord = new CommRecord();
        // The array must have even length; an odd length throws ArrayIndexOutOfBoundsException.
        // For example, {"USER","kim","SSN","111"} gives USER=kim, SSN=111.
        for (int i = 0; i < arPairs.length; i += 2)
            oRecord.add(arPairs[i], arPairs[i + 1]);
        return oRecord;
    }

    static int auth(String strCpPw, String strCpKey, String[] arPairs) {
        AuthICAS oAuth = new AuthICAS("CP0001", strCpPw, strCpKey);
        oAuth.addMethod("A100");
        oAuth.addParam(record(arPairs));
        return oAuth.call();
    }

    private static GetICAS query(String[] arPairs) {
        GetICAS oGet = new GetICAS("CP0001", "secret", KEY);
        oGet.addMethod("G100");
        oGet.addParam(record(arPairs));
        // The helper asserts success itself, so a failed query fails the calling test at this
        // point.
        assertEquals(SUCCESS, oGet.call());
        return oGet;
    }

    private static String text(CommRecord oRecord) {
        StringBuffer sb = new StringBuffer();
        for (CommPair pair = oRecord.first(); oRecord.hasMore(); pair = oRecord.next())
            sb.append(pair.name).append('=').append(pair.value).append(';');
        return sb.toString();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        oServer = start("127.0.0.1");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        stop(oServer);
    }

    @Test
    public void authThenQueryFindsItsRecordOnly() {
        /* names go upper-cased, values trimmed */
        assertEquals(SUCCESS, auth("secret", KEY, new String[] { "user", " kim ", "ssn", "111" }));
        GetICAS oGet = query(new String[] { "USER", "kim" });
        assertEquals(1, oGet.vcRetVal.size());
        assertEquals("USER=kim;SSN=111;", text((CommRecord) oGet.vcRetVal.elementAt(0)));

        /* the last condition differs: every pair counts */
        oGet.addParam(record(new String[] { "USER", "kim", "SSN", "999" }));
        assertEquals(NO_RECORD_DATA, oGet.call());
        // vcRetVal is expected to hold none of the previous call's records after a call that
        // matched nothing.
        assertEquals(0, oGet.vcRetVal.size());
    }

    @Test
    public void transactionIsKept() {
        ExecICAS oExec = new ExecICAS("CP0001", "secret", KEY);
        oExec.addMethod("T200");
        oExec.addParam(record(new String[] { "USER", "lee", "AMOUNT", "500" }));
        assertEquals(SUCCESS, oExec.call());
        assertEquals("USER=lee;AMOUNT=500;", text((CommRecord) query(new String[] { "USER", "lee" }).vcRetVal.elementAt(0)));
    }

    @Test
    public void serverRejectsWrongPasswordAndKey() {
        assertEquals(1001, auth("wrong", KEY, new String[] { "USER", "park" }));
        // A key of the right length but the wrong value passes every client-side check. Only the
        // server's failed decryption reveals it, which is expected to come back as
        // BLOWFISH_DECRYPTION_ERROR.
        assertEquals(BLOWFISH_DECRYPTION_ERROR, auth("secret", "FEDCBA9876543210", new String[] { "USER", "park" }));
    }

    @Test
    public void badParametersAreNotSent() {
        // Each of these cases is expected to give PARAM_ERROR: an empty value, a 15-character key,
        // no pairs at all, and a null CP ID.
        assertEquals(PARAM_ERROR, auth("secret", KEY, new String[] { "USER", "" }));
        assertEquals(PARAM_ERROR, auth("secret", "0123456789ABCDE", new String[] { "USER", "park" }));
        assertEquals(PARAM_ERROR, auth("secret", KEY, new String[0]));
        AuthICAS oAuth = new AuthICAS(null, "secret", KEY);
        oAuth.addMethod("G100");
        oAuth.addParam(record(new String[] { "USER", "park" }));
        assertEquals(PARAM_ERROR, oAuth.call());
    }
}
