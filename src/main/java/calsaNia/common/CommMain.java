/*
 * Each call sends one request and adds exactly one result code to the CommError held here, so the
 * codes of successive calls build up in order; decoded records go into the caller's CommResult.
 * The request's cpId is sent twice, in clear as its own form field and inside the encrypted data.
 * The static connect is shared with FailOverManager's health check, so both use the same timeouts.
 */
package calsaNia.common;

import calsaNia.APIConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One exchange with the ICAS server: the request's pairs go form-encoded and Blowfish-encrypted
 * under the CP key; the answer is a result code line, then one encrypted record a line. A failure
 * to reach or read the server is recorded as 101 (unreachable), 102 (timed out) or 103 (bad answer).
 */
public class CommMain {
    private String strHost = null;
    private int iPort = 0;
    private String strUrl = null;
    private CommError oError = new CommError();

    public CommMain(String host, int port, String url) {
        this.strHost = host;
        this.iPort = port;
        this.strUrl = url;
    }

    public CommError getError() {
        return oError;
    }

    /**
     * Nothing escapes from the exchange: every exception becomes a code. Records are added as
     * their lines are read, so if a later line fails to decrypt, the earlier records stay in
     * oResult while the code becomes 103.
     */
    public void call(String strCpKey, CommRequest oRequest, CommResult oResult) {
        int iCode;
        try {
            String strCpId = "";
            // If several pairs are named cpId, the last one is used; if there is none, an empty
            // cpId is sent.
            for (CommPair pair = oRequest.first(); oRequest.hasMore(); pair = oRequest.next()) {
                if (pair.name.equals("cpId"))
                    strCpId = pair.value;
            }
            // The data field is the whole request: form-encoded, then encrypted, then Base64, then
            // URL-encoded again, because Base64 text can contain '+', '/' and '='.
            String strBody = "cpId=" + URLEncoder.encode(strCpId, "UTF-8") + "&data="
                    + URLEncoder.encode(crypt(strCpKey, encode(oRequest)), "UTF-8");

            HttpURLConnection oConn = connect(strHost, iPort, strUrl);
            oConn.setRequestMethod("POST");
            oConn.setDoOutput(true);
            oConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = oConn.getOutputStream();
            out.write(strBody.getBytes("UTF-8"));
            out.close();

            if (oConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                iCode = 103; /* HTTP Status Error */
            } else {
                BufferedReader in = new BufferedReader(new InputStreamReader(oConn.getInputStream(), "UTF-8"));
                // A missing first line gives null and a NullPointerException, and a non-number
                // gives a NumberFormatException; both end as 103.
                iCode = Integer.parseInt(in.readLine().trim()); /* Server Result Code */
                String strLine;
                // Each further line is one record: a line that decrypts to USER=kim&SSN=111
                // becomes a record with those two pairs in that order.
                while ((strLine = in.readLine()) != null)
                    oResult.vcRecords.addElement(decode(decrypt(strCpKey, strLine)));
                in.close();
            }
        } catch (UnknownHostException e) {
            iCode = 101;
        } catch (ConnectException e) {
            iCode = 101;
        } catch (NoRouteToHostException e) {
            iCode = 101;
        } catch (SocketTimeoutException e) {
            // A connect or a read that takes longer than APIConfig.TimeOut ends here. These
            // specific catches must stay ahead of catch (Exception), which would otherwise take
            // them.
            iCode = 102;
        } catch (Exception e) {
            iCode = 103; /* Unreadable Answer */
        }
        CommDebug.Debug(3, "ICAS Result Code      = " + iCode);
        oError.vcCodes.addElement(Integer.valueOf(iCode));
    }

    /* host:port + url, with APIConfig.TimeOut for connect and read */
    static HttpURLConnection connect(String host, int port, String url) throws IOException {
        // openConnection does not contact the server yet; the connection is made at
        // getOutputStream or getResponseCode, and that is where these timeouts apply.
        HttpURLConnection oConn = (HttpURLConnection) new URL("http", host, port, url).openConnection();
        oConn.setConnectTimeout(APIConfig.TimeOut);
        oConn.setReadTimeout(APIConfig.TimeOut);
        return oConn;
    }

    private static String encode(CommRecord oRecord) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (CommPair pair = oRecord.first(); oRecord.hasMore(); pair = oRecord.next()) {
            if (sb.length() > 0)
                sb.append('&');
            // Each name and value is URL-encoded on its own, so an '&' or '=' inside them cannot
            // split a pair. A null name or value makes URLEncoder throw, which call turns into
            // 103.
            sb.append(URLEncoder.encode(pair.name, "UTF-8")).append('=').append(URLEncoder.encode(pair.value, "UTF-8"));
        }
        return sb.toString();
    }

    private static CommRecord decode(String strForm) throws IOException {
        CommRecord oRecord = new CommRecord();
        // Reverses encode. An empty string still splits into one empty piece, and any piece
        // without '=' makes substring throw.
        String[] arPairs = strForm.split("&");
        for (int i = 0; i < arPairs.length; i++) {
            int iEq = arPairs[i].indexOf('=');
            oRecord.add(URLDecoder.decode(arPairs[i].substring(0, iEq), "UTF-8"), URLDecoder.decode(arPairs[i].substring(iEq + 1), "UTF-8"));
        }
        return oRecord;
    }

    private static Cipher cipher(int iMode, String strCpKey) throws Exception {
        Cipher oCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        // The key bytes are the CP key's UTF-8 bytes. A length Blowfish cannot use makes init
        // throw, which call reports as 103.
        oCipher.init(iMode, new SecretKeySpec(strCpKey.getBytes("UTF-8"), "Blowfish"));
        return oCipher;
    }

    private static String crypt(String strCpKey, String strText) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, strCpKey).doFinal(strText.getBytes("UTF-8")));
    }

    private static String decrypt(String strCpKey, String strLine) throws Exception {
        // trim drops a trailing carriage return or spaces, which the Base64 decoder would reject.
        return new String(cipher(Cipher.DECRYPT_MODE, strCpKey).doFinal(Base64.getDecoder().decode(strLine.trim())), "UTF-8");
    }
}
