/*
 * Single-method contract that builds one string from a source string, an end string and a float
 * percentage.
 */
package sg.peltetia.sgquiz.view;

public interface Formatter {
    String format(String source, String end, float percentage);
}
