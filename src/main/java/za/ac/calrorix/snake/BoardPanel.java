/*
 * Draws the board in a 500-pixel grey square offset by 10 pixels, with apples, snakes, walls and
 * obstacles on top and a standings column to the right. GameWindow's timer sets the package fields
 * and repaints; buildStandings turns the game's standings text into display lines cached on the
 * window, and drawPath fills each segment of a point list as one rectangle.
 */
package za.ac.calrorix.snake;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.JPanel;

import za.ac.calrorix.snake.config.FileConfig;
import za.ac.calrorix.snake.geometry.Point;

final class BoardPanel extends JPanel
{

    /**
     * Zero until GameWindow first sets it along with the four arrays, so the arrays are non-null
     * whenever paintComponent gets past its guard.
     */
    int gridWidth, gridHeight;
    Point[] apples;
    Choice[] snakes;
    Choice[] walls;
    Choice[] obstacles;
    private GameWindow frame;

    BoardPanel(GameWindow frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        setBackground(Color.BLACK);
        if (gridWidth <= 0)
        {
            return;
        }
        // Integer cell size: a 50-wide grid gives 10 pixels per cell, and any remainder of the 500
        // pixels stays grey.
        int dx = 500 / gridWidth;
        int dy = 500 / gridHeight;
        g.setColor(Color.GRAY);
        g.fillRect(10, 10, 500, 500);
        g.setColor(new Color(0, 0, 255));
        // With two or more apples, apples[0] is coloured from the game's first item, read as a
        // DecayingEffect, unless it sits at (-1,-1).
        if (apples.length > 1)
        {
            Point o = apples[0];
            if (o.y != -1 && o.x != -1)
            {
                DecayingEffect e = ((DecayingEffect) ((SnakeGame) frame.game).items[0]);
                int a = -e.value;
                int b = e.value;
                int c = e.currentValue();
                // Maps currentValue within [-value, value] to a red level: with value 5, 255/10 is
                // 25, so a current value of 5 gives 255 (red) and -5 gives 5 (nearly green).
                int v = 255 - 255 / (b - a) * (b - c);
                g.setColor(new Color(v, 255 - v, 0));
                g.fillOval(10 + o.x * dx, 10 + o.y * dy, dx, dy);
            }
        }
        // With exactly two apples the red loop skips index 0 so that apple keeps its own colour;
        // with one or more than two, every apple is drawn red.
        int j = apples.length == 2 ? 1 : 0;
        g.setColor(new Color(255, 0, 0));
        for (int i = j; i < apples.length; i++)
        {
            Point o = apples[i];
            g.fillOval(10 + o.x * dx, 10 + o.y * dy, dx, dy);
        }
        // Invisible snakes are drawn white with an outline, shown ones in their index's palette
        // colour, and any others not at all.
        for (int i = 0; i < snakes.length; i++)
        {
            if (snakes[i].invisible)
            {
                drawPath(g, snakes[i], Color.WHITE);
            }
            else if (snakes[i].shown)
            {
                drawPath(g, snakes[i], GameWindow.playerColors[i % GameWindow.playerColors.length]);
            }
        }
        for (int i = 0; i < walls.length; i++)
        {
            drawPath(g, walls[i], Color.DARK_GRAY);
        }
        for (int i = 0; i < obstacles.length; i++)
        {
            drawPath(g, obstacles[i], Color.BLACK);
        }
        frame.standings = buildStandings();
        if (frame.standings != null)
        {
            int off = 40;
            int w = 20;
            int player = 0;
            // Rows are coloured by their sorted position, not by a field in the row, and stack 20
            // pixels apart from y=40 under the heading.
            for (String s : frame.standings)
            {
                g.setColor(GameWindow.playerColors[player % GameWindow.playerColors.length]);
                g.drawString(s, 500 + 20 + 20, off);
                off += w;
                player++;
            }
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
            g.drawString("Standings (longest/kills)", 500 + 20 + 20, 20);
        }
    }

