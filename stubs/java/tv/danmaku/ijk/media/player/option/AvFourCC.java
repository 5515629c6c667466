// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a plain stand-in that lets the app's code run; FourCC codes of
// overlay pixel formats.
package tv.danmaku.ijk.media.player.option;

public final class AvFourCC {
    /** 'R','V','3','2' packed little-endian. */
    public static final int SDL_FCC_RV32 = 'R' | ('V' << 8) | ('3' << 16) | ('2' << 24);

    private AvFourCC() {
    }
}
