// Stand-in for com.clj.fastble (the Bluetooth LE library, not served here): hands on to
// android.bluetooth (LE scan, connectGatt, characteristic write). Only the members that the
// project calls; callbacks come on the main thread.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;

import java.util.UUID;

@SuppressLint("MissingPermission")
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;
    private BleWriteCallback writeCallback;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    /** Reports each device that has a name, once a scan result. */
    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        cancelScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                        ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
                if (name != null) {
                    main.post(() -> callback.onScanning(new BleDevice(result.getDevice(), name)));
                }
            }
        };
        // The scan runs until cancelScan is called, whereas FastBle ends a scan by itself after
        // its scan timeout.
        scanner.startScan(scanCallback);
    }

    public void cancelScan() {
        BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        device.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                    // Success is posted as soon as the link is up, before service discovery has
                    // finished, whereas FastBle reports a connection only once its services are
                    // discovered.
                    main.post(() -> callback.onConnectSuccess(device, gatt));
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        main.post(() -> callback.onConnectFail(device));
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                BleWriteCallback done = writeCallback;
                writeCallback = null;
                if (done != null) {
                    main.post(() -> {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            done.onWriteSuccess();
                        } else {
                            done.onWriteFailure("status " + status);
                        }
                    });
                }
            }
        });
    }

    /** Writes data to the characteristic of the service on a connected camera. */
    public void write(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] data, BleWriteCallback callback) {
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        BluetoothGattCharacteristic target = gattService == null ? null : gattService.getCharacteristic(characteristic);
        if (target == null) {
            callback.onWriteFailure("no characteristic " + characteristic);
            return;
        }
        writeCallback = callback;
        // The data goes out in one write however long it is, whereas FastBle by default splits
        // long data into 20-byte packets.
        target.setValue(data);
        if (!gatt.writeCharacteristic(target)) {
            writeCallback = null;
            callback.onWriteFailure("write refused");
        }
    }
}
