/*
 * Neither getter remembers anything: each one makes a new request to the main host's test URL and
 * returns the sub host after any answer other than 200 or any exception. The sub host itself is
 * never checked. Instances are kept per CP ID in a static table, with null sharing the "" entry.
 */
package calsaNia.common;

import calsaNia.APIConfig;

import java.net.HttpURLConnection;
import java.util.Hashtable;

/* CP ID 마다 하나: 주 서버가 APITest 에 200 으로 답하면 주, 아니면 부 서버 */
public class FailOverManager {
    private static Hashtable htInstances = new Hashtable();

    /* null CP ID 도 인스턴스를 받음 (파라미터 검사는 call 에서) */
    public static synchronized FailOverManager getInstance(String cpId) {
        String strKey = cpId == null ? "" : cpId;
        FailOverManager oManager = (FailOverManager) htInstances.get(strKey);
        if (oManager == null) {
            oManager = new FailOverManager();
            htInstances.put(strKey, oManager);
        }
        return oManager;
    }

    public String getImsHostName() {
        // The IMS host is checked on PortOfAuthGet, and the TRX host on PortOfExec.
        return isAlive(APIConfig.HOST_MAIN_IMS, APIConfig.PortOfAuthGet) ? APIConfig.HOST_MAIN_IMS : APIConfig.HOST_SUB_IMS;
    }

    public String getTrxHostName() {
        return isAlive(APIConfig.HOST_MAIN_TRX, APIConfig.PortOfExec) ? APIConfig.HOST_MAIN_TRX : APIConfig.HOST_SUB_TRX;
    }

    private boolean isAlive(String host, int port) {
        try {
            HttpURLConnection oConn = CommMain.connect(host, port, APIConfig.URL_TestICAS);
            boolean bAlive = oConn.getResponseCode() == HttpURLConnection.HTTP_OK;
            oConn.disconnect();
            return bAlive;
        } catch (Exception e) {
            // Trace output appears only when CommDebug.level is at least 1.
            CommDebug.Trace("FailOver: " + host + " - " + e);
            return false;
        }
    }
}
