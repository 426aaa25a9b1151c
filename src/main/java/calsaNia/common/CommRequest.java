package calsaNia.common;

/* 요청 한 건의 이름/값 쌍 */
public class CommRequest extends CommRecord {
    /* null 값은 ""로 추가 */
    public void addNullCheck(String name, String value) {
        add(name, value == null ? "" : value);
    }
}
