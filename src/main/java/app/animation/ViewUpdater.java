package app.animation;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Callback that applies a float value to a view, one per helper phase.
 */
public interface ViewUpdater {
	void update(@NonNull View view, float val);
}
