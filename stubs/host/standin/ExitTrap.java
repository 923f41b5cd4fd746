/*
 * Stand-in for the end of the app's process (Android's part of System.exit): while a trap is set,
 * System.exit throws a SecurityException ("exit <status>") in the thread that calls it instead of
 * ending the JVM, so that a test sees the game quit (e.g. after handing an APK to the installer)
 * and goes on. It lives outside the instrumented packages, as a SecurityManager must.
 */
package standin;

import java.security.Permission;

public final class ExitTrap extends SecurityManager {

	private final SecurityManager before = System.getSecurityManager();

	/** Sets the trap; close() takes it away again. */
	public static ExitTrap set() {
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		return trap;
	}

	public void close() {
		System.setSecurityManager(before);
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}
}
