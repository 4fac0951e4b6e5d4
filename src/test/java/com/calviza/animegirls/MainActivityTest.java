/*
 * Robolectric tests start the app's launcher activity fresh before each case and drive it through
 * its gallery, its image view and its two options-menu items, checking shown drawables, thumbnail
 * sizes, the full-screen intent and its fades, the wallpaper change, and saving to external
 * storage. Each test reads results through Robolectric shadows: drawable resource ids, started
 * intents, pending transitions, menus and the latest toast.
 */
package com.calviza.animegirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Rebuilt by launch before every test, so no test sees another's activity or gallery.
	 */
	private Activity activity;
	private Gallery gallery;

	@Before
	public void launch() throws Exception
	{
		// selected is static: start each test as a fresh process does, on picture 0.
		Field selected = MainActivity.class.getDeclaredField("selected");
		selected.setAccessible(true);
		selected.setInt(null, 0);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calviza.animegirls");
		// The class is taken from the manifest's launch intent rather than named directly, so the
		// test follows whichever activity the manifest launches.
		Class<? extends Activity> named = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the activity through its creation lifecycle up to resumed and visible, so
		// the gallery and menu exist before findViewById.
		activity = Robolectric.buildActivity(named, launcher).setup().get();
		gallery = (Gallery) activity.findViewById(R.id.gallery);
	}

	/**
	 * Returns the drawable resource id the ImageView's current drawable was built from, as
	 * recorded by Robolectric's drawable shadow.
	 */
	private static int shownResource(Activity activity, int viewId)
	{
		ImageView image = (ImageView) activity.findViewById(viewId);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchListsEveryPictureButTheIcon()
	{
		assertEquals(48, gallery.getAdapter().getCount());
		assertEquals(R.drawable.animegirls68, shownResource(activity, R.id.image));
	}

	@Test
	public void pickShowsEachPictureInRDrawableOrder() throws Exception
	{
		int position = 0;
		// Every drawable except icon is expected at the next gallery position, so the field order
		// here must match the adapter's order.
		for (Field field : R.drawable.class.getFields())
		{
			if (field.getName().equals("icon"))
				continue;
			gallery.performItemClick(null, position, position);
			assertEquals(field.getName(), field.getInt(null), shownResource(activity, R.id.image));
			position++;
		}
	}

	@Test
	public void thumbnailsAreAtMost100PixelsWide()
	{
		// animegirls68 is 320x240, animegirls69 80x64.
		Bitmap wide = ((BitmapDrawable) ((ImageView) gallery.getAdapter().getView(0, null, gallery))
				.getDrawable()).getBitmap();
		// 320x240 scaled to a width of 100 divides both sides by 3.2, giving 100x75.
		assertEquals(100, wide.getWidth());
		assertEquals(75, wide.getHeight());
		Bitmap narrow = ((BitmapDrawable) ((ImageView) gallery.getAdapter().getView(1, null, gallery))
				.getDrawable()).getBitmap();
		// At 80 pixels wide the picture is already under the limit, so it keeps its size.
		assertEquals(80, narrow.getWidth());
		assertEquals(64, narrow.getHeight());
	}

	@Test
	public void tapShowsPictureFullScreenWithFades()
	{
		// Position 2, counting from animegirls68 at 0, is animegirls70.
		gallery.performItemClick(null, 2, 2);
		activity.findViewById(R.id.image).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.calviza.ShowImageAnime", sent.getAction());
		assertEquals(R.drawable.animegirls70, sent.getIntExtra("imagen", 0));
		// The fade-in is recorded as the activity's pending transition when it starts the
		// full-screen view.
		assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(MuestraImagen.class.getName(), activity.getPackageManager()
				.resolveActivity(sent, 0).activityInfo.name);

		Activity full = Robolectric.buildActivity(MuestraImagen.class, sent).setup().get();
		assertEquals(R.drawable.animegirls70, shownResource(full, R.id.muestraImagen));
		full.onBackPressed();
		assertTrue(full.isFinishing());
		assertEquals(R.anim.fade_in, shadowOf(full).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadowOf(full).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void setAsWallpaper()
	{
		WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
		// The system wallpaper id is read before and after, so a changed id shows the menu item
		// set a new wallpaper.
		int before = wallpaper.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
		gallery.performItemClick(null, 3, 3);
		assertEquals("Set as Wallpaper", shadowOf(activity).getOptionsMenu().findItem(0).getTitle());
		shadowOf(activity).clickMenuItem(0);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertNotEquals(before, wallpaper.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void saveToSdCard() throws Exception
	{
		assertEquals("Save to SD card", shadowOf(activity).getOptionsMenu().findItem(1).getTitle());
		File saved = new File(Environment.getExternalStorageDirectory(),
				"AnimeGirls/SexyAnimeGirls_5.png");
		gallery.performItemClick(null, 5, 5);
		shadowOf(activity).clickMenuItem(1);
		// The activity is expected to refuse to save while storage is unmounted, the state checked
		// here before it is set to mounted.
		assertEquals("The SD its not Mounted", ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file named AnimeGirls leaves no folder to save in.
		assertTrue(saved.getParentFile().createNewFile());
		shadowOf(activity).clickMenuItem(1);
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.getParentFile().delete());
		shadowOf(activity).clickMenuItem(1);
		assertEquals("Saved in: " + saved, ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the width and height of the saved PNG, without decoding
		// its pixels.
		BitmapFactory.decodeFile(saved.getPath(), size);
		// Picture 5 (animegrils11) is 480x270.
		assertEquals(480, size.outWidth);
		assertEquals(270, size.outHeight);

		long written = saved.lastModified();
		// Clearing earlier toasts means the toast checked next must come from this click.
		ShadowToast.reset();
		saved.setLastModified(written - 60000);
		shadowOf(activity).clickMenuItem(1);
		assertEquals("Saved in: " + saved, ShadowToast.getTextOfLatestToast());
		// A second save of an existing file is expected to leave it untouched, so its modification
		// time stays where it was set back by 60000 ms.
		assertEquals(written - 60000, saved.lastModified());
	}
}
