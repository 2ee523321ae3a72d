package com.rd.wlc;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for tabbed screens. Robolectric's own shadows of TabActivity, TabHost and
 * TabSpec replace them with fakes that never start a tab's screen, and Android's
 * LocalActivityManager cannot launch an activity under Robolectric. Here the tab classes run their
 * real code, and the manager runs each tab's screen through Robolectric's lifecycle: the tab
 * shown is resumed, the one left is paused, and they follow their parent's pause and resume.
 * Named in robolectric.properties.
 */
public class RealTabShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
		private String currentId;
		private boolean currentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (currentId != null && !currentId.equals(id)) {
				dispatchPause(false);
			}
			ActivityController<? extends Activity> tab = tabs.get(id);
			if (tab == null) {
				tab = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				tabs.put(id, tab);
			}
			currentId = id;
			dispatchResume();
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected void dispatchResume() {
			if (currentId != null && !currentResumed) {
				tabs.get(currentId).resume().postResume();
				currentResumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (currentId != null && currentResumed) {
				tabs.get(currentId).pause();
				currentResumed = false;
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			dispatchPause(finishing);
			for (ActivityController<? extends Activity> tab : tabs.values()) {
				tab.stop().destroy();
			}
			tabs.clear();
			currentId = null;
		}
	}
}
