// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a plain stand-in that lets the app's code run; the
// "http-detect-range-support" format option.
package tv.danmaku.ijk.media.player.option.format;

import tv.danmaku.ijk.media.player.option.AvFormatOption;

public final class AvFormatOption_HttpDetectRangeSupport implements AvFormatOption {
    public static final AvFormatOption_HttpDetectRangeSupport Disable = new AvFormatOption_HttpDetectRangeSupport("0");

    private final String value;

    private AvFormatOption_HttpDetectRangeSupport(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return "http-detect-range-support";
    }

    @Override
    public String getValue() {
        return value;
    }
}
