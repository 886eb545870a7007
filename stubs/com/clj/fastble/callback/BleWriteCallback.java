// Stand-in for com.clj.fastble (not served here): the outcome of a characteristic write.
package com.clj.fastble.callback;

public interface BleWriteCallback {
    void onWriteSuccess();

    void onWriteFailure(String reason);
}
