/*
 * The host's part when the program ends its process (System.exit, after an APK download or a
 * resource-pack switch): under Robolectric the JVM must run on, so while a player's action runs an
 * exit is stopped where it is called and reported instead. What the program did before it (the
 * activities it started or finished) stays for the caller to look at.
 */
package standin;

import java.security.Permission;

public final class ProcessEnd {

	private ProcessEnd() {
	}

	/** Runs action; returns the status that the program exited with during it, or null when it did not exit. */
	public static Integer during(Runnable action) {
		final Integer[] status = { null };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("System.exit(" + code + ")");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
