package app.io;

import java.io.Closeable;
import java.io.IOException;

import androidx.annotation.Nullable;

public abstract class IoUtils {
	// Closes the closeable; if an error is already pending, a failure while closing is attached to it instead of thrown.
	public static void closeSuppressed(@Nullable Closeable closeable, @Nullable Throwable err) throws IOException {
		// A null closeable is skipped.
		if (closeable != null) {
			// With no pending error, a close failure propagates to the caller.
			if (err == null) {
				closeable.close();
			} else {
				try {
					closeable.close();
				} catch (Throwable closeFailure) {
					err.addSuppressed(closeFailure);
				}
			}
		}
	}
}
