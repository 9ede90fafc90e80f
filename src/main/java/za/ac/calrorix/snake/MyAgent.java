/*
 * Each round, until a line containing Game Over, logs the round's first line to stderr, skips the
 * rest of its input and prints a random move from 0 to 3.
 */
package za.ac.calrorix.snake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class MyAgent extends DevelopmentAgent{

	public static void main(String[] args) { start(new MyAgent(), args); }

	@Override
	public void run() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
			// Only the first space-separated field is used; it fixes how many snake lines each
			// round carries.
			int numSnakes = Integer.parseInt(r.readLine().split(" ")[0]);
			
			String line;
			while(!(line = r.readLine()).contains("Game Over")) {
				
				System.err.println(line); // Log info to stderr
				for(int i=0; i < 3; i++) // Ignore metadata
					r.readLine();
				
				r.readLine();
				
				for(int i=0; i < numSnakes; i++) // Ignore snake data
					r.readLine();
				
				// Move randomly
				int move = new Random().nextInt(4);
				
				// Output move
				System.out.println(move);
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
