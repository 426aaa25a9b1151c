/*
 * Holds one mutable name and one mutable value, both public.
 */
package calsaNia.common;

/* 이름/값 한 쌍 */
public class CommPair {
    public String name = null;
    public String value = null;

    public CommPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
