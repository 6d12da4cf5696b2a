/*
 * Builds a scene graph from an MV template by walking the template's effects in order and turning
 * each one into an Actor: a video, an animated layer, a text or image overlay, a freeze, an
 * additive blend or a shader filter. Each built actor goes into texturepool under its effect id,
 * and later effects look up their inputs there by the ids in their src list, so an effect can only
 * use effects that succeeded before it. wrap resets this pool, stops at the first effect that
 * fails, and otherwise returns the last effect's actor as an ActorGroup. Shader file names come
 * from static maps keyed by the filter name with trailing digits removed, and template sizes are
 * scaled to the output size.
 */
package com.duanqu.qupai.stage.resource;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.scene.Actor;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ActorTextureProvider;
import com.duanqu.qupai.stage.scene.ImageTextureProvider;
import com.duanqu.qupai.stage.scene.MaterialBlendMode;
import com.duanqu.qupai.stage.scene.ShaderLayer;
import com.duanqu.qupai.stage.scene.ShaderPass;
import com.duanqu.qupai.stage.scene.TextureProvider;
import com.duanqu.qupai.stage.scene.VideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

public class MVSceneBuilder {

    public static final String TAG = "MVSceneBuilder";
    /**
     * Built-in shader location; the file names in FRAGMENT_SHADER_MAP are appended to it as plain
     * strings.
     */
    public static final String SHADER_BASE_URL = "assets://Qupai/GLESv2/Shader/";
    /**
     * Keyed by canonical filter name (trailing digits removed by FILTER_NAME_PAT), not by the full
     * template name. A missing key is handled by the fallbacks in resolveFragmentShader.
     */
    private static final HashMap<String, String> FRAGMENT_SHADER_MAP;


    static {

        FRAGMENT_SHADER_MAP = new HashMap<String, String>();
        FRAGMENT_SHADER_MAP.put("QingXin", "LUT3D64x64.fsh"); // 清新
        FRAGMENT_SHADER_MAP.put("WenYi", "TexCoordMappedLUT1D.fsh"); // 文艺
        FRAGMENT_SHADER_MAP.put("MixColorAlpha", "StraightAlphaMerge.fsh");
        FRAGMENT_SHADER_MAP.put("AddColorColor", "BlendAdd.fsh"); // 叠加滤镜
        FRAGMENT_SHADER_MAP.put("LookColor", "LUT1D.fsh");
        FRAGMENT_SHADER_MAP.put("Overlay", "BlendOverlay.fsh");
        FRAGMENT_SHADER_MAP.put("Screen", "BlendScreen.fsh");
        FRAGMENT_SHADER_MAP.put("ColorMinusAlphaColor", "BlendMergePremultipliedAlpha.fsh");
        FRAGMENT_SHADER_MAP.put("MixColorColorAlpha", "BlendMergeStraightAlpha.fsh");
        FRAGMENT_SHADER_MAP.put("MixColorGaussianCircle", "MixColorGaussianCircle.fsh");
        FRAGMENT_SHADER_MAP.put("BlackWhite", "Grayscale.fsh"); // 黑白
        FRAGMENT_SHADER_MAP.put("FilterAndMask", "StepColorGray.fsh");
    }

    /**
     * Greedy match: group 1 is the longest prefix that ends in a letter, and any trailing digits
     * are dropped. For example "LookColor2" gives "LookColor" and "Mix3D12" gives "Mix3D". Names
     * with other characters, such as '_' or '-', or made only of digits do not match.
     */
    private static final Pattern FILTER_NAME_PAT = Pattern.compile("([a-zA-Z0-9]*[a-zA-Z])[0-9]*");
    /**
     * When true, a filter with no built-in fragment shader loads "<canonical name>.fsh" relative
     * to the template URI instead of falling back to Blit.fsh.
     */
    private boolean _ResolvePrivateShader;

    /**
     * One texturepool entry: the actor produced by the effect with this eid.
     */
    private static class MVTexture {
        public Actor actor;
        public int eid;
    }


    /**
     * Only one filter has its own vertex shader; resolveVertexShader gives every other filter
     * Blit.vsh.
     */
    private static final HashMap<String, String> VERTEX_SHADER_MAP;

