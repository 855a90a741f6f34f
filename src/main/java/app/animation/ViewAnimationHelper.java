/*
 * Holds one view, three replaceable ViewUpdater callbacks that applyStart, applyUpdate and
 * applyEnd each run on that view with a float, and an optional view animation played by
 * startAnimation. The setters and loadAnimation return the helper so calls can be chained. Until
 * loadAnimation gets a nonzero resource id, startAnimation does nothing.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewAnimationHelper {

	@NonNull private View view;
	@NonNull private ViewUpdater startUpdater;
	@NonNull private ViewUpdater updater;
	@NonNull private ViewUpdater endUpdater;

	@Nullable private Animation animation;

	public ViewAnimationHelper(@NonNull View view) {
		this.view = view;
		// All three updaters get defaults so they are never null.
		this.startUpdater = new NoOpUpdater();
		this.updater = new NoOpUpdater();
		this.endUpdater = new NoOpUpdater();
		// With 0 nothing is loaded, so animation stays null until a nonzero id is passed.
		loadAnimation(0);
	}

	public void applyUpdate(float val) {
		updater.update(this.view, val);
	}

	public void applyStart(float val) {
		startUpdater.update(this.view, val);
	}

	public void startAnimation() {
		if (this.animation != null) {
			this.view.startAnimation(this.animation);
		}
	}

	public void applyEnd(float val) {
		endUpdater.update(this.view, val);
	}

	public ViewAnimationHelper setUpdater(@NonNull ViewUpdater updater) {
		this.updater = updater;
		return this;
	}

	@NonNull
	public ViewAnimationHelper setStartUpdater(@NonNull ViewUpdater startUpdater) {
		this.startUpdater = startUpdater;
		return this;
	}

	// A resource id of 0 keeps the current animation.
	@NonNull
	public ViewAnimationHelper loadAnimation(@AnimRes int animRes) {
		if (animRes != 0) {
			// Replaces any earlier animation, resolving the resource through the view's context.
			animation = AnimationUtils.loadAnimation(this.view.getContext(), animRes);
		}
		return this;
	}

	@NonNull
	public ViewAnimationHelper setEndUpdater(@NonNull ViewUpdater endUpdater) {
		this.endUpdater = endUpdater;
		return this;
	}
}
