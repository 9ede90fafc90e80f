/*
 * Writes debugging output to the working directory: a text log trimmed to its newest 1000 entries,
 * and PNG renderings of the newest five text grids. Both writers first cut their input with
 * lastEntries, then name their output with the current millisecond time, so separate calls get
 * separate files or folders. Each grid is parsed as newline-separated rows of space-separated cell
 * characters, sized from the first grid, and painted as 20-pixel squares. I/O failures are printed
 * to standard error and not passed to the caller.
 */
package za.ac.calrorix.snake;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Only static helpers; main renders a sample grid as a manual check of the image path.
 */
public class Debug {
    /**
     * Returns the last num elements. With fewer than num elements the same list object comes back,
     * not a copy; otherwise the tail is copied into a new ArrayList that no longer depends on the
     * original. Example: 10 entries and num 5 give a new list of indices 5 to 9, while 3 entries
     * and num 5 give the input itself.
     */
    public static <T> List<T> lastEntries(List<T> list, int num) {
        if (list.size() < num) {
            return list;
        }
        return new ArrayList<>(list.subList(list.size() - num, list.size()));
    }

    public static void writeLog(List<String> log) {
        // Older entries beyond the newest 1000 are dropped.
        log = lastEntries(log, 1000);
        // The timestamp keeps successive dumps apart unless two land in the same millisecond; the
        // relative name puts the file in the process working directory.
        final String filename = String.format("debug_%d.txt", System.currentTimeMillis());
        System.err.println("Writing to " + filename);
        // try-with-resources closes the writer even when a write fails; each entry ends with the
        // platform line separator.
        try (FileWriter file = new FileWriter(filename)) {
            for (String logEntry : log) {
                file.write(logEntry + System.lineSeparator());
            }
        } catch (IOException e) {
            // Failure is only reported; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void writeGridImages(List<String> grids) {
        // Only the newest five grids are rendered.
        grids = lastEntries(grids, 5);
        final File output = new File(String.format("grids_%d", System.currentTimeMillis()));
        // The folder is made before the empty check, so an empty list still leaves an empty
        // folder; the mkdir result is ignored.
        output.mkdir();
        if (grids.isEmpty()) {
            return;
        }
        // Dimensions come from the first grid and are reused for every later one, so each grid
        // needs at least as many lines and non-space characters per line, or renderGrid throws an
        // index exception. Spaces are removed before counting columns, so ". . 3" counts as 3
        // columns, and split drops trailing empty strings, so a final "\n" adds no row.
        final String[] lines = grids.get(0).split("\n");
        final int rows = lines.length;
        final int columns = lines[0].replaceAll(" ", "").length();

        // i is the position in the trimmed list, so files are numbered from grid_0.png however
        // many grids were passed in.
        for (int i = 0; i < grids.size(); i++) {
            final BufferedImage image = renderGrid(grids.get(i), rows, columns);
            final File file = new File(output, String.format("grid_%d.png", i));
            try {
                ImageIO.write(image, "png", file);
            } catch (IOException e) {
                // A failed image is reported and the loop continues with the next grid.
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints an RGB image of columns*20 by rows*20 pixels, with cell (x, y) placed at pixel (x*20,
     * y*20).
     */
    private static BufferedImage renderGrid(String gridString, int rows, int columns) {
        final int SIZE = 20;
        final BufferedImage image = new BufferedImage(columns * SIZE, rows * SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics ctx = image.getGraphics();
        ctx.setColor(Color.BLACK);
        // Starts from an all-black background.
        ctx.fillRect(0, 0, columns * SIZE, rows * SIZE);
        String[] lines = gridString.split("\n");
        for (int y = 0; y < rows; y++) {
            // The same space stripping as the column count, so character x is cell x.
            final String current = lines[y].replaceAll(" ", "");
            for (int x = 0; x < columns; x++) {
                final char c = current.charAt(x);
                // '.' is black, '1' and 'a' red, '2' green, '3' blue, '4' orange; any other
                // character has no case and reuses the previous cell's colour.
                switch (c) {
                    case '.':
                        ctx.setColor(Color.BLACK);
                        break;
                    case '1':
                        ctx.setColor(Color.RED);
                        break;
                    case '2':
                        ctx.setColor(Color.GREEN);
                        break;
                    case '3':
                        ctx.setColor(Color.BLUE);
                        break;
                    case '4':
                        ctx.setColor(Color.ORANGE);
                        break;
                    case 'a':
                        ctx.setColor(Color.RED);
                        break;
                }
                // Row-major order matters: a fill here can reach past this cell to the right and
                // below, but those cells are drawn later and cover it, so each square ends in its
                // own colour.
                ctx.fillRect(x * SIZE, y * SIZE, x * SIZE + SIZE, y * SIZE + SIZE);
            }
        }
        return image;


    }

    /**
     * Builds a 50-line sample grid, so each image is 1000 pixels tall.
     */
    public static void main(String[] args) {
        String s = ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 3 3 3 3 3 3 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . 3 3 3 3 3 3 3 3 3 3 3 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . 3 3 3 3 3 3 3 3 3 3 3 3 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 3 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . 2 . . . . . . . . . . . . . . . . . . . . . . . 1 1 . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . 1 . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . 1 1 . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . a . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n" +
                ". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . \n";
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            all.add(s);
        }

        // Ten identical grids go in but only five are kept, so this writes grid_0.png to
        // grid_4.png.
        writeGridImages(all);
    }

}
