/*
 * Robolectric tests that check the generated R constants against the resources the app actually
 * packages. One test uses reflection over R's nested classes to check that each id maps back to
 * its type and name. Others read strings, colors, dimensions, a style, manifest attributes,
 * drawables and a raw file the way app code would. The last inflates every layout and gathers view
 * ids recursively through collectIds, so each R.id constant must appear in at least one layout.
 */
package com.valrovia.cgamex.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets these from Robolectric's
	 * application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources resources = context.getResources();

	@Test
	public void everyIdResolvesToItsTypeAndName() throws Exception {
		// getClasses returns R's public nested types, such as string or layout, whose simple names
		// must equal the resource type names.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// The fields are static, so no instance is passed.
				int id = field.getInt(null);
				assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
				// Resource names with dots, such as the style CgxSDK.Divider.Horizontal, become
				// underscores in R field names, so the entry name is converted before comparing.
				assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
			}
		}
	}

	@Test
	public void valuesReadAsCallersReadThem() {
		assertEquals("元", context.getString(R.string.cgx_rmb_unit));
		assertEquals(Color.WHITE, context.getColor(R.color.cgx_common_white));
		assertEquals(48, resources.getDimensionPixelSize(R.dimen.cgx_common_item_height));
		TypedArray divider = context.obtainStyledAttributes(R.style.CgxSDK_Divider_Horizontal, new int[] {android.R.attr.background, android.R.attr.layout_height});
		assertEquals(context.getColor(R.color.cgx_common_divider), divider.getColor(0, 0));
		// Index 1 is layout_height because attributes are read in the order they are listed in the
		// request array.
		assertEquals(1, divider.getDimensionPixelSize(1, 0));
		divider.recycle();
		ApplicationInfo application = context.getApplicationInfo();
		assertEquals("cgamex", application.loadLabel(context.getPackageManager()).toString());
		assertEquals(R.drawable.app_icon, application.icon);
		assertEquals(R.style.AppTheme, application.theme);
	}

	@Test
	public void drawablesAndRawFilesLoad() throws Exception {
		Drawable selector = context.getDrawable(R.drawable.cgx_selector_titlebar_btn);
		selector.setState(new int[] {android.R.attr.state_pressed});
		assertEquals(context.getColor(R.color.cgx_titlebar_btn_pressed), ((ColorDrawable) selector.getCurrent()).getColor());
		// With an empty state set, neither the pressed state nor any other state matches, so the
		// selector falls back to its default item.
		selector.setState(new int[0]);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) selector.getCurrent()).getColor());
		assertNotNull(context.getDrawable(R.drawable.cgx_img_splash_land));
		try (InputStream channel = resources.openRawResource(R.raw.cy_channel)) {
			assertEquals("guopan", new String(channel.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
	}

	@Test
	public void layoutsHoldEveryViewId() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		Set<Integer> ids = new HashSet<>();
		for (Field layout : R.layout.class.getFields()) {
			collectIds(inflater.inflate(layout.getInt(null), null), ids);
		}
		for (Field id : R.id.class.getFields()) {
			// The field name is the failure message, so it names the id that no layout contains.
			assertTrue(id.getName(), ids.contains(id.getInt(null)));
		}
		assertTrue(inflater.inflate(R.layout.activity_game_web, null).findViewById(R.id.wv_content) instanceof WebView);
	}

	private static void collectIds(View view, Set<Integer> ids) {
		// Views without an id add View.NO_ID, which is harmless because only R.id values are
		// looked up.
		ids.add(view.getId());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectIds(group.getChildAt(i), ids);
			}
		}
	}
}
