package ru.ralvitor.bleapi;

import ru.ralvitor.bleapi.BleBatteryDataCallback;
import ru.ralvitor.bleapi.BleBatteryDataParcelable;
import ru.ralvitor.bleapi.BleScanCallback;

/** Binder of RalvitorService for the BLE tokens; the int results are Code values. */
interface BleApi {
    void startScan(BleScanCallback callback);
    void stopScan();
    int createBond(String tokenSerial);
    int forgetBle(String readerName);
    int eraseBleBonds(String readerName);
    int turnOffBle(String readerName);
    int enablePairing(String readerName);
    BleBatteryDataParcelable getBleBatteryData(String tokenSerial);
    void listenBleBatteryData(BleBatteryDataCallback callback);
}
