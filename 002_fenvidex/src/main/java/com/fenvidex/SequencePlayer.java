package com.fenvidex;

final class SequencePlayer implements Runnable
{
    private GameScreen target = null;

    boolean stopRequested = false;
    boolean paused = false;
    boolean playing = false;

    private final GameScreen owner;

    public SequencePlayer(GameScreen owner, GameScreen paramTikiScreen)
    {
        this.owner = owner;
        target = null;
        stopRequested = false;
        paused = false;
        playing = false;
        target = paramTikiScreen;
    }

    public final void run()
    {     
        playing = true;
        owner.controller.placePlayer();
        owner.controller.solved = true;
     
        for (;owner.controller.moveFrames > 0;) {
            Thread.yield();
        }

        try {
            Thread.sleep(400L);
        } catch (Exception localException) {
        }

        byte[] arrayOfByte = owner.controller.board.solution;

        for (int i = 0; i < arrayOfByte.length;) {
            boolean sleep = false;

            for (; (owner.controller.moveFrames > 0) || (owner.controller.fallFrames > 0) || (owner.controller.teleportFrames > 0);)
            {
                Thread.yield();
                sleep = true;
            }

            if(sleep) {
                try {
                    Thread.sleep(300L);
                } catch (Exception localException1) {
                }
            }

            // while paused the current step is kept
            if (!paused)
            {
                if (stopRequested) {
                    break;
                }

                if (arrayOfByte[i] == 0)
                {
                    target.controller.handleKey('\000', 1);
                }
                else if (arrayOfByte[i] == 1)
                {
                    target.controller.handleKey('\000', 5);
                }
                else if (arrayOfByte[i] == 2)
                {
                    target.controller.handleKey('\000', 6);
                }
                else if (arrayOfByte[i] == 3)
                {
                    target.controller.handleKey('\000', 2);
                }
                ++i;
            }

            try
            {
                Thread.sleep(750L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        GameScreen.clearHintMode(owner, false);

        playing = false;
    }
}
