/*
 * Signs a reader in, seeds the unread-letter count and weather line in shared preferences,
 * launches RootActivity and opens its left menu, then checks that the panel shows the reader's
 * data and waits for the avatar file on external storage. Finally it clicks the letters entry and
 * the avatar icon and checks which activity each one starts.
 */
package com.telvifen.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.usercenter.MyMessageActivity;
import com.telvifen.usercenter.Reader;
import com.telvifen.usercenter.UserCenterActivity;

/** The left drawer: the signed-in reader's panel (name, unread letters, avatar) and the stored weather line. */
@RunWith(RobolectricTestRunner.class)
public class DrawerViewTest {

	@Test
	public void signedInPanelAndWeatherLine() throws Exception {
		// Both Phone setup calls run before sign-in and launch, so the activity finds them in
		// place.
		Phone.backend();
		Phone.services();
		JSONObject reader = Reader.signIn();
		Context app = RuntimeEnvironment.getApplication();
		// As login stores an unread count, and the splash the weather it fetched.
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("privateLetterNum", "2").commit();
		app.getSharedPreferences("weatherinfo", Context.MODE_PRIVATE).edit().putString("weather", "多云转晴")
				.putString("tempature", "18℃~25℃").commit();
		RootActivity root = (RootActivity) Phone.launch(new Intent(app, RootActivity.class));
		// The drawer is opened by calling the handler directly, with a null view in place of a
		// clicked one.
		root.leftMenuAction(null);

		assertEquals(View.VISIBLE, root.findViewById(R.id.leftmenu_infoLinear).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.leftmenu_loginLinear).getVisibility());
		assertEquals(reader.getString("username"), ((TextView) root.findViewById(R.id.leftMenu_name)).getText().toString());
		assertEquals("2", ((TextView) root.findViewById(R.id.leftMenu_number)).getText().toString());
		// The stored weather and temperature strings are joined with no separator, giving "多云转晴"
		// followed by "18℃~25℃".
		assertEquals("多云转晴18℃~25℃", ((TextView) root.findViewById(R.id.wather)).getText().toString());
		assertEquals(R.drawable.qing, shadowOf(((ImageView) root.findViewById(R.id.weatherIcon)).getBackground()).getCreatedFromResId());
		// The avatar is fetched from the account's picture and cached on the card.
		final File avatar = new File(Environment.getExternalStorageDirectory(), "qingdaopaper/icon" + reader.getString("rowid") + ".png");
		// The assertion passes only if runUntil reports that the file exists before the 10000
		// limit runs out.
		assertTrue(Phone.runUntil(() -> avatar.isFile(), 10000));

		root.findViewById(R.id.ll_sixin).performClick();
		// The default is "", so this fails if the click removes the key instead of writing "0".
		assertEquals("0", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("privateLetterNum", ""));
		// getNextStartedActivity removes the intent it returns, so the check at 61 sees only the
		// intent started by the icon click.
		assertEquals(MyMessageActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.leftmenu_icon).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
	}
}
