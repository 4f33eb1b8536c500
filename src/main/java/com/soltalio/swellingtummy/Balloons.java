package com.soltalio.swellingtummy;

import android.graphics.Canvas;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Class managing the balloons that float by; the pig pops them for points.
 */

final class Balloons {

    /**
     * Each folder entry is one colour; a random one is picked for each launch.
     */
    private static final String FOLDER = "balloons";
    private static final int POINTS = 10;

    private SecureRandom mRnd = new SecureRandom();
    private float mOmega;
    private float mAmp;
    /**
     * Distance the rightmost balloon must drift in from the right edge before the next launch. It
     * is drawn anew at each launch and is 0 until the first one.
     */
    private float mGap;
    private List<Balloon> mBalloons = new ArrayList<>();
    private List<SpriteData> mSpriteData;
    private int mScreenWidth;
    private int mScreenHeight;

    Balloons(GameView gameView) {
        mScreenWidth = gameView.getScreenWidth();
        mScreenHeight = gameView.getScreenHeight();
        // One sprite a colour folder, each a fifth of the screen height.
        mSpriteData = SpriteData.readFolder(gameView, FOLDER, mScreenHeight * 0.2f);
        // Two bobs a screen width.
        mOmega = (float) (4 * Math.PI / mScreenWidth);
        mAmp = 0.05f * mScreenHeight; // Vertical amplitude of the bob
    }

    // Balloon class
    private class Balloon {

        float x;
        float y;
        float mid;
        float phase;
        SpriteData spriteData;
        boolean active;

        Balloon(SpriteData newSpriteData) {
            launch(newSpriteData);
        }

        void launch(SpriteData newSpriteData) {
            spriteData = newSpriteData;
            // x and y name the centre: it starts just past the right edge.
            x = mScreenWidth + spriteData.getWidth() * 0.51f;
            // Half the sprite plus the bob amplitude keeps the whole balloon on screen at both
            // ends of its bob. For example, a 360-high screen with a 72-high sprite and a bob of
            // 18 gives mid from 54 to 306.
            float low = spriteData.getHeight() / 2.0f + mAmp;
            mid = low + (mScreenHeight - 2 * low) * mRnd.nextFloat(); // Random height
            phase = mRnd.nextFloat() * 2 * (float) Math.PI; // Random phase
            active = true;
        }

        void move(float sideScroll) {
            // Balloons drift with the side scroll, as garlands do, and bob gently.
            x -= 3 * sideScroll;
            // The bob follows x, not time, so the balloon's path is fixed at launch by mid and
            // phase.
            y = mid + mAmp * (float) Math.sin(mOmega * x + phase);
            // 0.51 matches the launch offset, so a balloon is dropped only once it is wholly off
            // the left edge.
            if (x < -0.51f * spriteData.getWidth())
                active = false;
        }

        void draw(Canvas canvas) {
            if (active)
                spriteData.draw(canvas, 0, x, y, null);
        }
    }

    void start() {
        // A game begins with an empty sky; the first balloon comes in on the first move.
        stop();
    }

    void stop() {
        // mGap is kept, but with an empty list the next move launches at once.
        mBalloons.clear();
    }

    void draw(Canvas canvas) {
        for (Balloon balloon : mBalloons) {
            balloon.draw(canvas);
        }
    }

    // Moves the balloons, pops those the pig touches and returns their points
    int move(float sideScroll, Swine swine) {
        int points = 0;
        // Ends up as the balloon farthest right, or null when there are none.
        Balloon lastBalloon = null;
        for (Balloon balloon : mBalloons) {
            balloon.move(sideScroll);
            // Only active balloons can pop, so each balloon scores once.
            if (balloon.active && balloon.spriteData.intersects(balloon.x, balloon.y, 0,
                    swine.spriteData, swine.x, swine.y, swine.costume)) {
                balloon.active = false;
                points += POINTS;
            }
            // Popped balloons still move on, so they keep the gap for the next launch.
            if (lastBalloon == null || balloon.x > lastBalloon.x)
                lastBalloon = balloon;
        }
        if (mSpriteData != null && !mSpriteData.isEmpty()
                && (lastBalloon == null || mScreenWidth - lastBalloon.x > mGap)) {
            SpriteData spriteData = mSpriteData.get(mRnd.nextInt(mSpriteData.size())); // Random colour
            // A 640-wide screen gives a gap from 192 to 448 pixels.
            mGap = mScreenWidth * (0.3f + 0.4f * mRnd.nextFloat());
            // An inactive balloon is reused before the list grows. The early return keeps it to
            // one launch per move.
            for (Balloon balloon : mBalloons) {
                if (!balloon.active) {
                    balloon.launch(spriteData);
                    return points;
                }
            }
            mBalloons.add(new Balloon(spriteData));
        }
        return points;
    }

}
