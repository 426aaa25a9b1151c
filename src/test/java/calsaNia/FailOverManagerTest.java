package calsaNia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Main host at 127.0.0.1, sub host at 127.0.0.2 (stubs/hosts). */
public class FailOverManagerTest implements ICASConfig {
    private static final String[] PAIRS = { "USER", "choi" };

    @Test
    public void mainThenSubThenNone() throws Exception {
        Process oMain = IcasClientTest.start("127.0.0.1");
        try {
            assertEquals(SUCCESS, IcasClientTest.auth("secret", IcasClientTest.KEY, PAIRS));
        } finally {
            // Stopping in finally keeps this server from still answering during the next step,
            // even when the assertion above fails.
            IcasClientTest.stop(oMain);
        }
        Process oSub = IcasClientTest.start("127.0.0.2");
        try {
            assertEquals(SUCCESS, IcasClientTest.auth("secret", IcasClientTest.KEY, PAIRS));
        } finally {
            IcasClientTest.stop(oSub);
        }
        assertEquals(CONNECT_ERROR, IcasClientTest.auth("secret", IcasClientTest.KEY, PAIRS));
    }
}
