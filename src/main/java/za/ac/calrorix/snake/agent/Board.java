/*
 * Builds an occupancy grid from a text game state. The parser splits the state into line groups:
 * its apples lines become the points array, and barrier paths, zombie bodies and the bodies of
 * alive or invisible snakes are drawn into the grid as cells set to 1 through markPath. For the
 * snake at the parser's own index, head and tail keep the first and last body points. The
 * constructor calls load once, and load allocates a fresh grid, so each load starts from an empty
 * board.
 */
package za.ac.calrorix.snake.agent;

import java.util.ArrayList;
import java.util.List;

import za.ac.calrorix.snake.GameInfo;
import za.ac.calrorix.snake.geometry.Point;

final class Board {
  private GameInfo parser;

  public int[][] grid;

  Point[] points;

  private int width;

  private int height;

  private int snakeCount;

  Point head;

  Point tail;

  public Board(String state, int snakeCount, int width, int height) {
    this.parser = new GameInfo();
    // The grid is indexed as grid[x][y], so x must lie in 0..width-1 and y in 0..height-1, or
    // markPath throws.
    this.grid = new int[width][height];
    this.width = width;
    this.height = height;
    this.snakeCount = snakeCount;
    this.load(state);
  }

  // Marks every cell on the straight segments between consecutive points as occupied.
  private void markPath(List<Point> path) {
    // Each consecutive pair fills the rectangle spanned by its two corners, which for an
    // axis-aligned pair is a straight line, e.g. (2,5) to (2,3) marks (2,3), (2,4) and (2,5). An
    // empty path or a single-point path marks nothing because the loop needs two points.
    for (int index = 0; index < path.size() - 1; ++index) {
      Point from = path.get(index);
      Point to = path.get(index + 1);
      int minX = Math.min(from.x, to.x);
      int maxX = Math.max(from.x, to.x);
      int minY = Math.min(from.y, to.y);
      int maxY = Math.max(from.y, to.y);
      for (int x = minX; x <= maxX; x++) {
        for (int y = minY; y <= maxY; y++) {
          this.grid[x][y] = 1;
        }
      }
    }
  }

  private void load(String state) {
    this.grid = new int[this.width][this.height];
    this.parser.parseState(state);
    String[] pointLines = this.parser.apples;
    this.points = new Point[pointLines.length];
    for (int index = 0; index < this.points.length; index++) {
      // Apple lines hold a space-separated "x y" pair, unlike the comma-separated pairs used
      // below.
      String[] coords = pointLines[index].split(" ");
      this.points[index] = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
    }
    String[] lines = this.parser.barriers;
    ArrayList[] paths = new ArrayList[lines.length];
    for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
      paths[pathIndex] = new ArrayList<>();
      // Barrier and zombie lines are space-separated "x,y" points forming one polyline each.
      String[] pairs = lines[pathIndex].split(" ");
      for (int pairIndex = 0; pairIndex < pairs.length; pairIndex++) {
        String[] coords = pairs[pairIndex].split(",");
        int x = Integer.parseInt(coords[0]);
        int y = Integer.parseInt(coords[1]);
        paths[pathIndex].add(new Point(x, y));
      }
    }
    for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
      this.markPath(paths[pathIndex]);
    }
    lines = this.parser.zombies;
    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
      String[] pairs = lines[lineIndex].split(" ");
      ArrayList<Point> path = new ArrayList<>(pairs.length);
      for (int pairIndex = 0; pairIndex < pairs.length; pairIndex++) {
        String[] coords = pairs[pairIndex].split(",");
        path.add(new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
      }
      this.markPath(path);
    }
    int ownIndex = this.parser.ownIndex;
    lines = this.parser.snakes;
    // The loop runs over snakeCount rather than the number of lines, so the parser must supply at
    // least that many snake lines.
    for (int snake = 0; snake < this.snakeCount; snake++) {
      String[] fields = lines[snake].trim().split(" ");
      String status = fields[0];
      ArrayList<Point> body = new ArrayList<>();
      // invisible snakes carry two extra fields before their body coordinates
      int start = 3;
      if (status.equals("invisible")) {
        start = 5;
      }
      for (int fieldIndex = start; fieldIndex < fields.length; fieldIndex++) {
        String[] coords = fields[fieldIndex].split(",");
        body.add(new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
      }
      // Bodies of snakes with any other status are parsed but left off the grid; the own snake's
      // body, head included, is marked too.
      if (status.equals("alive") || status.equals("invisible")) {
        this.markPath(body);
      }
      // An own snake with no body coordinates makes body.get(0) throw.
      if (snake == ownIndex) {
        this.head = body.get(0);
        this.tail = body.get(body.size() - 1);
      }
    }
  }
}
