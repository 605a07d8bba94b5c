/*
 * Processes 16-bit samples in place. Each sample is optionally scaled down by a sine oscillator
 * (the gargle), then passed through two chained one-pole low-pass stages, multiplied by the gain
 * and clamped to the short range. Filter memory, oscillator phase and the eased parameters persist
 * between calls, so consecutive buffers behave as one stream. reset returns everything to neutral.
 */
package com.dranevel.util;

public class AudioFilter {
    private float previousSample1 = 0f;
    private float previousSample2 = 0f;

    private float lfoPhase = 0.0f;

    private float currentAlpha = 1.0f;
    private float currentGain = 1.0f;
    private float currentGargle = 0.0f;

    /**
     * Applies the filter in place, easing the current parameters toward the targets sample by sample.
     * @return True if the parameters have settled back to neutral (alpha 1, gain 1, no gargle)
     */
    public boolean applyLerpedFilter(short[] audioData, float targetAlpha, float targetGain, float targetGargle) {
        // Each sample closes 0.01% of the remaining gap to the target. After about 10,000 samples,
        // roughly 37% (1/e) of the original gap is left.
        float lerpSpeed = 0.0001F;
        // Phase step per sample in radians. It is about 2π/3200, so one oscillator cycle spans
        // roughly 3200 samples.
        float lfoSpeed = 0.0019634955F;

        for (int i = 0; i < audioData.length; i++) {
            this.currentAlpha += (targetAlpha - this.currentAlpha) * lerpSpeed;
            this.currentGain += (targetGain - this.currentGain) * lerpSpeed;
            this.currentGargle += (targetGargle - this.currentGargle) * lerpSpeed;

            float sample = audioData[i];

            if (this.currentGargle > 0.001f) {
                this.lfoPhase += lfoSpeed;
                if (this.lfoPhase > 6.2831853071795864) {
                    this.lfoPhase -= 6.2831855F;
                }

                float oscillator = 0.5f * (1.0f + (float)Math.sin(this.lfoPhase));
                // The oscillator runs from 0 to 1, so the multiplier runs from 1 down to 1 minus
                // gargle. A gargle of 0.5 gives 0.5 to 1.
                float gargleMultiplier = 1.0f - (this.currentGargle * oscillator);
                sample *= gargleMultiplier;
            } else {
                // Restarting the phase means the next gargle fade-in begins at sin(0).
                this.lfoPhase = 0.0F;
            }

            // With alpha 1 the input passes straight through. With alpha 0.02 each stage moves
            // only 2% toward its input per sample.
            this.previousSample1 = this.previousSample1 + this.currentAlpha * (sample - this.previousSample1);
            this.previousSample2 = this.previousSample2 + this.currentAlpha * (this.previousSample1 - this.previousSample2);

            float out = this.previousSample2 * this.currentGain;

            // Clamp before the cast, because narrowing an out-of-range float to short would wrap
            // to the wrong sign.
            if (out > 32767.0f) out = 32767.0f;
            else if (out < -32768.0f) out = -32768.0f;

            audioData[i] = (short) out;
        }

        return Math.abs(this.currentAlpha - 1.0f) < 0.001f &&
                Math.abs(this.currentGain - 1.0f) < 0.001f &&
                Math.abs(this.currentGargle - 0.0f) < 0.001f;
    }

    public void reset() {
        previousSample1 = 0f;
        previousSample2 = 0f;
        lfoPhase = 0f;

        currentAlpha = 1.0f;
        currentGain = 1.0f;
        currentGargle = 0.0f;
    }
}
