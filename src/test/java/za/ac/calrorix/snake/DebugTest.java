/*
 * Runs Debug.main and expects exactly one new grids_ folder in the working directory, holding five
 * PNG renderings of the sample grid.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class DebugTest {

    @Test
    void theSampleGridIsRenderedToFivePngs() throws Exception {
        long start = System.currentTimeMillis();
        Debug.main(new String[0]);

        // The digits after the six characters of "grids_" are read as a millisecond time, so
        // folders from earlier runs are not counted.
        File[] made = new File(".").listFiles((dir, name) -> name.startsWith("grids_")
                && Long.parseLong(name.substring(6)) >= start);
        assertEquals(1, made.length);
        for (int i = 0; i < 5; i++) {
            BufferedImage png = ImageIO.read(new File(made[0], "grid_" + i + ".png"));
            // Cells are 20 pixels wide, so the centre of column 3, row 22 is at 70,450.
            assertEquals(1000, png.getWidth());
            // row 22, column 3 of the sample grid is snake 3, drawn blue
            assertEquals(Color.BLUE.getRGB(), png.getRGB(3 * 20 + 10, 22 * 20 + 10));
        }
    }
}
