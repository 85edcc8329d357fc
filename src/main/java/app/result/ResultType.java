/*
 * Kinds of result, each given a fixed integer code from 0 to 5 in declaration order.
 */
package app.result;

import java.io.Serializable;

public enum ResultType implements Serializable {
    EPG_PAST(0),
    EPG_FUTURE(1),
    VOD(2),
    CHANNEL(3),
    MORE_RESULTS(4),
    LOADER(5);

    public int type;

    ResultType(int value) {
        type = value;
    }

    public int getType() {
        return type;
    }
}
