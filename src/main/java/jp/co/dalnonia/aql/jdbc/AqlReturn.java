/*
 * Mutable int holder that lets a callee pass back a value through set().
 */
package jp.co.dalnonia.aql.jdbc;


class AqlReturn {

    private int aqlReturn;

    AqlReturn(int value) {
    aqlReturn = value;
    }

    void set(int value) {
    aqlReturn = value;
    }

    int get() {
    return aqlReturn;
    }

}
