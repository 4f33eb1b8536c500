/*
 * Shows the help text as a vertically scrollable bitmap with simple inertia. onEnter starts a
 * background task that word-wraps the help string into a bitmap. Once the bitmap is delivered,
 * onTick builds speed from the force set by finger moves and clamps the top between mMinY and the
 * rest position, bouncing with a pop sound. Touches by the first pointer drive scrolling, and
 * canClose starts the intro instead of closing.
 */
package com.soltalio.swellingtummy;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;

final class HelpCondition implements GameView.Condition {

    private Bitmap mHelpText;
    private float mLeft;
    private float mTop;
    /**
     * Lowest allowed top: zero or negative, by the amount the text is taller than the screen.
     */
    private float mMinY;
    private float mHeight;
    private float mWidth;
    private float mForce;
    private float mDamping;
    private boolean mScrolling;
    private float mScrollY;
    private float mSpeed;

    HelpCondition(@NonNull GameView gameView) {
        mHeight = gameView.getScreenHeight();
        mWidth = gameView.getScreenWidth();
    }

    @Override
    public void onEnter(@NonNull GameView gameView, Object param) {
        new Loader().execute(gameView.getLetters(), gameView.getResources());
    }

    @Override
    public void onExit(@NonNull GameView gameView) {
        mHelpText = null;
    }

    @Override
    public void onTick(@NonNull GameView gameView, int tickTime) {
        // Force minus linear damping. A 10 px finger move sets force 11, so speed goes from 0 to
        // 11; on the next tick, with force reset and damping 0.5, speed becomes 5.5.
        mSpeed += mForce - mDamping * mSpeed;
        mForce = 0; // A finger held still adds no more force.
        mTop += mSpeed;
        // Past the rest position the text is clamped and sent back upward at a quarter of its
        // speed, so 8 px per tick becomes -2.
        if (mTop > mLeft) {
            mTop = mLeft;
            mSpeed = -0.25f * Math.abs(mSpeed);
            gameView.soundPop();
        }
        if (mTop < mMinY) {
            mTop = mMinY;
            mSpeed = 0.25f * Math.abs(mSpeed);
            gameView.soundPop();
        }
    }

    @Override
    public boolean canClose(@NonNull GameView gameView) {
        // The intro is started here, and false is returned instead of allowing a close.
        gameView.runIntro();
        return false;
    }

    @Override
    public void onPaint(@NonNull Canvas canvas, @NonNull GameView gameView) {
        if (mHelpText != null) {
            canvas.drawBitmap(mHelpText, mLeft, mTop, null);
        }
    }

    @Override
    public void onTouchEvent(@NonNull MotionEvent event, @NonNull GameView gameView) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int id = event.getPointerId(index);
        final float x = event.getX(index);
        final float y = event.getY(index);
        // Scrolling only starts when the text is taller than the screen (mMinY below zero), and
        // only for the first pointer.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) &&
                id == 0 && !mScrolling && mMinY < 0) {
            mScrollY = y;
            mScrolling = true;
            mDamping = 0.5f; // Strong friction from finger
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) &&
                id == 0 && mScrolling) {
            mScrolling = false;
            mForce = 0;
            mDamping = 0.05f; // Weak friction in finger gaps
        }
        if (action == MotionEvent.ACTION_MOVE && id == 0 && mScrolling) {
            // Force is the finger's travel since the last move event, scaled by 1.1; mScrollY then
            // tracks the new position.
            mForce = (y - mScrollY) * 1.1f;
            mScrollY = y;
        }
    }

    private class Loader extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            mHelpText = null;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Letters letters = (Letters) params[0];
            Resources resources = (Resources) params[1];
            // Starts with a bitmap one screen tall. For a 1000 px screen the margin is 50,
            // characters are scaled to 100 px tall, and lines are 100 px apart.
            float height = mHeight;
            float margin = 0.05f * height;
            float verticalSpace = 2.0f * margin;
            float scale = verticalSpace / letters.charHeight();
            float lineSpace = letters.charHeight() * scale;
            float charSpace = letters.spaceWidth() * scale;
            float x = 0;
            float y = 0;
            float width = mWidth - 2.0f * margin;
            Bitmap helpText = Bitmap.createBitmap(GameView.f2i(width), GameView.f2i(height),
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(helpText);
            int colorText = ResourcesCompat.getColor(resources, R.color.colorText, null);
            // Words are split on single spaces and placed greedily: a word that would pass the
            // right edge starts a new line.
            String[] words = resources.getString(R.string.help_text).split(" ");
            for (String word : words) {
                Bitmap text = letters.draw(word, colorText, scale);
                if (x + text.getWidth() > width) {
                    x = 0;
                    y += lineSpace;
                    if (y + lineSpace > height) {
                        // Grow the bitmap by four lines and copy the old content
                        height += 4.0f * lineSpace;
                        Bitmap newHelpText = Bitmap.createBitmap(
                            GameView.f2i(width), GameView.f2i(height),
                            Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(newHelpText);
                        canvas.drawBitmap(helpText, 0, 0, null);
                        // The old bitmap is copied into the taller one before it is recycled.
                        helpText.recycle();
                        helpText = newHelpText;
                    }
                }
                canvas.drawBitmap(text, x, y, null);
                x += text.getWidth() + charSpace;
            }
            // The margin serves as both the left offset and the top rest position of the text.
            mLeft = margin;
            return helpText;
        }

        @Override
        protected void onPostExecute(Bitmap helpText) {
            mHelpText = helpText;
            mTop = mLeft;
            mMinY = Math.min(0.0f, mHeight - mHelpText.getHeight());
            mForce = 0;
            mSpeed = 0;
            mDamping = 0.05f; // Weak friction initially and in finger gaps
        }
    }

}