    /**
     * Returns null when the game has no standings, and the cached array when the text matches the
     * last one seen, so unchanged text is not split and sorted again on every repaint.
     */
    private String[] buildStandings()
    {
        String standings = frame.game.getStandings();
        if (standings == null)
        {
            return null;
        }
        if (standings.equals(frame.lastStandings))
        {
            return frame.standings;
        }
        frame.lastStandings = standings;
        String[] split = standings.split("\n");
        // The first line is dropped, so a one-line text yields an empty array.
        String[] results = new String[split.length - 1];
        System.arraycopy(split, 1, results, 0, results.length);

        // Orders rows by the integer in their first space-separated field; a non-numeric field
        // throws NumberFormatException.
        Arrays.sort(results, (o1, o2) ->
        {
            o1 = o1.split(" ")[0];
            o2 = o2.split(" ")[0];
            int a = Integer.parseInt(o1);
            int b = Integer.parseInt(o2);
            return Integer.compare(a, b);
        });
        for (int i = 0; i < results.length; i++)
        {
            String[] m = results[i].split(" ");
            // Fields are split on single spaces, so an empty name leaves m[1] empty and shows as
            // BuiltIn; a row "2 bob 7 15 3" becomes "bob: 15/3".
            String name = m[1].isEmpty() ? "BuiltIn" : m[1];
            String out = name + ": " + m[3] + "/" + m[4];
            results[i] = out;
        }
        return frame.standings = results;
    }

    /**
     * Each consecutive pair of cells is one axis-aligned segment, filled from its smaller corner:
     * (5,3) to (2,3) starts at (2,3) with width 4 and height 1; a one-cell path draws nothing.
     */
    private void drawPath(Graphics g, Choice path, Color color)
    {
        int dx = 500 / gridWidth;
        int dy = 500 / gridHeight;
        // Invisible paths first get a white 2-pixel and a cyan 1-pixel border per segment; the
        // colour fill below then covers the inside, leaving a 1-pixel ring of each.
        if (path.invisible)
        {
            // outline is scaled to the configured board size
            int configDx = 500 / FileConfig.getInstance().getGameWidth();
            int configDy = 500 / FileConfig.getInstance().getGameHeight();
            for (int i = 1; i < path.cells.size(); i++)
            {
                Point from = path.cells.get(i - 1);
                Point to = path.cells.get(i);
                int x, y;
                if (from.x < to.x)
                {
                    x = from.x;
                    y = from.y;
                }
                else if (from.x == to.x)
                {
                    if (from.y < to.y)
                    {
                        x = from.x;
                        y = from.y;
                    }
                    else
                    {
                        x = to.x;
                        y = to.y;
                    }
                }
                else
                {
                    x = to.x;
                    y = to.y;
                }
                int w = Math.abs(from.x - to.x) + 1;
                int h = Math.abs(from.y - to.y) + 1;
                int x2 = x * configDx;
                int y2 = y * configDy;
                int w1 = w * configDx;
                int h1 = h * configDy;
                g.setColor(Color.WHITE);
                g.fillRect(10 + x2 - 2, 10 + y2 - 2, w1 + 4, h1 + 4);
                g.setColor(Color.CYAN);
                g.fillRect(10 + x2 - 1, 10 + y2 - 1, w1 + 2, h1 + 2);
            }
        }
        for (int i = 1; i < path.cells.size(); i++)
        {
            Point from = path.cells.get(i - 1);
            Point to = path.cells.get(i);
            int x, y;
            if (from.x < to.x)
            {
                x = from.x;
                y = from.y;
            }
            else if (from.x == to.x)
            {
                if (from.y < to.y)
                {
                    x = from.x;
                    y = from.y;
                }
                else
                {
                    x = to.x;
                    y = to.y;
                }
            }
            else
            {
                x = to.x;
                y = to.y;
            }
            int w = Math.abs(from.x - to.x) + 1;
            int h = Math.abs(from.y - to.y) + 1;
            g.setColor(color);
            g.fillRect(10 + x * dx, 10 + y * dy, w * dx, h * dy);
        }
    }
}
