/*
 * Gives the app's screens a shared onCreate and Up handling, with subclasses supplying the layout,
 * toolbar and parent answers through the abstract hooks. onCreate calls super, then the subclass's
 * setContentView, then looks up the toolbar, so the toolbar must be in the layout that
 * setContentView sets.
 */
package com.quavidor.hindi;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate has the subclass set its content view, then makes the
 * layout's toolbar the action bar and shows Up when a parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/** Class names of the screens that Up leads to. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout; called from onCreate before the subclass goes on. */
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();

		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
		}
		// With the toolbar disabled the action bar may be null, so Up is only turned on when one
		// exists.
		if (getSupportActionBar() != null && isParentReachable()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void setToolbarTitle(int titleId) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen rather than starting a parent, so the user returns to whatever
		// screen is below it in the back stack.
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ParentActivityChecker {
		/** Whether a class named by the activity's getParentClassNamesArray() is an activity of this app. */
		public boolean isParentReachable(AndromoActivity activity, String style) {
			// Stops at the first name the package manager knows as an activity; an empty array
			// gives false.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					// Not an activity of this app
				}
			}
			return false;
		}
	}
}
