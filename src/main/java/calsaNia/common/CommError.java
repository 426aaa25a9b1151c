package calsaNia.common;

import java.util.Vector;

/* 교신 한 번의 결과 코드들과 그 커서 */
public class CommError {
    Vector vcCodes = new Vector();
    private int iCursor = 0;

    /* 커서를 첫 코드에 두고 그 코드를 돌려줌 */
    public int first() {
        iCursor = 0;
        return current();
    }

    /* 커서가 코드 위에 있는 동안 true */
    public boolean hasMore() {
        return iCursor < vcCodes.size();
    }

    /* 다음 코드, 끝을 지나면 0 */
    public int next() {
        iCursor++;
        return current();
    }

    private int current() {
        return hasMore() ? ((Integer) vcCodes.elementAt(iCursor)).intValue() : 0;
    }
}
