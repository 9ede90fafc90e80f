/**
 * Holds one [row, col] cell by reference, used as a bfs parent link.
 */
public class Node {
	int[]me;

	public Node(int[] cell) {
		this.me = cell;
	}

}
