/*
 * Immutable integer grid coordinate with value equality; the no-argument constructor yields
 * (-1,-1).
 */
package za.ac.calrorix.snake.geometry;

public final class Point {
  public final int x;
  public final int y;

  public Point() {
    this.x = -1;
    this.y = -1;
  }

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final double distanceSquared(Point other) {
    // The sum is computed in int and then widened, e.g. (3,4) against (0,0) gives 25.0.
    return (this.x - other.x) * (this.x - other.x) + (this.y - other.y) * (this.y - other.y);
  }

  @Override
  public final String toString() {
    return String.format("%d,%d", this.x, this.y);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other != null && this.getClass() == other.getClass()) {
      Point point = (Point) other;
      if (this.x != point.x) return false;
      if (this.y == point.y) return true;
      return false;
    } else return false;
  }

  // Cantor pairing of the two coordinates.
  @Override
  public final int hashCode() {
    // For x=1, y=2 this is 2 + 0.5*3*4 = 8.
    return (int)((double)this.y + 0.5D * (double)(this.x + this.y) * (double)(this.x + this.y + 1));
  }
}
