package ru.ralvitor.stubs.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.ralvitor.stubs.token.TokenCard;

/**
 * Stand-in for an NFC token held to the phone, written from NfcPcscReader's IsoDep calls:
 * Robolectric's IsoDep shadow answers from a fixed queue and keeps no tag, so here the IsoDep keeps
 * its tag and each transceive is answered by the token's card ({@link TokenCard}). A tag taken away
 * with {@link #takeAway} is lost: connecting and transceiving fail as on a device.
 */
@Implements(IsoDep.class)
public class ShadowTokenIsoDep extends ShadowIsoDep {
    /** TagTechnology.ISO_DEP */
    private static final int ISO_DEP = 3;

    private static final Set<String> sTakenAway = ConcurrentHashMap.newKeySet();

    @RealObject
    private IsoDep realIsoDep;

    /**
     * A tag with the IsoDep technology, as the system puts it in the discovery intent.
     */
    public static Tag newTag(byte[] id) {
        return Tag.createMockTag(id, new int[]{ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
    }

    public static void takeAway(Tag tag) {
        sTakenAway.add(Arrays.toString(tag.getId()));
    }

    @Resetter
    public static void reset() {
        sTakenAway.clear();
    }

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        ReflectionHelpers.setField(realIsoDep, "mTag", tag);
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        throwIfLost();
        super.connect();
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        throwIfLost();
        return TokenCard.respond(data);
    }

    private void throwIfLost() throws TagLostException {
        if (sTakenAway.contains(Arrays.toString(realIsoDep.getTag().getId()))) {
            throw new TagLostException("Tag was lost.");
        }
    }
}
