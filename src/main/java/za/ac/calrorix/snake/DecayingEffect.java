/*
 * Gives a snake a growth amount that falls linearly with ticks and can turn negative, resetting
 * the snake rather than shrinking it too far.
 */
package za.ac.calrorix.snake;

public final class DecayingEffect extends SpawnPoint {
	
	private final double rate;

	public DecayingEffect(int duration, int delay, int value, double rate) {
		super(duration, delay, value);
		this.rate = rate;
	}
	
	protected final int currentValue() {
		return computeAmount(true);
	}
	
	private int computeAmount(boolean lowerBound) {
		// Example: value 5, rate 0.5 and ticks 3 give ceil(3.5) = 4.
		int amount = (int) Math.ceil(value - ticks*rate);
		
		if(lowerBound)
			amount = Math.max(amount, -value);
		
		return amount;
	}
	
	@Override
	protected final void applyTo(int snakeIndex, SnakeGame game) {
		int amount = computeAmount(true);
		Snake snake = game.snakes[snakeIndex];
		
		// The unclamped amount reveals decay past -value, which clamping hides; that, or leaving
		// fewer than 2 segments, resets the snake.
		if(amount < 0 && (computeAmount(false) < -value || snake.length + amount < 2)) {
			snake.reset();
			return;
		}
		snake.grow(amount);
	}
}
