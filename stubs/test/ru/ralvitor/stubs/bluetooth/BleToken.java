package ru.ralvitor.stubs.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.ralvitor.stubs.token.TokenCard;

/**
 * Stand-in for a BLE token, written from what BleBondedDeviceManagerImpl, BatteryMonitor and
 * BleTransport use. Over GATT (on Robolectric's GATT shadow) it gives its serial number (Device
 * Information 180A/2A25), battery level (Battery 180F/2A19) and charge information (the token's
 * own service, characteristic 00000100-…), the last two also as notifications; a GATT connection
 * is accepted as soon as it is asked for. Over its L2CAP channel it takes messages with the 3-byte
 * header (16-bit little-endian length, L bit, upper protocol APDU = 2) and answers each APDU: the
 * token's own commands (CLA 80: INS 55 P1 02 P2 03 turn BLE off, P2 04 erase bonds; INS 00 01 01
 * enable pairing) with 90 00, anything else as its card does ({@link TokenCard}).
 */
public class BleToken implements ShadowTokenBluetoothDevice.Token {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int HEADER_SIZE = 3;
    private static final int PROTOCOL_APDU = 2;

    private final BluetoothDevice mDevice;
    private final List<byte[]> mTokenCommands = new CopyOnWriteArrayList<>();

    public BleToken(String address, String name, String serial, int batteryLevel, int chargeInfo) {
        mDevice = ShadowBluetoothDevice.newInstance(address);
        final ShadowBluetoothDevice shadow = Shadow.extract(mDevice);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.addDiscoverableService(service("0000180a-0000-1000-8000-00805f9b34fb",
                    characteristic(shadowGatt, "00002a25-0000-1000-8000-00805f9b34fb", false,
                            serial.getBytes(StandardCharsets.UTF_8))));
            shadowGatt.addDiscoverableService(service("0000180f-0000-1000-8000-00805f9b34fb",
                    characteristic(shadowGatt, "00002a19-0000-1000-8000-00805f9b34fb", true,
                            new byte[]{(byte) batteryLevel})));
            shadowGatt.addDiscoverableService(service("00000001-40fb-4be0-8c72-ab5e2125b7e6",
                    characteristic(shadowGatt, "00000100-40fb-4be0-8c72-ab5e2125b7e6", true,
                            new byte[]{0, (byte) chargeInfo})));
            shadowGatt.notifyConnection(address);
        });
        ShadowTokenBluetoothDevice.attach(mDevice, this);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * The token's own commands it has received, in order.
     */
    public List<byte[]> getTokenCommands() {
        return mTokenCommands;
    }

    @Override
    public TokenLink.Peer accept() {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        return data -> {
            received.write(data, 0, data.length);
            final byte[] bytes = received.toByteArray();
            if (bytes.length < HEADER_SIZE) {
                return new byte[0];
            }
            final int length = (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 1) << 16;
            if (bytes.length < HEADER_SIZE + length) {
                return new byte[0];
            }
            received.reset();
            if ((bytes[2] & 0x06) != PROTOCOL_APDU) {
                return null;
            }
            return message(respond(Arrays.copyOfRange(bytes, HEADER_SIZE, HEADER_SIZE + length)));
        };
    }

    private byte[] respond(byte[] command) {
        final boolean ownCommand = command.length == 4 && command[0] == (byte) 0x80
                && ((command[1] == 0x55 && command[2] == 0x02 && (command[3] == 0x03 || command[3] == 0x04))
                || (command[1] == 0x00 && command[2] == 0x01 && command[3] == 0x01));
        if (ownCommand) {
            mTokenCommands.add(command);
            return new byte[]{(byte) 0x90, 0x00};
        }
        return TokenCard.respond(command);
    }

    private static byte[] message(byte[] payload) {
        final byte[] message = new byte[HEADER_SIZE + payload.length];
        message[0] = (byte) payload.length;
        message[1] = (byte) (payload.length >> 8);
        message[2] = (byte) (PROTOCOL_APDU | (payload.length > 0xFFFF ? 1 : 0));
        System.arraycopy(payload, 0, message, HEADER_SIZE, payload.length);
        return message;
    }

    private static BluetoothGattService service(String uuid, BluetoothGattCharacteristic characteristic) {
        final BluetoothGattService service =
                new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(
            ShadowBluetoothGatt gatt, String uuid, boolean notifies, byte[] value) {
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | (notifies ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0),
                BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        if (notifies) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(
                    CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            gatt.allowCharacteristicNotification(characteristic);
        }
        return characteristic;
    }
}
