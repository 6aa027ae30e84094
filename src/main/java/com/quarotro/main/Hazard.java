package com.quarotro.main;

import android.content.Context;

public class Hazard extends BaseActivity {
	public static void showConfirmMessage(Context context) {
	}
}
