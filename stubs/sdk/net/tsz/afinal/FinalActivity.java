/* Stand-in for the afinal FinalActivity (not served by any registry): fills @ViewInject fields from the activity's content view. */
package net.tsz.afinal;

import android.app.Activity;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	/** Call after setContentView: each @ViewInject field gets findViewById(id). */
	public static void initInjectedView(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null)
				continue;
			field.setAccessible(true);
			try {
				field.set(activity, activity.findViewById(inject.id()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
