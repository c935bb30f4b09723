package com.pribetro.harvestorchard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * About screen, opened from the menu. Back returns to the menu by starting Startup, since Startup
 * finishes itself when leaving.
 */
public class about extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Startup.class);
		startActivity(i);
		finish();
	}
}
