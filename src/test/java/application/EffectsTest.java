/*
 * End-to-end tests of the preview effects. Each test drops the standard definition or a generated
 * PNG into a fresh window, moves a slider, checkbox, zoom button or scroll bar on the FX thread,
 * and then polls the displayed image until the expected pixel appears. Polling is needed because
 * the preview is recomputed after the control changes, not during the change itself.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;


import javafx.scene.canvas.Canvas;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

/** Shadow, brightness, blur, zoom and scrolling as the canvas shows them. */
class EffectsTest extends WindowTest {
	/**
	 * Opaque ARGB red. This is index 1's colour in AppWindow.DEFINITION and in the blur image, so
	 * any displayed pixel still equal to it is one that no effect has altered.
	 */
	static final int RED = 0xFFFF0000;

	@Test
	void shadowAndBrightnessLevelsAndColourChangeThePreview() throws Exception {
		window.dropDefinition(dir);
		// dark red (3,1) is shadowed, pale red (0,2) brightened
		int shadowed = window.display(3, 1);
		int brightened = window.display(0, 2);
		// With the sliders at their starting values, both the shadow pixel and the brightness
		// pixel must already differ from plain red.
		assertNotEquals(RED, shadowed);
		assertNotEquals(RED, brightened);

		// Level 0 removes the effect completely, so the dark red shadow pixel comes back as plain
		// index red. Brightness is checked the same way next.
		AppWindow.fx(() -> window.<Slider>get("sldShadowLevel").setValue(0));
		window.waitForDisplay(3, 1, RED);
		AppWindow.fx(() -> window.<Slider>get("sldBrightLevel").setValue(0));
		window.waitForDisplay(0, 2, RED);
		// Brightness is turned back on with a blue colour. The wait succeeds only when pixel (0,2)
		// gains a blue component and also differs from the default brightened value.
		AppWindow.fx(() -> {
			window.<Slider>get("sldBrightLevel").setValue(1);
			window.<ColorPicker>get("cpBrightColor").setValue(Color.BLUE);
		});
		AppWindow.waitUntil("blue brightness", () -> {
			int pixel = window.model.getDisplayImage().getPixelReader().getArgb(0, 2);
			return (pixel & 0xFF) > 0 && pixel != brightened;
		});
	}

	@Test
	void blurMixesOnlyTheChosenKinds() throws Exception {
		// w, g and l match SpecialColor WINDOW1, GRAY2 and LIGHT1. o is a grey of no special kind.
		// The red pixels at (1,1), (3,1), (1,3) and (3,3) have a window, special grey, light and
		// plain grey as neighbours, in that order.
		int w = 0xFF57656F, g = 0xFF9B9B9B, l = 0xFFFFFF53, o = 0xFF808080, r = RED;
		// red pixels, each with a window, a grey, a light or a plain grey left of and above it
		window.drop(AppWindow.png(dir, "blur.png", 4,
				w, w, g, g,
				w, r, g, r,
				l, l, o, o,
				l, r, o, r));
		window.waitForDisplay(1, 1, RED);

		AppWindow.fx(() -> window.<CheckMenuItem>get("cmBlur").setSelected(true));
		// With blur on and no kind checkbox ticked, only the red next to the plain grey, at (3,3),
		// is mixed. The other three reds stay pure.
		AppWindow.waitUntil("blur on", () -> window.model.getDisplayImage().getPixelReader().getArgb(3, 3) != RED);
		assertEquals(RED, window.display(1, 1));
		assertEquals(RED, window.display(3, 1));
		assertEquals(RED, window.display(1, 3));

		// Each kind checkbox lets exactly one more red pixel change. The assertion after each wait
		// checks that the next kind's red is still untouched.
		AppWindow.fx(() -> window.<CheckBox>get("ckbBlurWindows").setSelected(true));
		AppWindow.waitUntil("windows", () -> window.model.getDisplayImage().getPixelReader().getArgb(1, 1) != RED);
		assertEquals(RED, window.display(3, 1));
		AppWindow.fx(() -> window.<CheckBox>get("ckbBlurGrays").setSelected(true));
		AppWindow.waitUntil("greys", () -> window.model.getDisplayImage().getPixelReader().getArgb(3, 1) != RED);
		assertEquals(RED, window.display(1, 3));
		AppWindow.fx(() -> window.<CheckBox>get("ckbBlurLights").setSelected(true));
		AppWindow.waitUntil("lights", () -> window.model.getDisplayImage().getPixelReader().getArgb(1, 3) != RED);

		// level 0 mixes nothing
		AppWindow.fx(() -> window.<Slider>get("sldBlurLevel").setValue(0));
		// Blur level 0 returns every pixel to red, even with all three kinds ticked.
		window.waitForDisplay(3, 3, RED);
		assertEquals(RED, window.display(1, 1));
	}

	@Test
	void zoomAndScrollBarsChooseWhatTheCanvasShows() throws Exception {
		// 200x200 pixels of no index or special colour: red and green tell x and y
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xFF000080 | (i % 200 + 20) << 16 | (i / 200 + 20) << 8;
		window.drop(AppWindow.png(dir, "big.png", 200, pixels));
		AppWindow.waitUntil("whole image", () -> window.model.getDisplayImage() != null
				&& window.model.getDisplayImage().getWidth() == 200);

		Canvas canvas = window.get("cvPreview");
		// At x8 zoom, the displayed image covers the canvas size divided by 8, capped at the
		// image's 200 pixels.
		int width = Math.min(200, (int) canvas.getWidth() / 8);
		int height = Math.min(200, (int) canvas.getHeight() / 8);
		AppWindow.fx(() -> window.<ToggleButton>get("tbx8").setSelected(true));
		AppWindow.waitUntil("zoomed", () -> window.model.getDisplayImage().getWidth() == width
				&& window.model.getDisplayImage().getHeight() == height);
		assertEquals(0xFF141480, window.display(0, 0));
		AppWindow.fx(() -> {
			// Value 1 on both scroll bars moves the view to the far corner. The first shown pixel
			// is then (200-width, 200-height); with width 75 its red would be 145.
			window.<ScrollBar>get("scbHorizontal").setValue(1);
			window.<ScrollBar>get("scbVertical").setValue(1);
		});
		window.waitForDisplay(0, 0, 0xFF000080 | (200 - width + 20) << 16 | (200 - height + 20) << 8);
		// each shown pixel is an 8x8 square on the canvas
		AppWindow.waitUntil("canvas", () -> canvas.snapshot(null, null).getPixelReader().getArgb(15, 7)
				== window.model.getDisplayImage().getPixelReader().getArgb(1, 0));
	}
}
