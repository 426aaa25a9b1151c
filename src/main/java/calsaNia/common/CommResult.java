package calsaNia.common;

import java.util.Vector;

/* 응답 한 건이 가져온 레코드들 (순서대로) */
public class CommResult {
    Vector vcRecords = new Vector();

    public int getListSize() {
        return vcRecords.size();
    }

    public CommRecord getRecord(int i) {
        return (CommRecord) vcRecords.elementAt(i);
    }
}
