package p5;

public final class ThrowableHelper {
	private ThrowableHelper() {
	}

	public static void addSuppressed(Throwable target, Throwable suppressed) {
		target.addSuppressed(suppressed);
	}
}
