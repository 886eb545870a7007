// Stand-in for com.clj.fastble (not served here): scan results, one device at a time.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleScanCallback {
    void onScanning(BleDevice device);
}