    static {
        VERTEX_SHADER_MAP = new HashMap<String, String>();
        VERTEX_SHADER_MAP.put("MixColorGaussianCircle", "MixColorGaussianCircle.vsh");
    }

    private final MVTemplate _Template;
    private final SceneFactory _Factory;

    public MVSceneBuilder(final MVTemplate template, final SceneFactory factory) {
        // Template-relative shader lookup is off until setResolvePrivateShader(true) is called.
        _ResolvePrivateShader = false;

        _Template = template;
        _Factory = factory;
    }

    public void setResolvePrivateShader(boolean value) {
        this._ResolvePrivateShader = value;
    }

    private int getScaledWidth(int width, SceneFactory.SceneOptions options) {
        // Scales a template coordinate to the output. Example: template width 480, output width
        // 720, value 200 gives 720*200/480 = 300. Multiplying before dividing keeps precision; the
        // integer result truncates.
        return options.width * width / _Template.width;
    }
    private int getScaledHeight(int height, SceneFactory.SceneOptions options) {
        return options.height * height / _Template.height;
    }
    /**
     * Always returns true, so a caller's success flag depends only on reaching this call. If two
     * effects share an eid, findMVTextureById returns the earlier one, so the later actor is never
     * found by lookup. It can still become wrap's result if it is last.
     */
    private boolean addActor(MVEffect eff, Actor actor) {
        MVTexture t = new MVTexture();
        t.eid = eff.eid;
        t.actor = actor;
        texturepool.add(t);
        return true;
    }
    /**
     * Entries are in the order effects succeeded, and wrap returns the actor of the last entry.
     * This is instance state shared by every add method during a wrap call.
     */
    private final ArrayList<MVTexture> texturepool = new ArrayList<MVTexture>();

    // 成功返回最后一个效果的ActorGroup，失败时返回原actor
    public ActorGroup wrap(final SceneWriter writer, ActorGroup actor, SceneFactory.SceneOptions options) {
        // Clearing is needed because the builder can be reused; without it, ids from an earlier
        // wrap would still resolve to old actors.
        texturepool.clear();
        // Must be set before any effect runs, since addVideo registers this actor for effects
        // whose video is "main".
        _MainActor = actor;
        for (MVEffect effect : _Template.effects) {
            if (!addEffect(writer, effect, options)) {
                // Stops at the first failing effect and returns the caller's actor unchanged. The
                // partly filled pool stays until the next wrap.
                return actor;
            }
        }
        if (texturepool.isEmpty()) {
            return actor;
        }
        final Actor last = texturepool.get(texturepool.size()-1).actor;
        // A last actor that is not a group, such as a VideoView registered directly, is wrapped by
        // blend so the caller always gets an ActorGroup.
        actor = last instanceof ActorGroup ? (ActorGroup) last : blend(last, options);
        return actor;
    }

    private boolean addEffect(final SceneWriter writer, MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added;
        // An effect with no inputs is a source, so only a video path is valid for it. Names not
        // listed here fall through to a filter looked up in the template. "AddColorColor" and
        // "Screen" can also reach addFilter, which uses their entries in FRAGMENT_SHADER_MAP.
        if (effect.src.length == 0) {
            added = addVideo(effect, options);
        } else {
            final String filter_name = effect.filterName;

            if ("Animation".equals(filter_name)) {
                added = addAnimation(effect, options);
            } else if ("Text".equals(filter_name)) {
                added = addText(writer, effect, options);
            } else if ("AddColorColor".equals(filter_name)) {
                added = addBlendAdd(effect, options);
            } else if ("Freeze".equals(filter_name)) {
                added = addFreeze(effect, options);
            } else if ("Screen".equals(filter_name)) {
                added = addScreen(effect, options);
            }else {

                added = addFilter(effect, options);
            }
        }

        return added;
    }

    // 定格效果
    private boolean addFreeze(final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added = false;
        // Both the info block and the freeze name are required; otherwise the effect fails and
        // wrap stops.
        if (effect.info == null || effect.info.freeze == null) {
            Log.e(TAG, "missing freeze data: " + effect.eid);
        } else {
            final MVFreeze freeze = findMVFreezeByName(effect.info.freeze);
            if (freeze == null) {
                Log.e(TAG, "animation not found: " + effect.info.freeze);
            } else {
                // Uses only the first input, which must already be registered. The group's time
                // remapper makes the child play on the freeze's timing.
                Actor actor = findMVTextureById(effect.src[0].eid).actor;

                ActorGroup g = new ActorGroup();
                g.setSize(options.width, options.height);
                g.addChild(actor);
                g.setTimeRemmaper(freeze.getTimeRemapper());
                added = addActor(effect, g);
            }
        }
        return added;
    }

