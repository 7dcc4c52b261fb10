/*
 * Checks that settings saved by one User come back in a new User of the same name, along with
 * defaults, missing keys, public keys and prefix deletion, and that xor with a password undoes
 * itself.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** User settings. */
public class UserTest {
	@Test
	public void propertiesAreSavedAndReadBack() {
		// The time in the name keeps settings saved by an earlier run from being read back.
		String name = "tester" + System.currentTimeMillis();
		User user = new User(name);
		user.setProperty("COLOR", "blue", false);
		user.setProperty("FONT", "Courier", true);
		user.setIntProperty("WIDTH", 640, false);
		// A default leaves the WIDTH already set alone, so 640 is read back, while the unset
		// HEIGHT takes its default of 480.
		user.setDefaultIntProperty("WIDTH", 800, false);
		user.setDefaultIntProperty("HEIGHT", 480, false);
		user.save();

		User again = new User(name);
		assertEquals("blue", again.getProperty("COLOR"));
		assertEquals(640, again.getIntProperty("WIDTH"));
		assertEquals(480, again.getIntProperty("HEIGHT"));
		assertEquals(-1, again.getIntProperty("DEPTH"));
		assertEquals("", again.getProperty("DEPTH"));
		// Only keys set with true as the last argument show among the public properties, and
		// UNDO_WARNING_SIZE is there with 300000 although this test never set it.
		assertEquals("Courier", again.getPublicProperties().get("FONT"));
		assertEquals(null, again.getPublicProperties().get("COLOR"));
		assertEquals("300000", again.getPublicProperties().get("UNDO_WARNING_SIZE"));

		again.deletePropertiesStartingWith("COL");
		assertEquals("", again.getProperty("COLOR"));
	}

	@Test
	public void xorWithAPasswordRoundTrips() {
		String coded = User.xor("secret text", "pw");
		assertEquals(false, coded.equals("secret text"));
		assertEquals("secret text", User.xor(coded, "pw"));
		assertEquals("secret text", User.xor("secret text", ""));
	}
}
