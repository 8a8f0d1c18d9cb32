package ru.ralvitor.stubs.localsocket;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Stand-in for ParcelFileDescriptor over the local sockets of {@link ShadowLocalSocketImpl},
 * written from its callers (NetworkServer.makeNewConnectedSocketFd and the clients of the
 * descriptor): dup of a socket descriptor gives a descriptor of the same connection, which
 * {@code new LocalSocket(pfd.getFileDescriptor())} reads and writes; close closes it. Other
 * descriptors behave as Robolectric's own shadow has them.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowSocketParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor realSocketFd;

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor orig) throws IOException {
        if (ShadowLocalSocketImpl.isSocket(orig)) {
            return new ParcelFileDescriptor(ShadowLocalSocketImpl.dup(orig));
        }
        return ShadowParcelFileDescriptor.dup(orig);
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        final FileDescriptor fd = ReflectionHelpers.getField(realSocketFd, "mFd");
        if (fd != null && ShadowLocalSocketImpl.isSocket(fd)) {
            ShadowLocalSocketImpl.closeDescriptor(fd);
        } else {
            super.close();
        }
    }
}