    private boolean addVideo(final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added;
        // "main" reuses the caller's actor. Any other value becomes a VideoView whose path is
        // resolved against the template URI, starting at time 0 and filling the output size.
        if (effect.video == null) {
            Log.e(TAG, "MVEffect with empty src: " + effect.eid);
            added = false;
        } else {
            if ("main".equals(effect.video)) {
                added = addActor(effect, _MainActor);
            } else {
                final VideoView video = new VideoView();
                video.src = resolve(effect.video);
                video.inPoint = 0;
                video.setSize(options.width, options.height);

                added = addActor(effect, video);
            }
        }

        return added;
    }
    private boolean addAnimation(final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added = false;
        if (effect.info == null || effect.info.animation == null) {
            Log.e(TAG, "missing animation data: " + effect.eid);
        } else {
            final MVAnimation animation = findMVAnimationByName(effect.info.animation);
            if (animation == null) {
                Log.e(TAG, "animation not found: " + effect.info.animation);
            } else {
                Actor actor = findMVTextureById(effect.src[0].eid).actor;
                // A trivial animation registers the input actor itself under this effect's eid,
                // with no extra group or pass.
                if (animation.isTrivial(_Template.width, _Template.height)) {
                    added = addActor(effect, actor);
                } else {

                    // The input is rendered into a layer, and each animation track samples the
                    // group's last layer. The captured group is also added as a child so it is
                    // drawn inside g.
                    final ActorGroup src = capture(actor, options);
                    final ShaderLayer layer = src.lastLayer();
                    ActorGroup g = new ActorGroup();
                    g.setSize(options.width, options.height);
                    g.addChild(src);
                    addAnimation(animation, g, new ActorTextureProvider(src.getName(), layer.name), options);
                    added = addActor(effect, g);
                }
            }
        }

        return added;
    }

    /**
     * Unpacks a colour stored as RRGGBBAA in the low 32 bits into an Android ARGB int. Example:
     * 0xFF000080 gives r=0xFF, g=0, b=0, a=0x80, a half-transparent red.
     */
    private static int fromRGBA(long rgba) {
        final int a = (int) (rgba >> 0) & 0xFF;
        final int b = (int) (rgba >> 8) & 0xFF;
        final int g = (int) (rgba >> 16) & 0xFF;
        final int r = (int) (rgba >> 24) & 0xFF;

        return Color.argb(a, r, g, b);
    }
    private boolean addText(final SceneWriter writer, final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added;
        // No info means failure, and no error is logged on this path.
        if (effect.info == null) {
            added = false;
        } else {

            final String animation_name = effect.info.animation;
            final MVAnimation animation = findMVAnimationByName(animation_name);
            if (animation == null) {
                Log.e(TAG, "animation not found: " + animation_name);
                added = false;
            } else {
                Actor actor = findMVTextureById(effect.src[0].eid).actor;
                String image_file;
                // The text box is sized in template units and scaled to the output, so the written
                // image matches its on-screen size.
                int w = getScaledWidth(effect.info.textWidth, options);
                int h = getScaledHeight(effect.info.textHeight, options);

                // Image branch: the client returns the image for serverParam, falling back to
                // picture. The writer stores it at w×h, rounded if requested, under a name built
                // from the eid.
                if (effect.info.isImage()) {
                    String src_image, image_id = effect.info.serverParam,
                            default_image = effect.info.picture;
                    boolean round = effect.info.round;
                    src_image = _Factory.getClient().getImage(image_id, default_image);
                    if (src_image != null) {
                        String name = String.format("MVImage%d", effect.eid);
                        image_file = writer.writeImage(src_image, name, w, h, round);
                    } else {
                        Log.e(TAG, "failed to resolve image: " + image_id + ", default: " + default_image);
                        image_file = null;
                    }
                } else {

                    // Text branch: the client's value for serverParam replaces the template text
                    // when one is available, and the colour is converted from RGBA.
                    final Text text = new Text();
                    text.textColor = fromRGBA(effect.info.textColor);
                    text.text = _Factory.getClient().getParameter(effect.info.serverParam, effect.info.text);
                    text.textAlignment = effect.info.textAlign;

                    String name = String.format("MVText%d", effect.eid);
                    image_file = writer.writeTextLine(name, text , null, w, h);
                }
                // A missing image or text file fails the effect, and with it the whole wrap.
                if (image_file == null) {
                    added = false;
                } else {
                    // The overlay tracks are added to a group wrapping the input. They use
                    // associated alpha, the w×h box and a vertical flip, unlike the full-frame
                    // overload.
                    final ActorGroup src_g = blend(actor, options);
                    addAnimation(animation, src_g, new ImageTextureProvider(image_file),
                            MaterialBlendMode.ASSOCIATED_ALPHA,
                            w, h, true);
                    added = addActor(effect, src_g);
                }
            }
        }

        return added;
    }

