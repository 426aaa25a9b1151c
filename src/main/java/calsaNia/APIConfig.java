package calsaNia;

import java.net.InetAddress;

/**
 * Settings shared by every client in the JVM. TimeOut and SERVERIP are mutable statics; the other
 * fields are fixed.
 */
public class APIConfig {
    public static final String HOST_MAIN_IMS = "ims-main.example"; // 인정추천 서버 - 주
    public static final String HOST_SUB_IMS = "ims-sub.example"; // 인정추천 서버 - 부
    public static final String HOST_MAIN_TRX = "trx-main.example"; // 인정결과처리 서버 - 주
    public static final String HOST_SUB_TRX = "trx-sub.example"; // 인정결과처리 서버 - 부

    public static final int PortOfAuthGet = 2005; // 인정추천 서버 Port
    public static final int PortOfExec = 2005; // 인정결과처리 서버 Port

    public static final String APIVER = "JRE 1.4 or Higher / ICAS Client API 2.00"; // ICAS Client API Version
    public static final boolean LogFlag = false; // Log Flag
    public static final String LogFile = "clientApiLog.txt"; // Log File Name

    public static String getLocalAddress() {
        String ip = "";
        try {
            InetAddress this_server = InetAddress.getLocalHost();
            ip = this_server.getHostAddress();
        } catch (Exception e) {
            ip = "FAILED-IP";
        }
        return ip;
    }

    /**
     * Resolved once when the class loads. If the local host lookup throws, it holds "FAILED-IP"
     * for the life of the JVM.
     */
    public static String SERVERIP = getLocalAddress(); // 자동으로 Net IP를 가져옴
    /**
     * The timeout constructors of GetICAS, AuthICAS and ExecICAS overwrite this for all later
     * calls, clamped to 3000~8000.
     */
    public static int TimeOut = 3000; // 서버 접속 Default TimeOut

    /** 인정서버 URI **/
    public static final String URL_TestICAS = "/icas/APITest";
    public static final String URL_GetICAS = "/icas/fc/GetSV";
    public static final String URL_AuthICAS = "/icas/fc/AuthSV";
    public static final String URL_ExecICAS = "/icas/fc/ExecSV";
}
