// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a plain stand-in that lets the app's code run; a named
// libavformat option and its value.
package tv.danmaku.ijk.media.player.option;

public interface AvFormatOption {
    String getName();

    String getValue();
}