    private static String makeTextureName(int i) {
        // Sampler names: index 0 gives "sTexture", 1 gives "inputImageTexture2", 2 gives
        // "inputImageTexture3"; there is no "inputImageTexture1".
        return i == 0 ? "sTexture" : "inputImageTexture" + (i+1);
    }
    /**
     * Binds the input textures first, then the filter's static images numbered after them.
     * Example: two inputs and one image give sTexture, inputImageTexture2 and inputImageTexture3.
     */
    private ShaderPass addShaderPass(TextureProvider[] src, MVFilter filter) {
        final ShaderPass pass = new ShaderPass();

        for (int i = 0; i < src.length; ++i) {
            pass.addTexture(makeTextureName(i), src[i]);
        }
        if (filter.images != null) {
            for (int i = 0, count = filter.images.length; i < count; ++i) {
                final String image = filter.images[i];
                // An empty entry is skipped, but its index is still used, so later images keep
                // their sampler names.
                if (TextUtils.isEmpty(image)) {
                    Log.e(TAG, "filter src image is empty");
                } else {
                    pass.addTexture(makeTextureName(src.length + i), resolve(image));
                }
            }
        }
        pass.addDefinition("VERT_TRANSFORM", 1);
        pass.addVertexShader(resolveVertexShader(filter));
        // The template URI is passed only when private shader resolution is enabled; otherwise
        // unknown filters fall back to Blit.fsh.
        pass.addFragmentShader(resolveFragmentShader(_ResolvePrivateShader ? _Template.getURI() : null, filter));
        return pass;
    }

    /**
     * Each input is captured into its own group and added as a child of g. Providers are returned
     * in src order, so src[0] binds to sTexture.
     */
    private TextureProvider[] capture(ActorGroup g, MVEffect[] effect_list, SceneFactory.SceneOptions options) {
        final TextureProvider[] src = new TextureProvider[effect_list.length];
        for (int i = 0; i < src.length; ++i) {
            MVTexture texture = findMVTextureById(effect_list[i].eid);
            final ActorGroup src_actor = capture(texture.actor, options);
            final ShaderLayer layer = src_actor.lastLayer();
            src[i] = new ActorTextureProvider(src_actor, layer);
            g.addChild(src_actor);
        }
        return src;
    }

    private boolean addFilter(MVEffect effect, SceneFactory.SceneOptions options) {
        boolean ok = false;
        // The template filter is found by its full name, while the shader files are chosen by its
        // canonical name.
        MVFilter filter = findMVFilterByName(effect.filterName);
        if (filter == null) {
            Log.e(TAG, "filter not found: " + effect.filterName);
        } else {
            MVEffect[] src_effect_list = effect.src;
            if (src_effect_list == null || src_effect_list.length == 0) {
                Log.e(TAG, "filter effect without any input: " + effect.eid);
            } else {
                ActorGroup g = new ActorGroup();
                g.setSize(options.width, options.height);
                TextureProvider[] src_list = capture(g, src_effect_list, options);
                ShaderPass pass = addShaderPass(src_list, filter);
                g.addPass(pass);

                ok = addActor(effect, g);
            }
        }
        return ok;
    }

