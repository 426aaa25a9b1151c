/*
 * Runs a recommendation query, whose method must start with "G", against the host FailOverManager
 * picks for this CP ID, and hands the returned records to the caller through vcRetVal. Callers set
 * credentials, add a method and a parameter record, then run call() and read vcRetVal when the
 * result is SUCCESS. clear() resets the method, the parameters and the results. The private call()
 * checks the inputs, sends the request through CommMain and stops at the first nonzero error. It
 * then copies each result record into vcRetVal, or returns NO_RECORD_DATA when there are none.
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
import java.util.Vector;

public class GetICAS implements ICASConfig {
    private String strCpId = null;
    private String strCpPw = null;
    private String strCpKey = null;
    private String strMethod = null;

    /**
     * Each private call replaces this with a new empty Vector before validation, so after a failed
     * call it is empty, not stale. After clear() it is null.
     */
    public Vector vcRetVal = null;

    /**
     * Holds the last record copied into vcRetVal.
     */
    private CommRecord oRetRecord = null;
    private CommRecord oCondVal = null;

    /**
     * Timing is recorded only when CommDebug.level is at least 1, and it is logged only on the
     * success path.
     */
    long startTime, endTime, intervalTime;

    /* ICASClient (CP ID/PW/KEY) */
    public GetICAS(String strCpId, String strCpPw, String strCpKey) {
        this.strCpId = strCpId;
        this.strCpPw = strCpPw;
        this.strCpKey = strCpKey;
    }

    /* ICASClient (CP ID/PW/KEY, Time Out) */
    public GetICAS(String strCpId, String strCpPw, String strCpKey, int iTimeOut) {
        this.strCpId = strCpId;
        this.strCpPw = strCpPw;
        this.strCpKey = strCpKey;

        // The value is clamped to 3000–8000 ms in a static field that every client shares: 2500
        // becomes 3000, 8500 becomes 8000, and 6000 stays 6000.
        if (iTimeOut >= 3000 && iTimeOut <= 8000)
            APIConfig.TimeOut = iTimeOut; /* Required Time Out(3000~8000) */
        else if (iTimeOut < 3000)
            APIConfig.TimeOut = 3000; /* Min Time Out(3000) */
        else if (iTimeOut > 8000)
            APIConfig.TimeOut = 8000; /* Max Time Out(8000) */
    }

    /* 조회 메소드(Method) */
    public void addMethod(String strMethod) {
        this.strMethod = strMethod;
    }

    /* 조회에 필요한 파라미터(Params) */
    public void addParam(CommRecord oCondVal) {
        this.oCondVal = oCondVal;
    }

    /* 조회 러퍼런스 초기화 */
    public void clear() {
        this.strMethod = null;
        this.vcRetVal = null;
        this.oRetRecord = null;
        this.oCondVal = null;
    }

    public int call() {
        if (CommDebug.level >= 1)
            startTime = new Date().getTime(); /* Access Start TIme */

        String icasHost = FailOverManager.getInstance(strCpId).getImsHostName();
        return call(icasHost, APIConfig.PortOfAuthGet, APIConfig.URL_GetICAS);
    }

    private int call(String host, int port, String urlGetICAS) {
        CommDebug.Debug(3, "ICAS Version          = " + APIConfig.APIVER);
        CommDebug.Debug(3, "ICAS Host             = " + host);
        CommDebug.Debug(3, "ICAS Port             = " + port);
        CommDebug.Debug(3, "ICAS URL              = " + urlGetICAS);
        CommDebug.Debug(3, "ICAS Method           = " + strMethod);
        CommDebug.Debug(3, "ICAS CP ID            = " + strCpId);

        CommMain oMain = new CommMain(host, port, urlGetICAS);

        CommRequest oRequest = new CommRequest();
        CommResult oResult = new CommResult();
        vcRetVal = new Vector();

        try {
            if (strMethod == null || strCpId == null || strCpPw == null || strCpKey == null) {
                return PARAM_ERROR; /* Check Param Null */
            }
            // The CP key must be exactly 16 characters, and the method must not be empty, which
            // keeps substring(0, 1) valid.
            if (strMethod.equals("")|| strCpId.equals("")|| strCpPw.equals("")|| strCpKey.equals("") || strCpKey.length() != 16) {
                return PARAM_ERROR; /* Check Param Empty & CP KEY */
            }

            /* method Check - G(추천조회) */
            String strPfMethod = strMethod.substring(0, 1);
            if (!strPfMethod.equals("G"))
                return PARAM_ERROR; /* Check Param Error */

            oRequest.addNullCheck("method", strMethod);
            oRequest.addNullCheck("cpId", strCpId);
            oRequest.addNullCheck("cpPw", strCpPw);

            // At least one query parameter is required.
            if (oCondVal == null || oCondVal.size() == 0) {
                return PARAM_ERROR; /* Check Param Null */
            }
            CommPair pair;

            for (pair = oCondVal.first(); oCondVal.hasMore(); pair = oCondVal.next()) {
                // A null or empty name or value rejects the whole query; otherwise the name is
                // upper-cased and the value trimmed.
                if (pair.name == null || pair.value == null || pair.name.equals("") || pair.value.equals("")) {
                    return PARAM_ERROR; /* Check Param Empty */
                }
                oRequest.addNullCheck(pair.name.toUpperCase(), pair.value.trim());
            }
            oMain.call(strCpKey, oRequest, oResult);

            CommError oCommError = oMain.getError();
            int errCode;

            // Any nonzero code ends the call with its converted value before any record is read,
            // so vcRetVal stays empty.
            for (errCode = oCommError.first(); oCommError.hasMore(); errCode = oCommError.next()) {
                if (APIErrorConverter.isCritical(errCode))
                    return APIErrorConverter.convert(errCode);
            }

        } catch (Exception e) {
            // Exceptions are printed and mapped to OTHER, and vcRetVal keeps whatever had been
            // added so far.
            e.printStackTrace();
            return OTHER;
        }

        // Records are copied in index order. With 3 records, indexes 0, 1 and 2 are added and
        // SUCCESS is returned; with 0 records the result is NO_RECORD_DATA.
        int iRecords = oResult.getListSize(); /* Record Size */
        if (iRecords > 0) {
            for (int i = 0; i < iRecords; i++) {
                oRetRecord = oResult.getRecord(i); /* Record */
                vcRetVal.addElement(oRetRecord);
            }

            if (CommDebug.level >= 1) {
                endTime = new Date().getTime();
                intervalTime = endTime - startTime;
                CommDebug.Debug(3, "ICAS Access Time      = Start-" + startTime + " End-" + endTime + " Elapsed-" + intervalTime + "/ms");
            }
            return SUCCESS; /* Success */
        } else
            return NO_RECORD_DATA; /* No Data Found */
    }
}
