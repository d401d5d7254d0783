/*
 * Runs a generated page photo through the scanning path on native graphics. It scores the
 * preview's quality and finds the corners on a half-size copy. It then crops and enhances through
 * EnhancedImageSet, and checks the output images and TIFF header. The photo helper draws a noisy
 * gray background with a ruled white page inside a quadrilateral and an optional box blur; inside
 * is the point-in-quadrilateral test.
 */
package com.tordevio.sdk.scanning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.tordevio.app.DecodeFileShadow;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A captured page goes through the app's scanning path on the native libraries: the preview's
 * quality score, corner detection on the downscaled copy, then crop and enhancement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, shadows = DecodeFileShadow.class)
public class CapturedPageTest {
    /**
     * Photo size; the expected corners, crop size and tolerances all depend on these values.
     */
    public static final int WIDTH = 800;
    public static final int HEIGHT = 600;
    /** The page's corners in the photo: top-left, top-right, bottom-right, bottom-left. */
    public static final int[] PAGE = {150, 90, 640, 110, 620, 520, 170, 500};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void capturedPageIsScoredCroppedAndEnhanced() throws Exception {
        Bitmap photo = photo(PAGE, 0);
        // A sharp photo must score above 0.5.
        assertTrue(new ImageManager().scoreImageQuality(photo) > 0.5f);

        // As ImageCropFragment's CropDetector: detect on a half-size copy, scale the corners back.
        Bitmap scaled = Bitmap.createScaledBitmap(photo, WIDTH / 2, HEIGHT / 2, false);
        // Eight ints, as x,y pairs in the same corner order as PAGE.
        int[] corners = new int[8];
        CropManager cropManager = new CropManager(new Rect(0, 0, WIDTH, HEIGHT));
        assertTrue(cropManager.findCropCorners(WIDTH / 2, HEIGHT / 2, scaled, corners));
        for (int i = 0; i < 8; i++) {
            // Doubling undoes the half-size detection; each coordinate must land within 6 pixels
            // of the drawn corner.
            corners[i] *= 2;
            assertEquals(Arrays.toString(corners), PAGE[i], corners[i], 6);
        }

        File dir = folder.getRoot();
        String imagePath = new File(dir, "page.jpg").getPath();
        ImageManager.saveBitmap(photo, imagePath, 95);
        EnhancedImageSet imageSet = new EnhancedImageSet(dir.getPath(), "page", imagePath,
                new File(dir, "page-preview.jpg").getPath(), 1080, 1920, false);
        // Full-size pixel corners become fractional bounds for the enhancement.
        imageSet.enhance(CropBounds.fromIntArray(corners, WIDTH, HEIGHT));

        assertTrue(imageSet.isProcessed());
        assertTrue(imageSet.hasAllFilesOnDisk());
        // The page comes out upright at about its own size, with no background left around it.
        Bitmap cropped = BitmapFactory.decodeFile(imageSet.getTransformedPath());
        // The top edge runs from 150 to 640, 490 wide, and both sides span about 410 rows (90 to
        // 500, 110 to 520), each within 8 pixels.
        assertEquals(490, cropped.getWidth(), 8);
        assertEquals(410, cropped.getHeight(), 8);
        // Points 12 pixels in from opposite corners must be paper, brighter than the gray
        // background near 70.
        assertTrue(brightness(cropped.getPixel(12, 12)) > 180);
        assertTrue(brightness(cropped.getPixel(cropped.getWidth() - 12, cropped.getHeight() - 12)) > 180);
        // Enhanced: black ink on white paper, also written as a TIFF.
        Bitmap enhanced = BitmapFactory.decodeFile(imageSet.getEnhancedPath());
        int ink = 0;
        for (int y = 0; y < enhanced.getHeight(); y++) {
            // The middle column crosses the ruled area, where 11 lines of 6 rows (y = 150 to 450,
            // every 30) give 66 dark rows before scaling; the range allows for resampling.
            ink += brightness(enhanced.getPixel(enhanced.getWidth() / 2, y)) < 60 ? 1 : 0;
        }
        assertTrue("ink rows " + ink, ink > 40 && ink < 120);
        assertTrue(brightness(enhanced.getPixel(30, 30)) > 200);
        byte[] tiff = Files.readAllBytes(new File(imageSet.getTiffPath()).toPath());
        // A little-endian TIFF starts with "II" followed by 42.
        assertArrayEquals(new byte[] {'I', 'I', 42, 0}, Arrays.copyOf(tiff, 4));
    }

    @Test
    public void blurredPhotoScoresBelowSharpOne() {
        ImageManager imageManager = new ImageManager();
        float sharp = imageManager.scoreImageQuality(photo(PAGE, 0));
        // A blur of 4 averages a 9 by 9 window, which must more than halve the quality score.
        float blurred = imageManager.scoreImageQuality(photo(PAGE, 4));
        assertTrue(sharp + " vs " + blurred, blurred < sharp / 2);
    }

    @Test
    public void photoWithoutPageFindsNoCorners() {
        int[] corners = new int[8];
        // Nothing stands apart from the background; the caller keeps its 2% margins.
        assertFalse(new CropManager(new Rect(0, 0, WIDTH, HEIGHT))
                .findCropCorners(WIDTH, HEIGHT, photo(new int[8], 0), corners));
        // On failure the output array is left as it was.
        assertArrayEquals(new int[8], corners);
    }

    /** A gray background with a white page at the corners given, ruled with black lines. */
    public static Bitmap photo(int[] page, int blur) {
        // Background is 70, paper 225 and ink 30, each shifted by noise from -5 to +5; the fixed
        // seed gives the same image every run.
        int[] gray = new int[WIDTH * HEIGHT];
        Random noise = new Random(1);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int value = 70;
                if (inside(page, x, y)) {
                    // Ink rules are 6 rows tall every 30 rows, only inside the box x 221 to 559, y
                    // 141 to 459.
                    boolean ink = y % 30 < 6 && x > 220 && x < 560 && y > 140 && y < 460;
                    value = ink ? 30 : 225;
                }
                gray[y * WIDTH + x] = value + noise.nextInt(11) - 5;
            }
        }
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int sum = 0;
                int count = 0;
                // Box blur of radius blur, clipped at the edges and divided by the pixels actually
                // summed; blur 0 copies each value unchanged.
                for (int dy = -blur; dy <= blur; dy++) {
                    for (int dx = -blur; dx <= blur; dx++) {
                        if (y + dy >= 0 && y + dy < HEIGHT && x + dx >= 0 && x + dx < WIDTH) {
                            sum += gray[(y + dy) * WIDTH + x + dx];
                            count++;
                        }
                    }
                }
                int v = sum / count;
                // Puts the gray value into red, green and blue of an opaque ARGB pixel.
                pixels[y * WIDTH + x] = 0xff000000 | v << 16 | v << 8 | v;
            }
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }

    /**
     * Even-odd ray test: j trails i, so the edges are 3-0, 0-1, 1-2 and 2-3. Comparing y strictly
     * on one side keeps a shared vertex from being counted twice. An all-zero quadrilateral never
     * toggles for y at or above 0.
     */
    private static boolean inside(int[] quad, double x, double y) {
        boolean in = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            double xi = quad[2 * i], yi = quad[2 * i + 1], xj = quad[2 * j], yj = quad[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    private static int brightness(int color) {
        // Mean of the red, green and blue channels.
        return ((color >> 16 & 255) + (color >> 8 & 255) + (color & 255)) / 3;
    }
}