    private boolean addBlendAdd(final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added = false;
        MVEffect[] src = effect.src;
        // Needs exactly two inputs; any other count fails silently. When the second input is a
        // plain VideoView, it is drawn additively over the first with no shader pass. Otherwise
        // the generic filter path is used.
        if (src.length == 2) {

            final Actor base = findMVTextureById(src[0].eid).actor;
            final Actor add = findMVTextureById(src[1].eid).actor;

            if (! (add instanceof VideoView)) {
                added = addFilter(effect, options);
            } else {

                final VideoView add_src = (VideoView) add;
                final ActorGroup base_src = blend(base, options);
                // Changes the blend mode on the VideoView already registered for the input effect,
                // so that same object now draws additively.
                add_src.blendMode = MaterialBlendMode.ADD;
                base_src.addChild(add_src);
                added = addActor(effect, base_src);
            }
        }

        return added;
    }
    // 和叠加模式一样，只是名称不一样
    private boolean addScreen(final MVEffect effect, SceneFactory.SceneOptions options) {
        boolean added = false;
        MVEffect[] src = effect.src;
        // Takes the same path as addBlendAdd, including the ADD blend mode on the overlay video.
        if (src.length == 2) {

            final Actor base = findMVTextureById(src[0].eid).actor;
            final Actor add = findMVTextureById(src[1].eid).actor;

            if (! (add instanceof VideoView)) {
                added = addFilter(effect, options);
            } else {

                final VideoView add_src = (VideoView) add;
                final ActorGroup base_src = blend(base, options);
                add_src.blendMode = MaterialBlendMode.ADD;
                base_src.addChild(add_src);
                added = addActor(effect, base_src);
            }
        }

        return added;
    }

    private ActorGroup blend(final Actor actor, SceneFactory.SceneOptions options) {
        final ActorGroup blend;
        // A group is reused only when it has no layers and no passes, so a new child composites
        // straight into it. Any other actor is nested in a new full-size group.
        if (!(actor instanceof ActorGroup) || ((ActorGroup) actor).hasLayer() || ((ActorGroup) actor).hasPass()) {
            blend = new ActorGroup();
            blend.setSize(options.width, options.height);
            blend.addChild(actor);
        } else {
            blend = (ActorGroup) actor;
        }

        return blend;
    }

