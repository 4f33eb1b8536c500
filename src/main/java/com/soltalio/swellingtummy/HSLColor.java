/*
 * Converts between HSL and packed Android RGB colours. Hue, saturation and lightness are stored as
 * fractions in 0..1, and the int setters and constructor scale their 0..255 inputs down by 255.
 * color() turns the stored HSL into RGB through channel(), and setColor(int) converts the other
 * way. toRGB is a one-call shortcut for the constructor plus color().
 */
package com.soltalio.swellingtummy;

import android.graphics.Color;

/**
 * Helper class to get RGB color from HSL.
 */

final class HSLColor {

    private float H;
    private float S;
    private float L;

    HSLColor(int h, int s, int l) {
        setColor(h, s, l);
    }

    int hue() {
        return getValue(H);
    }

    float saturation() {
        return getValue(S);
    }

    float lightness() {
        return getValue(L);
    }

    void setHue(int h) {
        H = setValue((float) h / 255);
    }

    void setSaturation(int s) {
        S = setValue((float) s / 255);
    }

    void setLightness(int l) {
        L = setValue((float) l / 255);
    }

    /**
     * Values outside 0..1 keep only their fractional part, so 1.25 becomes 0.25 and -0.25 becomes
     * 0.75; exactly 1.0 is kept as is.
     */
    private float setValue(float c) {
        if (c > 1.0f || c < 0.0f)
            return c - (float) Math.floor(c);
        return c;
    }

    /**
     * Scales a 0..1 fraction back to 0..255 with rounding, so 0.5 gives 128.
     */
    private int getValue(float c) {
        return (int) Math.round(c * 255.0);
    }

    // Computes one RGB channel from the hue and the two intermediate values
    private float channel(float c, float temp1, float temp2) {
        c = setValue(c);
        // Piecewise hue ramp: it rises from temp1 to temp2 below 1/6, stays at temp2 up to 1/2,
        // falls back to temp1 by 2/3 and stays at temp1 after that.
        if ((c) * 6 < 1)
            c = temp1 + (temp2 - temp1) * 6 * c;
        else if ((c) * 2 < 1)
            c = temp2;
        else if ((c) * 3 < 2)
            c = temp1 + (temp2 - temp1) * (2.0f / 3 - c) * 6;
        else
            c = temp1;
        return c;
    }

    int color() {
        float r, g, b, temp1, temp2;
        if (Math.abs(S) < 0.00001f) {
            r = L;
            g = L;
            b = L;
        } else {
            if (L < 0.5f) {
                temp2 = L * (1 + S);
            } else {
                temp2 = (L + S) - (S * L);
            }
            temp1 = 2 * L - temp2;
            // Red and blue read the hue shifted by a third either way, and channel() wraps the
            // shift. For H 0, S 1, L 0.5: temp2 is 1 and temp1 is 0, so red is 1, green 0 and blue
            // 0, giving pure red.
            r = channel(H + 1.0f / 3, temp1, temp2);
            g = channel(H, temp1, temp2);
            b = channel(H - 1.0f / 3, temp1, temp2);
        }
        return Color.rgb(getValue(r), getValue(g), getValue(b));
    }

    void setColor(int rgbColor) {
        float r = (float) Color.red(rgbColor) / 255;
        float g = (float) Color.green(rgbColor) / 255;
        float b = (float) Color.blue(rgbColor) / 255;
        float cMax = Math.max(Math.max(r, g), b);
        float cMin = Math.min(Math.min(r, g), b);
        float cDelta = cMax - cMin;
        L = (cMax + cMin) / 2.0f;
        H = 0.0f;
        S = 0.0f;
        if (Math.abs(cDelta) > 0.00001f) {
            S = L < 0.5f ? cDelta / (cMax + cMin) : cDelta / (2 - cMax - cMin);
            float dR = ((cMax - r) / 6.0f + cDelta / 2) / cDelta;
            float dG = ((cMax - g) / 6.0f + cDelta / 2) / cDelta;
            float dB = ((cMax - b) / 6.0f + cDelta / 2) / cDelta;
            if (Math.abs(r - cMax) < 0.00001f) {
                H = dB - dG;
            } else if (Math.abs(g - cMax) < 0.00001f) {
                H = 1.0f / 3 + dR - dB;
            } else if (Math.abs(b - cMax) < 0.00001f) {
                H = 2.0f / 3 + dG - dR;
            }
            // The red-max branch can give a negative hue, which this wraps into 0..1.
            H = setValue(H);
        }
    }

    void setColor(int h, int s, int l) {
        setHue(h);
        setSaturation(s);
        setLightness(l);
    }

    static int toRGB(int h, int s, int l) {
        return new HSLColor(h, s, l).color();
    }

}
