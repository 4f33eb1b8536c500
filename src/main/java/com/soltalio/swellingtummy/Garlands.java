package com.soltalio.swellingtummy;

import android.graphics.Canvas;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Class managing multiple garlands on-screen.
 */

final class Garlands {

    private static final String FOLDER = "garland";

    private SecureRandom mRnd = new SecureRandom();
    private float mOmega;
    private List<Garland> mGarlands = new ArrayList<>();
    private SpriteData mSpriteData;
    private int mGarlandWidth;
    private int mGarlandHeight;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Construct a Garlands object which is responsible for creation,
     * movement and drawing of multiple garlands on-screen.
     *
     * @param gameView the view to be used
     * @param garlandHeight the garland height
     */
    Garlands(GameView gameView, float garlandHeight) {
        mScreenWidth = gameView.getScreenWidth();
        mScreenHeight = gameView.getScreenHeight();
        mGarlandHeight = GameView.f2i(garlandHeight);
        mSpriteData = new SpriteData(gameView, FOLDER, mGarlandHeight);
        mSpriteData.setSpotX(0.0f);
        mSpriteData.setSpotY(0.0f);
        mGarlandWidth = mSpriteData.getWidth();
        // One full sine period spans the screen width; each garland multiplies this by its own
        // omega of 1 to 5.
        mOmega = (float) (2 * Math.PI / mScreenWidth);
    }

    // Garland class
    private class Garland {

        float x;
        float y;
        float phase;
        float omega;
        float mid;
        float amp;
        boolean levelLower;
        boolean active;
        boolean sick;

        Garland(boolean newLevelLower, float newLength) {
            launch(newLevelLower, newLength);
        }

        void launch(boolean newLevelLower, float newLength) {
            // Starts just past the right edge so a new garland scrolls in rather than popping up
            // on screen.
            x = mScreenWidth + mGarlandWidth * 0.01f; // Standing 1% outside
            phase = mRnd.nextFloat() * 2 * (float) Math.PI; // Random phase
            levelLower = newLevelLower;
            // With newLength in 0.8..1.0, mid is 0.6..0.7 and amp is 0.2..0.3 of the height, so y
            // stays between 0.3 and 1.0 of the garland height.
            mid = (newLength + 0.4f) / 2; // Middle position of the garland
            amp = (newLength - 0.4f) / 2; // Vertical amplitude
            omega = 1 + 4 * mRnd.nextFloat(); // Frequency multiplier
            active = true; // To be drawn and moved
            sick = false; // If the garland is bumped by a flying pig
        }

        void move(float sideScroll) {
            // Garlands scroll three times as fast as the side scroll step.
            x -= 3 * sideScroll;
            if (sick) {
                // Shrinking towards the minimum height
                float bottom = 0.2f * mGarlandHeight;
                // Each tick closes 1/6 of the gap to 20% of the height, e.g. 100 goes to about
                // 86.7 when bottom is 20.
                y = (y - bottom) / 1.2f + bottom;
            } else {
                y = mGarlandHeight * (mid + amp * (float) Math.sin(omega * mOmega * x + phase));
            }
            // Deactivated only after moving fully off the left edge, with a 10% margin; the object
            // stays in the list for reuse.
            if (x < -1.1f * mGarlandWidth)
                active = false;
        }

        void draw(Canvas canvas) {
            if (active) {
                // Costume 0 is used for lower garlands and 1 for upper ones, the same choice as in
                // the collision test.
                int costume = levelLower ? 0 : 1;
                mSpriteData.draw(canvas, costume, x, top(), null);
            }
        }

        float top() {
            // Lower garlands hang up from the screen bottom by y; upper ones hang down so their
            // bottom edge sits at y.
            return levelLower ? mScreenHeight - y : y - mGarlandHeight;
        }
    }

    // Check all garlands for collision with a flying pig
    boolean bumpIntoSwine(Swine swine) {
        for (Garland garland : mGarlands) {
            // A garland already bumped is skipped, so one garland can count only once.
            if (garland.active && !garland.sick) {
                if (mSpriteData.intersects(
                    garland.x, garland.top(), garland.levelLower ? 0 : 1,
                    swine.spriteData, swine.x, swine.y, swine.costume)) {
                    garland.sick = true;
                    return true; // The first contact is enough
                }
            }
        }
        return false;
    }

    void draw(Canvas canvas) {
        for (Garland garland : mGarlands) {
            garland.draw(canvas);
        }
    }

    void move(float sideScroll) {
        // Retrieve moving parameters for garlands from ipsin() function
        final float REF_GARLAND_DIST = 0.7f;
        final float REF_LONG_GARLAND_DIST = 0.2f;
        final float GARLANDS_DIST_FACTOR = 4.0f;
        // Move garlands and find the last one
        Garland lastGarland = null;
        for (Garland garland : mGarlands) {
            garland.move(sideScroll);
            // The last garland is the one furthest right, which sets the gap for the next launch.
            if (lastGarland == null || garland.x > lastGarland.x)
                lastGarland = garland;
        }
        // Try to insert a new garland
        float garlandDist = mScreenWidth * GameView.ipsin(1.0f, REF_GARLAND_DIST, GARLANDS_DIST_FACTOR, 0.3f, sideScroll);
        float longGarlandChance = GameView.ipsin(1.0f, REF_LONG_GARLAND_DIST, GARLANDS_DIST_FACTOR, 0.8f, sideScroll);
        // A new garland appears once the rightmost one has travelled more than garlandDist in from
        // the right edge, or when none exist.
        if (lastGarland == null || mScreenWidth - lastGarland.x > garlandDist) {
            // Length is 0.8 plus up to 0.1, or up to 0.2 when the long chance hits, so it stays
            // within 0.8..1.0.
            float garlandLen = 0.8f + (mRnd.nextFloat() > longGarlandChance ? 0.1f : 0.2f) * mRnd.nextFloat();
            // Inactive garlands are reused first so the list grows only when all are on screen.
            for (Garland garland : mGarlands) {
                if (!garland.active) {
                    // Levels alternate between lower and upper; the first garland is lower.
                    garland.launch(lastGarland == null || !lastGarland.levelLower, garlandLen);
                    return;
                }
            }
            // No inactive garlands left
            mGarlands.add(new Garland(lastGarland == null || !lastGarland.levelLower, garlandLen));
        }
    }

    void stop() {
        // All garlands are dropped, so the next move starts over with a lower garland.
        mGarlands.clear();
    }

}
