/*
 * Stand-in for the ICAS server, which can't be had here. It knows one CP and keeps the records of
 * "A"/"T" requests in memory; a "G" query answers the kept records that hold all its conditions.
 * Usage: java stubs/IcasServer.java BIND-ADDRESS CPID PW KEY   (port 2005, as APIConfig)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IcasServer implements HttpHandler {
    private String strCpId, strCpPw, strCpKey;
    private Vector vcRecords = new Vector(); /* kept records: Vector of String[2] each */

    public static void main(String[] args) throws Exception {
        IcasServer oStub = new IcasServer();
        oStub.strCpId = args[1];
        oStub.strCpPw = args[2];
        oStub.strCpKey = args[3];
        HttpServer oServer = HttpServer.create(new InetSocketAddress(args[0], 2005), 0);
        oServer.createContext("/", oStub);
        oServer.start();
        System.out.println("IcasServer listening on " + args[0] + ":2005");
    }

    public void handle(HttpExchange ex) throws IOException {
        String strPath = ex.getRequestURI().getPath();
        if (strPath.equals("/icas/APITest")) {
            reply(ex, 200, "OK"); /* health check */
        } else if (!ex.getRequestMethod().equals("POST")
                || !(strPath.equals("/icas/fc/GetSV") || strPath.equals("/icas/fc/AuthSV") || strPath.equals("/icas/fc/ExecSV"))) {
            reply(ex, 404, "Not Found");
        } else {
            try {
                reply(ex, 200, answer(parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"))));
            } catch (Exception e) {
                reply(ex, 500, e.toString());
            }
        }
    }

    private String answer(Vector vcForm) throws Exception {
        if (!strCpId.equals(value(vcForm, "cpId")))
            return "1001"; /* unknown CP */
        Vector vcPairs;
        try {
            vcPairs = parse(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value(vcForm, "data"))), "UTF-8"));
        } catch (Exception e) {
            return "4001"; /* can't decrypt or parse */
        }
        if (!strCpId.equals(value(vcPairs, "cpId")) || !strCpPw.equals(value(vcPairs, "cpPw")))
            return "1001";
        String strMethod = value(vcPairs, "method");
        Vector vcCond = new Vector();
        for (int i = 0; i < vcPairs.size(); i++) {
            String strName = ((String[]) vcPairs.elementAt(i))[0];
            if (!strName.equals("method") && !strName.equals("cpId") && !strName.equals("cpPw"))
                vcCond.addElement(vcPairs.elementAt(i));
        }
        if (strMethod == null || !strMethod.startsWith("G")) {
            vcRecords.addElement(vcCond);
            return "0";
        }
        StringBuffer sb = new StringBuffer("0");
        for (int r = 0; r < vcRecords.size(); r++) {
            Vector vcRecord = (Vector) vcRecords.elementAt(r);
            boolean bMatch = true;
            for (int i = 0; i < vcCond.size(); i++) {
                String[] arPair = (String[]) vcCond.elementAt(i);
                bMatch = bMatch && arPair[1].equals(value(vcRecord, arPair[0]));
            }
            if (bMatch)
                sb.append('\n').append(Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(encode(vcRecord).getBytes("UTF-8"))));
        }
        return sb.toString();
    }

    private Cipher cipher(int iMode) throws Exception {
        Cipher oCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        oCipher.init(iMode, new SecretKeySpec(strCpKey.getBytes("UTF-8"), "Blowfish"));
        return oCipher;
    }

    /* name=value&... into a Vector of String[2]; a piece without '=' throws */
    private static Vector parse(String strForm) throws IOException {
        Vector vcPairs = new Vector();
        String[] arPieces = strForm.split("&");
        for (int i = 0; i < arPieces.length; i++) {
            int iEq = arPieces[i].indexOf('=');
            vcPairs.addElement(new String[] { URLDecoder.decode(arPieces[i].substring(0, iEq), "UTF-8"),
                    URLDecoder.decode(arPieces[i].substring(iEq + 1), "UTF-8") });
        }
        return vcPairs;
    }

    private static String encode(Vector vcPairs) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vcPairs.size(); i++) {
            String[] arPair = (String[]) vcPairs.elementAt(i);
            sb.append(i > 0 ? "&" : "").append(URLEncoder.encode(arPair[0], "UTF-8")).append('=').append(URLEncoder.encode(arPair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String value(Vector vcPairs, String strName) {
        for (int i = 0; i < vcPairs.size(); i++) {
            String[] arPair = (String[]) vcPairs.elementAt(i);
            if (arPair[0].equals(strName))
                return arPair[1];
        }
        return null;
    }

    private static void reply(HttpExchange ex, int iStatus, String strBody) throws IOException {
        byte[] arBody = strBody.getBytes("UTF-8");
        ex.sendResponseHeaders(iStatus, arBody.length);
        OutputStream out = ex.getResponseBody();
        out.write(arBody);
        out.close();
    }
}
