package za.ac.calrorix.snake;

import za.ac.calrorix.snake.geometry.Point;

/**
 * Represents a timed effect in the game. 
 * 
 * Really it exists so that while SpawnPoints may persist,
 * their effect on snakes may wear off.
 */
public class TimedEffect {
	Point position;
	private final int duration;
	boolean expired;
	
	protected int ticks;
	protected int value;
	
	/**
	 * @param x The x coordinate of the effect
	 * @param y The y coordinate of the effect
	 * @param duration The number of ticks after which the effect expires
	 * @param maxValue The value applied to a snake
	 */
	public TimedEffect(int x, int y, int duration, int maxValue) {
		position = new Point(x, y);
		expired = false;
		this.duration = duration;
		ticks = 0;
		value = maxValue;
	}
	
	/**
	 * Reset the effect. Used for respawning on a new spawnpoint.
	 * @param x
	 * @param y
	 */
	
	public void reset(int x, int y) {
		position = new Point(x, y);
		expired = false;
		ticks = 0;
	}
	
	/**
	 * Advances the effect by one tick.
	 * Once the tick count reaches the duration, the effect expires.
	 */
	
	public void tick() {
		// The tick count keeps rising after expiry, so a later expire() reports the full count.
		this.ticks++;
		// Expiry happens only on an exact match. A duration of zero or less is never reached, so
		// tick() alone never expires it.
		if(ticks == duration)
			expire();

	}
	
	/**
	 * Marks this effect as expired.
	 * @return The number of ticks until this effect expired
	 */
	public final int expire() {
		expired = true;
		return ticks;
	}
	
	@Override
	public boolean equals(Object o) {
		// Effects compare by position only. Any other object is handed to position.equals, so
		// effects at one point count as duplicates.
		if(o instanceof TimedEffect) {
			return position.equals(((TimedEffect) o).position);
		}
		return position.equals(o);
	}
	
	@Override
	public int hashCode() {
		return position.hashCode();
	}
	
	@Override
	public String toString() {
		return position.x + " " + position.y;
	}
	
	/**
	 * Applies an effect to a snake in the game.
	 * @param snakeIndex The index of the snake to which it should be applied
	 * @param game The game the snake is in
	 */
	
	protected void applyTo(int snakeIndex, SnakeGame game) {
		game.snakes[snakeIndex].grow(value);
	}
}
