/*
 * Checks IoUtils.closeSuppressed on a Closeable that always fails. With a pending error, the close
 * failure is attached to it as suppressed and nothing is thrown. Without one, the same IOException
 * instance is rethrown, and a null Closeable is passed over without error.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;

public class IoUtilsTest {

    @Test
    public void closeFailureIsSuppressedOnlyWhenAnErrorIsPending() throws IOException {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        Throwable pending = new IllegalStateException("pending");

        IoUtils.closeSuppressed(failing, pending);
        assertArrayEquals(new Throwable[]{closeFailure}, pending.getSuppressed());

        assertSame(closeFailure, assertThrows(IOException.class, () -> IoUtils.closeSuppressed(failing, null)));

        IoUtils.closeSuppressed(null, pending);
    }
}
