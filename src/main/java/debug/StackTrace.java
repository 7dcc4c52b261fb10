/*
 * Prints the current call stack for debugging, without interrupting the caller.
 */
package debug;

public class StackTrace {
	public static void print()	{
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
