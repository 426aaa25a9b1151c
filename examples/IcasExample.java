/*
 * The library's example: CPID PW KEY METHOD NAME=VALUE...
 * A "G..." method queries (GetICAS), "T..." sends a transaction (ExecICAS), any other an
 * authentication request (AuthICAS).
 */
import calsaNia.AuthICAS;
import calsaNia.ExecICAS;
import calsaNia.GetICAS;
import calsaNia.common.CommPair;
import calsaNia.common.CommRecord;

public class IcasExample {
    public static void main(String[] args) {
        // Arguments 0 to 2 go unchanged to whichever client is built, so at least four arguments
        // are needed; with fewer, this line throws ArrayIndexOutOfBoundsException.
        String strMethod = args[3];
        CommRecord oCondVal = new CommRecord();
        for (int i = 4; i < args.length; i++) {
            // Splits at the first '=', so "NOTE=a=b" gives name NOTE and value "a=b"; an argument
            // without '=' makes indexOf return -1 and substring throw.
            int iEq = args[i].indexOf('=');
            oCondVal.add(args[i].substring(0, iEq), args[i].substring(iEq + 1));
        }

        if (strMethod.startsWith("G")) {
            GetICAS oGet = new GetICAS(args[0], args[1], args[2]);
            oGet.addMethod(strMethod);
            oGet.addParam(oCondVal);
            System.out.println("code = " + oGet.call());
            // Records are read from vcRetVal only after call() has returned its code.
            for (int r = 0; r < oGet.vcRetVal.size(); r++) {
                CommRecord oRecord = (CommRecord) oGet.vcRetVal.elementAt(r);
                StringBuffer sb = new StringBuffer("record " + (r + 1) + ":");
                // The loop checks hasMore before each use, so the null that next() gives past the
                // end is never read; a record USER=kim, SSN=111 prints "record 1: USER=kim
                // SSN=111".
                for (CommPair pair = oRecord.first(); oRecord.hasMore(); pair = oRecord.next())
                    sb.append(' ').append(pair.name).append('=').append(pair.value);
                System.out.println(sb);
            }
        } else if (strMethod.startsWith("T")) {
            ExecICAS oExec = new ExecICAS(args[0], args[1], args[2]);
            oExec.addMethod(strMethod);
            oExec.addParam(oCondVal);
            System.out.println("code = " + oExec.call());
        } else {
            AuthICAS oAuth = new AuthICAS(args[0], args[1], args[2]);
            oAuth.addMethod(strMethod);
            oAuth.addParam(oCondVal);
            System.out.println("code = " + oAuth.call());
        }
    }
}
