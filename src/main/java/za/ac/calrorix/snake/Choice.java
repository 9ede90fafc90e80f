package za.ac.calrorix.snake;

import java.util.ArrayList;

import za.ac.calrorix.snake.geometry.Point;

/**
 * A body to draw: its corner cells, whether it is shown, and whether it is drawn as invisible.
 */
final class Choice {
    ArrayList<Point> cells;
    boolean shown;
    boolean invisible;

    public Choice(ArrayList<Point> cells, boolean shown, boolean invisible) {
        this.cells = cells;
        this.shown = shown;
        this.invisible = invisible;
    }
    
}
