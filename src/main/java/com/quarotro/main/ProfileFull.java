package com.quarotro.main;

import java.util.Map;

public class ProfileFull extends BaseActivity {
	public static Map<String, String> states;

	public static void initializeStates() {
	}
}
