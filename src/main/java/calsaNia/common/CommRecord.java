package calsaNia.common;

import java.util.Vector;

/* 순서가 있는 이름/값 쌍의 목록과 그 커서 */
public class CommRecord {
    private Vector vcPairs = new Vector();
    private int iCursor = 0;

    public void add(String name, String value) {
        vcPairs.addElement(new CommPair(name, value));
    }

    public int size() {
        return vcPairs.size();
    }

    /* 커서를 첫 쌍에 두고 그 쌍을 돌려줌 */
    public CommPair first() {
        iCursor = 0;
        return current();
    }

    /* 커서가 쌍 위에 있는 동안 true */
    public boolean hasMore() {
        return iCursor < vcPairs.size();
    }

    /* 다음 쌍, 끝을 지나면 null */
    public CommPair next() {
        iCursor++;
        return current();
    }

    private CommPair current() {
        return hasMore() ? (CommPair) vcPairs.elementAt(iCursor) : null;
    }
}
