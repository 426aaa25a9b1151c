/*
 * Sends an authentication request, whose method must start with "A", to the host FailOverManager
 * picks for this CP ID, and returns an ICASConfig code. Callers build it with CP credentials, set
 * a method and a parameter record with addMethod and addParam, then run call(). clear() drops only
 * the method and parameters, so the credentials can be reused. The public call() chooses the host,
 * port and path. The private call() checks the inputs, fills a CommRequest, runs it through
 * CommMain and returns the first nonzero error, converted, or SUCCESS.
 */
package calsaNia;

import calsaNia.common.CommDebug;
import calsaNia.common.CommError;
import calsaNia.common.CommMain;
import calsaNia.common.CommPair;
import calsaNia.common.CommRecord;
import calsaNia.common.CommRequest;
import calsaNia.common.CommResult;
import calsaNia.common.FailOverManager;

import java.util.Date;

public class AuthICAS implements ICASConfig {
    private String strCpId = null;
    private String strCpPw = null;
    private String strCpKey = null;
    private String strMethod = null;
    private CommRecord oCondVal = null;

    /**
     * These are filled only when CommDebug.level is at least 1: call() records the start and the
     * private call() records the end and logs the elapsed time.
     */
    long startTime, endTime, intervalTime;

    /* ICASClient (CP ID/PW/KEY) */
    public AuthICAS(String strCpId, String strCpPw, String strCpKey) {
        this.strCpId = strCpId;
        this.strCpPw = strCpPw;
        this.strCpKey = strCpKey;
    }

    /* ICASClient (CP ID/PW/KEY, Time Out) */
    public AuthICAS(String strCpId, String strCpPw, String strCpKey, int iTimeOut) {
        this.strCpId = strCpId;
        this.strCpPw = strCpPw;
        this.strCpKey = strCpKey;

        // The value is clamped to 3000–8000 ms and stored in a static field, so it affects every
        // client in the process: 2000 becomes 3000, 9000 becomes 8000, and 5000 stays 5000.
        if (iTimeOut >= 3000 && iTimeOut <= 8000)
            APIConfig.TimeOut = iTimeOut; /* Required Time Out(3000~8000) */
        else if (iTimeOut < 3000)
            APIConfig.TimeOut = 3000; /* Min Time Out(3000) */
        else if (iTimeOut > 8000)
            APIConfig.TimeOut = 8000; /* Max Time Out(8000) */
    }

    /* 인정추천/인증요청 메소드(Method) */
    public void addMethod(String strMethod) {
        this.strMethod = strMethod;
    }

    /* 인정추천/인증요청에 필요한 파라미터(Params) */
    public void addParam(CommRecord oCondVal) {
        this.oCondVal = oCondVal;
    }

    /* 인정추천/인증요청 러퍼런스 초기화 */
    public void clear() {
        strMethod = null;
        oCondVal = null;
    }

    public int call() {
        if (CommDebug.level >= 1)
            startTime = new Date().getTime(); /* Access Start TIme */

        String icasHost = FailOverManager.getInstance(strCpId).getImsHostName();
        return call(icasHost, APIConfig.PortOfAuthGet, APIConfig.URL_AuthICAS);
    }

    private int call(String host, int port, String urlAuthICAS) {
        CommMain oMain = new CommMain(host, port, urlAuthICAS);

        CommDebug.Debug(3, "ICAS Version          = " + APIConfig.APIVER);
        CommDebug.Debug(3, "ICAS Host             = " + host);
        CommDebug.Debug(3, "ICAS Port             = " + port);
        CommDebug.Debug(3, "ICAS URL              = " + urlAuthICAS);
        CommDebug.Debug(3, "ICAS Method           = " + strMethod);
        CommDebug.Debug(3, "ICAS CP ID            = " + strCpId);

        CommRequest oRequest = new CommRequest();
        CommResult oResult = new CommResult();

        try {
            if (strMethod == null || strCpId == null || strCpPw == null || strCpKey == null) {
                return PARAM_ERROR; /* Check Param Null */
            }
            // The CP key must be exactly 16 characters, and the method must not be empty, which
            // keeps the substring(0, 1) below from failing.
            if (strMethod.equals("") || strCpId.equals("") || strCpPw.equals("") || strCpKey.equals("") || strCpKey.length() != 16) {
                return PARAM_ERROR; /* Check Param Empty & CP KEY */
            }
            /* method Check - A(인증요청) */
            String strPfMethod = strMethod.substring(0, 1);
            if (!strPfMethod.equals("A"))
                return PARAM_ERROR; /* Check Param Error */

            oRequest.addNullCheck("method", strMethod);
            oRequest.addNullCheck("cpId", strCpId);
            oRequest.addNullCheck("cpPw", strCpPw);

            CommPair pair;

            // At least one parameter pair is required.
            if (oCondVal == null|| oCondVal.size() == 0) {
                return PARAM_ERROR; /* Check Param Null */
            }
            for (pair = oCondVal.first(); oCondVal.hasMore(); pair = oCondVal.next()) {
                // A pair with a null or empty name or value aborts the whole request; otherwise
                // the name is upper-cased and the value trimmed before it is added.
                if (pair.name == null|| pair.value == null||pair.name.equals("")||pair.value.equals(""))
                    return PARAM_ERROR; /* Check Param Empty */
                oRequest.addNullCheck(pair.name.toUpperCase(), pair.value.trim());
            }
            oMain.call(strCpKey, oRequest, oResult);

            CommError oCommError = oMain.getError();
            int errCode;

            // isCritical treats only 0 as harmless, so the first nonzero code is converted and
            // returned. If every code is 0, control reaches SUCCESS.
            for (errCode = oCommError.first(); oCommError.hasMore(); errCode = oCommError.next()) {
                if (APIErrorConverter.isCritical(errCode))
                    return APIErrorConverter.convert(errCode);
            }

            if (CommDebug.level >= 1) {
                endTime = new Date().getTime();
                intervalTime = endTime - startTime;
                CommDebug.Debug(3, "ICAS Access Time      = Start-" + startTime + " End-" + endTime + " Elapsed-" + intervalTime + "/ms");
            }
        } catch (Exception e) {
            // Any exception during checking or the exchange is printed and reported as OTHER.
            e.printStackTrace();
            return OTHER;
        }
        return SUCCESS; /* Success */
    }
}
