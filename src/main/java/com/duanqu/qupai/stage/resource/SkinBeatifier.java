/*
 * Applies a skin-smoothing effect to an actor. It wraps the actor in a group of the same size and
 * time range, blurs the captured image with two separable Gaussian passes, then blends the
 * original with the blur using a colour palette texture chosen by level. getGaussian builds
 * normalized one-sided kernel weights, and optimizeSymmetric pairs neighbouring taps so each pair
 * needs one sample offset.
 */
package com.duanqu.qupai.stage.resource;

import com.duanqu.qupai.stage.scene.Actor;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ShaderLayer;
import com.duanqu.qupai.stage.scene.ShaderPass;
import com.duanqu.qupai.utils.MathUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SkinBeatifier {
    /**
     * Selects the palette texture beauty_<level>.png; 7 is the default.
     */
    @JsonProperty
    public int level = 7;
    /**
     * Passed to the blend shader as the SKIN_RED and SKIN_BLUE definitions.
     */
    public float skinRed = 127.0f / 255.0f;
    public float skinBlue = 140.0f / 255.0f;

    // 高斯模糊
    public float sigma = 2.0f;
    /**
     * Kernel half-width in texels; the kernel has radius+1 one-sided weights. With the default 0,
     * the only weight is 1 at offset 0, so the blur passes copy their input.
     */
    @JsonProperty
    public int radius;

    public SkinBeatifier() {
    }

    public SkinBeatifier(int newLevel, int newRadius) {
        this.level = newLevel;
        this.radius = newRadius;
    }

    public Actor wrap(final Actor actor) {
        final ActorGroup g = new ActorGroup();
        g.setSize(actor.width, actor.height);
        g.inPoint = actor.inPoint;
        g.outPoint = actor.outPoint;
        g.addChild(actor);

        final int capture_w = Math.round(actor.width);
        final int capture_h = Math.round(actor.height);

        final ShaderLayer capture = g.addLayer("capture", capture_w, capture_h);
        final ShaderLayer gaussian0 = g.addLayer("gaussian0", capture_w, capture_h);
        final ShaderLayer gaussian1 = g.addLayer("gaussian1", capture_w, capture_h);

        // The order matters: the second pass reads gaussian0, which the first pass writes. The
        // blend then reads the unblurred capture and the final blur.
        addGaussianPass(g, gaussian0, capture, sigma, radius, 1, 1);
        addGaussianPass(g, gaussian1, gaussian0, sigma, radius, -1, 1);
        addBlendPass(g, capture, gaussian1);

        return g;
    }
    private void addBlendPass(ActorGroup g, ShaderLayer capture, ShaderLayer gaussian) {
        final ShaderPass pass = g.addPass();
        pass.addVertexShader("Blit.vsh");
        pass.addFragmentShader("SkinBeautify.fsh");
        pass.addDefinition("VERT_TRANSFORM", 1);
        pass.addDefinition("SKIN_RED", skinRed);
        pass.addDefinition("SKIN_BLUE", skinBlue);
        pass.addTexture("sTexture", g, capture);
        pass.addTexture("sGaussianTexture", g, gaussian);
        pass.addTexture("sColorPalette", "assets://Qupai/GLESv2/Texture/beauty_" + level + ".png");
    }

    public static void addGaussianPass(ActorGroup g,
                                       ShaderLayer out, ShaderLayer in,
                                       float sigma, int radius,
                                       int dirX, int dirY) {
        final ShaderPass pass = g.addPass();
        // The result goes to the out layer, and the in layer is sampled as sTexture.
        pass.layer = out.name;
        pass.addTexture("sTexture", g, in);

        pass.addVertexShader("Convolve1D.vsh");
        pass.addVertexShader("Convolve1DMain.vsh");
        pass.addFragmentShader("Convolve1D.fsh");
        pass.addFragmentShader("Convolve1DMain.fsh");

        final float[] weights = getGaussian(sigma, radius);
        final float[] offsets = new float[weights.length];
        optimizeSymmetric(weights, offsets);

        for (int i = 0; i < weights.length; ++i) {
            pass.addDefinition("CONVOLVE_1D_CO" + i, weights[i]);
            // Offsets are converted from texels to texture coordinates by dividing by the input
            // size, and signed by the direction. With (1,1) and (-1,1) the two passes blur along
            // the two diagonals.
            final String offset = (offsets[i] / in.width * dirX) + "," + (offsets[i] / in.height * dirY);
            pass.addDefinition("CONVOLVE_1D_OFF" + i, offset);
        }
        pass.addDefinition("CONVOLVE_1D_VARYING_COUNT", weights.length);
    }

    public static float[] getGaussian(float sigma, int radius) {
        // One-sided weights: w[0] is the centre and w[i] applies at both +i and -i. So the sum
        // counts w[0] once and every other weight twice, and after division the full 2*radius+1
        // tap kernel sums to 1.
        final float[] w = new float[radius + 1];
        for (int i = 0; i < w.length; ++i) {
            w[i] = (float) MathUtil.gaussian(sigma, i);
        }

        float weight_sum = w[0];
        for (int i = 1; i < w.length; ++i) {
            weight_sum += w[i] * 2;
        }

        for (int i = 0; i < w.length; ++i) {
            w[i] = w[i] / weight_sum;
        }

        return w;
    }

    /**
     * Merges pairs of neighbouring taps so one linearly filtered fetch between texels i and i+1
     * gives both weights. Example with three weights: offsets[0]=0; for i=1, w1=0.25 and w2=0.125
     * give a pair weight of 0.375 and offset 1+0.125/0.375≈1.333. offsets[2] is its mirror.
     */
    public static void optimizeSymmetric(float[] weights, float[] offsets) {
        int base;
        // With an even count, the centre weight is halved and paired with texel 1, so each half
        // appears once on each side. With an odd count, the centre stays a single tap at offset 0.
        if (weights.length % 2 == 0) {
            base = 0;
            weights[0] /= 2f;
        } else {
            offsets[0] = 0;
            base = 1;
        }

        for (int i = base; i < weights.length; i += 2) {
            final float weight_l = weights[i];
            final float weight_r = weights[i + 1];
            final float weight_sum = weight_l + weight_r;

            weights[i] = weight_sum;
            // Both entries hold the pair weight, and the second offset mirrors the first, so the
            // shader samples once on each side of the centre.
            weights[i + 1] = weight_sum;

            offsets[i] = i + weight_r / weight_sum;
            offsets[i + 1] = -offsets[i];
        }
    }
}
