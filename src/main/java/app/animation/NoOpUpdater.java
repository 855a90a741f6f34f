/*
 * A ViewUpdater whose update leaves both arguments untouched and returns at once.
 */
package app.animation;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Leaves the view as it is.
 */
public final class NoOpUpdater implements ViewUpdater {
	@Override
	public void update(@NonNull View view, float val) {
	}
}