    /**
     * Linear search that returns the first entry with this eid, or null if no such effect has been
     * registered yet.
     */
    private MVTexture findMVTextureById(int eid) {
        for (MVTexture texture : texturepool) {
            if (texture.eid == eid) {
                return texture;
            }
        }
        return null;
    }
    private MVAnimation findMVAnimationByName(final String name) {
        final ArrayList<MVAnimation> animations = _Template.animations;
        for (int i = 0; i < animations.size(); ++i) {
            // The stored name is the receiver, so a null lookup name simply finds nothing.
            if (animations.get(i).name.equals(name)) {
                return animations.get(i);
            }
        }
        return null;
    }
    // 定格效果
    private MVFreeze findMVFreezeByName(final String name) {
        final ArrayList<MVFreeze> freeze = _Template.freeze;
        for (int i = 0; i < freeze.size(); ++i) {
            if (freeze.get(i).name.equals(name)) {
                return freeze.get(i);
            }
        }
        return null;
    }
    private MVFilter findMVFilterByName(final String name) {
        final ArrayList<MVFilter> filters = _Template.filters;
        for (MVFilter filter : filters) {
            if (filter.name.equals(name)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Reuses an existing group, so the capture is added to that group itself; other actors are
     * wrapped first. Callers read the result through lastLayer().
     */
    private ActorGroup capture(Actor actor, SceneFactory.SceneOptions options) {
        final ActorGroup src;
        if (actor instanceof ActorGroup) {
            src = (ActorGroup) actor;
        } else {
            src = new ActorGroup();
            src.setSize(options.width, options.height);
            src.addChild(actor);
        }
        src.capture(options.width, options.height);

        return src;
    }
    private String resolve(final String path) {
        // Relative paths resolve against the template's own URI, so template assets sit beside the
        // template.
        return URIUtils.resolve(_Template.getURI(), path).toString();
    }


    private static String getCanonicalFilterName(final MVFilter eff) {
        final Matcher m = FILTER_NAME_PAT.matcher(eff.name);
        // If the name does not match, the full name is used unchanged as the map key.
        if (! m.matches()) {
            Log.e(TAG, "invalid filter name: " + eff.name);
            return eff.name;
        }
        return m.group(1);
    }
    private static String resolveFragmentShader(URI uri, final MVFilter eff) {
        // Fallback order: built-in map entry, then "<canonical>.fsh" relative to the template when
        // uri is given, then the built-in Blit.fsh.
        final String name = getCanonicalFilterName(eff);
        final String shader = FRAGMENT_SHADER_MAP.get(name);
        String shader_url = shader == null ? null : (SHADER_BASE_URL + shader);
        if (shader_url == null) {
            Log.e(TAG, "fragment shader mapping not found: " + eff.name + " -> " + name);
            if (uri != null) {
                shader_url = uri.resolve(name + ".fsh").toString();
            } else {
                shader_url = SHADER_BASE_URL + "Blit.fsh";
            }
        }

        return shader_url;
    }

    private static String resolveVertexShader(final MVFilter eff) {
        final String name = getCanonicalFilterName(eff);
        // Returns a bare file name, unlike the fragment shader, which is returned as a full URL.
        String shader = VERTEX_SHADER_MAP.get(name);
        if (shader == null) {
            Log.e(TAG, "vertex shader not found: " + eff.name + " -> " + name);
        }
        if (shader == null) {
            shader = "Blit.vsh";
        }
        return shader;
    }
    /**
     * Set at the start of each wrap and read only when an effect's video is "main".
     */
    private ActorGroup _MainActor;

    private void addAnimation(final MVAnimation animation, ActorGroup tgt,
                              TextureProvider provider, SceneFactory.SceneOptions options) {
        // Full-frame form: output size, no preset blend mode and no vertical flip.
        addAnimation(animation, tgt, provider, null,
                options.width, options.height, false);
    }
    private void addAnimation(final MVAnimation animation, ActorGroup tgt,
                              TextureProvider provider, MaterialBlendMode blend_mode, int w, int h, boolean vflip) {
        // Each track becomes its own child group of tgt, added in the order of getTrackList.
        for (String name : animation.getTrackList()) {
            final MVAnimation.Track track = animation.getTrack(name);
            addAnimationTrack(track, tgt, provider, blend_mode, w, h, vflip);
        }
    }
    private void addAnimationTrack(MVAnimation.Track track, ActorGroup tgt,
                                   TextureProvider provider, MaterialBlendMode blend_mode, int w, int h, boolean vflip) {
        // The track group is visible only between the track's in and out points, and is sized to
        // the draw box rather than the output.
        final ActorGroup track_g = new ActorGroup();
        track_g.inPoint = track.inPoint;
        track_g.outPoint = track.outPoint;
        track_g.setSize(w, h);
        // When a track has a filter, the source is first drawn through the filter pass and
        // captured in the track group. The provider is then swapped so the blit below samples the
        // filtered image. An unknown filter name is logged and the track uses the unfiltered
        // source.
        if (track.filter != null) {
            final MVFilter filter = findMVFilterByName(track.filter);
            if (filter == null) {
                Log.e(TAG, "filter not found: " + track.filter);
            } else {
                final TextureProvider[] src_list = new TextureProvider[] { provider };
                final ShaderPass pass = addShaderPass(src_list, filter);
                track_g.addPass(pass);
                final ShaderLayer layer = track_g.capture(w, h);
                provider = new ActorTextureProvider(track_g, layer);
            }
        }
        ShaderPass pass = track_g.addPass();
        // Translucent tracks default to unassociated alpha unless the caller passed a mode, as
        // addText does with associated alpha.
        if (track.translucent) {
            pass.addDefinition("TRANSLUCENT", 1);
            if (blend_mode == null) {
                blend_mode = MaterialBlendMode.UNASSOCIATED_ALPHA;
            }
        }

        pass.addVertexShader("AnimatedBlit.vsh");
        pass.addFragmentShader("Blit.fsh");
        pass.addTexture(makeTextureName(0), provider);
        // The track's geometry for the w×h box places and animates the quad; vflip is passed
        // through from the caller.
        pass.geometry = track.getGeometry(w, h, vflip);
        pass.blendMode = blend_mode;
        tgt.addChild(track_g);
    }
}
