/*
 * Checks the running instance from start to exit. It must appear in the list that
 * DLEMInstance.loadAll reads from the working directory, under the system user's name. Its user
 * must take one external message at a time, held as a file. It must drop out of that list once it
 * exits.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.IO;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/** Running instances, in the working directory the build gives the tests (target/). */
public class DLEMInstanceTest {
	/**
	 * Finds the same instance among all listed ones by comparing toString forms, and gives null
	 * once it is no longer listed.
	 */
	private static DLEMInstance listed(DLEMInstance me) {
		DLEMInstance[] all = DLEMInstance.loadAll(new File("."));
		for (int i = 0; i < all.length; i++)
			if (all[i].toString().equals(me.toString()))
				return all[i];
		return null;
	}

	@Test
	public void instanceIsListedTakesOneMessageAndLeaves() throws Exception {
		// Leftover message files are removed first, because a waiting message makes the next send
		// fail, as the second send below shows.
		File[] old = new File("external_messages").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();

		User user = User.getInstance();
		DLEMInstance me = DLEMInstance.getInstance();
		String name = System.getProperty("user.name");
		assertEquals(name, user.getName());
		assertEquals(name, listed(me).getUserName());
		assertEquals(name, listed(me).getUser().getName());
		assertEquals(name, User.getUser(name).getName());

		user.sendMessage("hello");
		File message = new File("external_messages" + File.separator + me + "-MESSAGE");
		assertEquals("hello", IO.loadFile(message));
		try {
			user.sendMessage("again");
			fail("a second message before the first is taken");
		} catch (IOException e) {
			// The failure message must name the instance whose message file is still waiting.
			assertTrue(e.getMessage().indexOf(me.toString()) != -1);
		}
		message.delete();

		me.exit();
		assertEquals(null, listed(me));
	}
}
