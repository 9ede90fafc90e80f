/*
 * A timed effect that starts off-board at (-1,-1) with a delay counter; each tick while it is
 * still there lowers remaining by one, never below zero, before the base tick runs, and reset
 * restores the full delay along with the new position.
 */
package za.ac.calrorix.snake;

public abstract class SpawnPoint extends TimedEffect
{

    int remaining;
    private final int resetValue;

    public SpawnPoint(int duration, int delay, int value)
    {
        super(-1, -1, duration, value);
        resetValue = delay;
        remaining = delay;
    }

    @Override
    public final void reset(int x, int y)
    {
        super.reset(x, y);
        remaining = resetValue;
    }

    @Override
    public final void tick()
    {
        if (isUnplaced())
        {
            remaining = Math.max(remaining - 1, 0);
        }
        super.tick();
    }

    final boolean isUnplaced()
    {
        if (position.x == -1 && position.y == -1)
        {
            return true;
        }
        return false;
    }

}
