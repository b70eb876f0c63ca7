/*
 * Checks KeycodeManager inside a framework that starts once for this class with contributor
 * contrib.a, loading the class through the plug-in bundle and calling it by reflection. The
 * expected lists encode the test data: K1 matches cat.a and 1.0, K2 matches only cat.a, K3 matches
 * only 1.0, and null for either filter means no restriction.
 */
package com.torvevia.sdks.configuration;

import static com.torvevia.sdks.manager.Equinox.call;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

import com.torvevia.sdks.manager.Equinox;

/**
 * Runs KeycodeManager in Equinox over the keycodes of test.contrib.a.
 */
public class KeycodeManagerTest {
	@ClassRule
	public static Equinox host = new Equinox("contrib.a");

	private static List<?> keycodes(String method, Object... args) throws Exception {
		// The cast requires the method to return a String array; because asList keeps order, each
		// assertion checks order as well as content.
		return Arrays.asList((String[]) call(host.load("com.torvevia.sdks.configuration.KeycodeManager"), method, args));
	}

	@Test
	public void returnsAllKeycodesTrimmedSkippingThoseWithoutValue() throws Exception {
		assertEquals(Arrays.asList("K1", "K2", "K3"), keycodes("getAllKeycodes"));
	}

	@Test
	public void filtersByCategoryAndVersion() throws Exception {
		assertEquals(Arrays.asList("K1", "K2"), keycodes("getKeycodes", "cat.a", null));
		assertEquals(Arrays.asList("K1", "K3"), keycodes("getKeycodes", null, "1.0"));
		assertEquals(Arrays.asList("K1"), keycodes("getKeycodes", "cat.a", "1.0"));
		assertEquals(Arrays.asList("K1", "K2", "K3"), keycodes("getKeycodes", null, null));
	}
}
