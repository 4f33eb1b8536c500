/*
 * Builds the title screen once in the constructor; after that the class only paints and handles
 * taps. Pictures of a garland, a balloon and a swine, a glowing two-line title and glowing Play
 * and Help labels are composed into one full-screen background bitmap. The sound icon is rendered
 * into two separate bitmaps, one for on and one for off. onPaint draws the background plus the
 * icon matching the current sound setting. onTouchEvent runs play, help or a sound toggle when the
 * first pointer is pressed and released inside the same button area.
 */
package com.soltalio.swellingtummy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;

final class IntroCondition implements GameView.Condition {

    private static final String SOUND_ON = "sound_on";
    private static final String SOUND_OFF = "sound_off";

    private Bitmap mBackground;
    private Bitmap mSoundOn;
    private Bitmap mSoundOff;
    private RectF mRectPlay;
    private RectF mRectHelp;
    private RectF mRectSound;
    /**
     * Button area under the current first-pointer press, or null; it is compared by identity
     * against the three button rectangles.
     */
    private RectF mDownRect;

    IntroCondition(@NonNull GameView gameView) {
        Letters letters = gameView.getLetters();
        float width = gameView.getScreenWidth();
        float height = gameView.getScreenHeight();
        String play = gameView.getResources().getString(R.string.play);
        String help = gameView.getResources().getString(R.string.help);
        String name = gameView.getResources().getString(R.string.app_name);
        // Only the first two space-separated words of the app name are used, one per title line,
        // so the name needs at least two words.
        String[] appName = name.split(" ");
        float appName0Width = letters.getWidth(appName[0], 1.0f);
        float appName1Width = letters.getWidth(appName[1], 1.0f);
        // At start:
        // 1) find scale to fill 30% of the height;
        // 2) if width is > 80% wide, rescale to fill 80% of the width.
        float titleHeight = 0.3f * height;
        float titleWidth = 0.8f * width;
        float maxLineWidth = Math.max(appName0Width, appName1Width);
        // Example: on a 2000 by 1000 screen with a 100 px character height the scale is 3. If the
        // wider title word is 700 units, 2100 exceeds 1600 and the scale drops to about 2.29.
        float scale = titleHeight / letters.charHeight();
        if (maxLineWidth * scale > titleWidth)
            scale = titleWidth / maxLineWidth;

        int colorGlow = ResourcesCompat.getColor(gameView.getResources(), R.color.colorGlow, null);
        int colorText = ResourcesCompat.getColor(gameView.getResources(), R.color.colorText, null);

        final float BLUR = 20.0f;
        // Rescale by 85% to get the glow around for pasting over:
        Bitmap line1Blur = letters.draw(appName[0], colorGlow, scale);
        Bitmap line2Blur = letters.draw(appName[1], colorGlow, scale);
        // Glow copies use the full scale and sharp copies 85% of it, so the sharp text fits inside
        // its blurred halo; the buttons are half the title size.
        Bitmap line1 = letters.draw(appName[0], colorText, 0.85f * scale);
        Bitmap line2 = letters.draw(appName[1], colorText, 0.85f * scale);
        Bitmap playBlur = letters.draw(play, colorGlow, scale / 2.0f);
        Bitmap helpBlur = letters.draw(help, colorGlow, scale / 2.0f);
        Bitmap playText = letters.draw(play, colorText, scale / 2.0f * 0.85f);
        Bitmap helpText = letters.draw(help, colorText, scale / 2.0f * 0.85f);

        // Everything static is painted into this one bitmap, so onPaint needs a single draw for
        // it.
        mBackground = Bitmap.createBitmap(GameView.f2i(width), GameView.f2i(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBackground);

        // Each picture is skipped if its drawable is null. They are drawn in the order garland,
        // balloon, swine, with later ones on top.
        Drawable garland = gameView.loadDrawable("garland/upper.png");
        if (garland != null) {
            float h = garland.getIntrinsicHeight();
            float w = garland.getIntrinsicWidth();
            // The garland spans the full screen height from the top, centred at 35% of the width,
            // with its width taken from its aspect ratio.
            float garlandHeight = height;
            float garlandWidth = garlandHeight * w / h;
            float x0 = 0.35f * width, y0 = 0.0f; // Top center of garland
            garland.setBounds(  // left, top, right, bottom
                GameView.f2i(x0 - garlandWidth / 2), GameView.f2i(y0),
                GameView.f2i(x0 + garlandWidth / 2), GameView.f2i(y0 + garlandHeight));
            garland.draw(canvas);
        }
        Drawable balloon = gameView.loadDrawable("balloons/red/balloon129.png");
        if (balloon != null) {
            float h = balloon.getIntrinsicHeight();
            float w = balloon.getIntrinsicWidth();
            // The balloon hangs from the top, is 80% of the screen height tall and is centred at
            // 55% of the width.
            float balloonHeight = 0.8f * height;
            float balloonWidth = balloonHeight * w / h;
            float x0 = 0.55f * width, y0 = 0.0f; // Top center of red balloon
            balloon.setBounds(  // left, top, right, bottom
                GameView.f2i(x0 - balloonWidth / 2), GameView.f2i(y0),
                GameView.f2i(x0 + balloonWidth / 2), GameView.f2i(y0 + balloonHeight));
            balloon.draw(canvas);
        }
        Drawable swine = gameView.loadDrawable("swine/swine100.png");
        if (swine != null) {
            float h = swine.getIntrinsicHeight();
            float w = swine.getIntrinsicWidth();
            float swineHeight = 0.618f * height;
            float swineWidth = swineHeight * w / h;
            // The swine is centred at 61.8% of both width and height and is 61.8% of the height
            // tall.
            float x0 = 0.618f * width, y0 = 0.618f * height; // Center of swine
            swine.setBounds(GameView.f2i(x0 - swineWidth / 2), GameView.f2i(y0 - swineHeight / 2),
                GameView.f2i(x0 + swineWidth / 2), GameView.f2i(y0 + swineHeight / 2));
            swine.draw(canvas);
        }

        // Icon to switch the sound on / off
        Drawable soundOn = letters.getLetter(SOUND_ON, colorGlow);
        if (soundOn != null) {
            // The icon bitmaps are sized at scale/1.8, larger than the glow icon drawn at scale/2,
            // which leaves room for the blur. With a 100 px icon and scale 3 that gives about 167
            // px for the bitmap, 150 px for the glow and 127.5 px for the sharp icon at 85%.
            float maskWidth = soundOn.getIntrinsicWidth() * scale / 1.8f;
            float maskHeight = soundOn.getIntrinsicHeight() * scale / 1.8f;
            // The larger icon is for blur, while smaller - for the sharp foreground
            float iconWidth = soundOn.getIntrinsicWidth() * scale / 2.0f;
            float iconHeight = soundOn.getIntrinsicHeight() * scale / 2.0f;
            float soundWidth = 0.85f * iconWidth;
            float soundHeight = 0.85f * iconHeight;
            // The sound button sits centred on the bottom edge.
            mRectSound = new RectF(
                width  / 2 - maskWidth / 2, height - maskHeight,
                width  / 2 + maskWidth / 2, height
            );
            mSoundOn = Bitmap.createBitmap(
                GameView.f2i(maskWidth), GameView.f2i(maskHeight), Bitmap.Config.ARGB_8888);
            mSoundOff = Bitmap.createBitmap(
                GameView.f2i(maskWidth), GameView.f2i(maskHeight), Bitmap.Config.ARGB_8888);
            Canvas canvasOn = new Canvas(mSoundOn);
            Canvas canvasOff = new Canvas(mSoundOff);

            soundOn.setBounds(  // left, top, right, bottom
                GameView.f2i(maskWidth / 2 - iconWidth / 2),
                GameView.f2i(maskHeight / 2 - iconHeight / 2),
                GameView.f2i(maskWidth / 2 + iconWidth / 2),
                GameView.f2i(maskHeight / 2 + iconHeight / 2));
            soundOn.draw(canvasOn);
            // Only the glow layer is blurred here, before the sharp icon is drawn over it, so the
            // foreground stays crisp.
            GameView.gaussianBlur(gameView.getContext(), mSoundOn, BLUR / 4f);

            Drawable soundOff = letters.getLetter(SOUND_OFF, colorGlow);
            if (soundOff != null) {
                soundOff.setBounds(  // left, top, right, bottom
                    GameView.f2i(maskWidth / 2 - iconWidth / 2),
                    GameView.f2i(maskHeight / 2 - iconHeight / 2),
                    GameView.f2i(maskWidth / 2 + iconWidth / 2),
                    GameView.f2i(maskHeight / 2 + iconHeight / 2));
                soundOff.draw(canvasOff);
                GameView.gaussianBlur(gameView.getContext(), mSoundOff, BLUR / 4f);
            }

            soundOn = letters.getLetter(SOUND_ON, colorText);
            if (soundOn != null) {
                soundOn.setBounds(  // left, top, right, bottom
                    GameView.f2i(maskWidth / 2 - soundWidth / 2),
                    GameView.f2i(maskHeight / 2 - soundHeight / 2),
                    GameView.f2i(maskWidth / 2 + soundWidth / 2),
                    GameView.f2i(maskHeight / 2 + soundHeight / 2));
                soundOn.draw(canvasOn);
            }

            soundOff = letters.getLetter(SOUND_OFF, colorText);
            if (soundOff != null) {
                soundOff.setBounds(  // left, top, right, bottom
                    GameView.f2i(maskWidth / 2 - soundWidth / 2),
                    GameView.f2i(maskHeight / 2 - soundHeight / 2),
                    GameView.f2i(maskWidth / 2 + soundWidth / 2),
                    GameView.f2i(maskHeight / 2 + soundHeight / 2));
                soundOff.draw(canvasOff);
            }
        } else {
            // No sound icon available
            mRectSound = new RectF();
            mSoundOn = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            mSoundOff = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // Play sits in the bottom-right corner and Help in the bottom-left, each sized by its
        // larger glow bitmap.
        mRectPlay = new RectF(width - playBlur.getWidth(), height - playBlur.getHeight(), width, height);
        mRectHelp = new RectF(0, height - helpBlur.getHeight(), helpBlur.getWidth(), height);

        // All glow bitmaps go onto one transparent layer, which is blurred once and then laid over
        // the pictures instead of drawing the glow bitmaps directly.
        Bitmap blur = Bitmap.createBitmap(GameView.f2i(width), GameView.f2i(height), Bitmap.Config.ARGB_8888);
        Canvas blurCanvas = new Canvas(blur);
        blurCanvas.drawBitmap(line1Blur, (width - line1Blur.getWidth()) / 2, 0.1f * height, null);
        // The second line starts 90% of the first glow line's height below it, so the two lines
        // sit slightly closer than their glyph heights.
        blurCanvas.drawBitmap(line2Blur, (width - line2Blur.getWidth()) / 2, 0.1f * height + line1Blur.getHeight() * 0.9f, null);
        blurCanvas.drawBitmap(playBlur, mRectPlay.left, mRectPlay.top, null);
        blurCanvas.drawBitmap(helpBlur, mRectHelp.left, mRectHelp.top, null);

        // Draw blurred background to the background canvas (not drawing XXXBlur directly)
        GameView.gaussianBlur(gameView.getContext(), blur, BLUR);
        canvas.drawBitmap(blur, 0.0f, 0.0f, null);

        // Draw not blurred letters to the background canvas when blurring done:
        canvas.drawBitmap(line1, (width - line1.getWidth()) / 2 + 0.025f * height, 0.125f * height, null);
        canvas.drawBitmap(line2, (width - line2.getWidth()) / 2 + 0.025f * height, 0.125f * height + line1Blur.getHeight() * 0.9f, null);
        // Sharp button labels are centred in their button rectangles, which match the glow
        // bitmaps' size, so they sit centred over the glow.
        canvas.drawBitmap(playText, mRectPlay.centerX() - playText.getWidth() / 2, mRectPlay.centerY() - playText.getHeight() / 2, null);
        canvas.drawBitmap(helpText, mRectHelp.centerX() - helpText.getWidth() / 2, mRectHelp.centerY() - helpText.getHeight() / 2, null);
    }

    @Override
    public void onEnter(@NonNull GameView gameView, Object param) {
    }

    @Override
    public void onExit(@NonNull GameView gameView) {
    }

    @Override
    public void onTick(@NonNull GameView gameView, int tickTime) {
    }

    @Override
    public boolean canClose(@NonNull GameView gameView) {
        // The intro screen always allows closing.
        return true;
    }

    @Override
    public void onPaint(@NonNull Canvas canvas, @NonNull GameView gameView) {
        canvas.drawBitmap(mBackground, 0.0f, 0.0f, null);
        // The icon is picked on every paint from the current sound flag, so a toggle shows on the
        // next frame.
        if (gameView.getSound())
            canvas.drawBitmap(mSoundOn, mRectSound.left, mRectSound.top, null);
        else
            canvas.drawBitmap(mSoundOff, mRectSound.left, mRectSound.top, null);
    }

    @Override
    public void onTouchEvent(@NonNull MotionEvent event, @NonNull GameView gameView) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int id = event.getPointerId(index);
        final float x = event.getX(index);
        final float y = event.getY(index);
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && id == 0) {
            // Play is tested first, then Help, then sound, so an overlap goes to the earlier
            // button; a press outside all three leaves mDownRect unchanged.
            if (mRectPlay.contains(x, y))
                mDownRect = mRectPlay;
            else if (mRectHelp.contains(x, y))
                mDownRect = mRectHelp;
            else if (mRectSound.contains(x, y))
                mDownRect = mRectSound;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && id == 0) {
            // An action fires only if the release lands inside the same rectangle that was
            // pressed; the pressed rectangle is cleared on every first-pointer release.
            if (mDownRect != null && mDownRect.contains(x, y)) {
                if (mDownRect == mRectPlay)
                    gameView.runPlay();
                else if (mDownRect == mRectHelp)
                    gameView.runHelp();
                else if (mDownRect == mRectSound)
                    gameView.setSound(!gameView.getSound());
            }
            mDownRect = null;
        }
    }

}
