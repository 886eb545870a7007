// Stand-in for com.clj.fastble (not served here): the outcome of a connection.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

public interface BleGattCallback {
    void onConnectSuccess(BleDevice device, BluetoothGatt gatt);

    void onConnectFail(BleDevice device);
}
