package za.ac.calrorix.snake;

import java.util.ArrayList;

import za.ac.calrorix.snake.geometry.Point;

/**
 * Plain holder of a cell list and two flags; all fields are mutable.
 */
final class Choice {
    ArrayList<Point> cells;
    boolean ok;
    boolean done;

    public Choice(ArrayList<Point> cells, boolean ok, boolean done) {
        this.cells = cells;
        this.ok = ok;
        this.done = done;
    }
    
}
