package ru.ralvitor.stubs.token;

import java.util.Arrays;

import ru.ralvitor.stubs.ccid.CcidToken;

/**
 * The card inside the stand-in tokens on NFC, Bluetooth and SPI, written from what the readers
 * send: it answers an empty command with its ATR and 90 00 (how these readers ask for the ATR),
 * and any other command APDU as the USB stand-in's card does ({@link CcidToken#respond}: INS 01
 * echoes the data with 90 00, an unknown instruction gives 6D 00).
 */
public final class TokenCard {
    private TokenCard() {
    }

    public static byte[] respond(byte[] command) {
        if (command.length == 0) {
            final byte[] atr = CcidToken.getAtr();
            final byte[] response = Arrays.copyOf(atr, atr.length + 2);
            response[atr.length] = (byte) 0x90;
            return response;
        }
        return CcidToken.respond(command);
    }
}
