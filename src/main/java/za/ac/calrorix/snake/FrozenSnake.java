/*
 * Wraps a snake as a copy of another's head, tail and stamp whose phase stays at 1, never
 * decrements, and which always grows and never shrinks.
 */
package za.ac.calrorix.snake;

public final class FrozenSnake extends Snake
{

    public FrozenSnake(Snake other)
    {
        super(other.head(),other.tail(), other.stamp);
    }

    @Override
    public final int getPhase()
    {
        return 1;
    }

    @Override
    public final void decrementPhase()
    {
      //Do nothing
    }

    @Override
    public final boolean isGrowing()
    {
        return true;
    }

    @Override
    public final boolean isShrinking()
    {
        return false;
    }

}
