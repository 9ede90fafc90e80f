/**
 * Holds one grid cell as a row-column array, used by bfs as a parent link.
 */
public class Node {
	int[]cell;

	public Node(int[] cell) {
		this.cell = cell;
	}

}
