package com.quarotro.main;

public class SafetyCheck extends BaseActivity {
	public static String name, lastName, email, phone, addressString, cityString, stateString, zipcode, canBring;
}
