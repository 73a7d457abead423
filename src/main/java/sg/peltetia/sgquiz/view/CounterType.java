/*
 * Three constants, NUMBER, DECIMAL and BOTH, with no fields or behavior of their own.
 */
package sg.peltetia.sgquiz.view;

public enum CounterType {
    NUMBER,
    DECIMAL,
    BOTH;
}
